package com.obnevia.ymi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.obnevia.ymi.db.UserRecordStore;
import com.obnevia.ymi.domain.RobotUser;
import com.obnevia.ymi.domain.UserProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application class (the manifest names it). Callers also reach it as DemoApplication: both names are this class.
 */
public class AppContext extends Application {

    /** The app sends and receives its own broadcasts under this signature permission (the manifest declares it). */
    public static final String BROADCAST_PERMISSION = "com.obnevia.ymi.permission.INTERNAL_BROADCAST";

    private static AppContext instance;

    private final List<Activity> activityList = new ArrayList<Activity>();
    private final Map<String, RobotUser> robotMap = new HashMap<String, RobotUser>();
    private Map<String, EaseUser> contactMap;
    private boolean contactsLoaded;
    private String easeId;
    private UserRecordStore contactManager;
    private UserProfileManager userProfileManager;
    private EaseNotifier notifier;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        contactManager = new UserRecordStore(this);
        userProfileManager = new UserProfileManager();
        notifier = new EaseNotifier(this);
    }

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** Closes every open screen of the app. */
    public void exitApp(Context context) {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    /** Logs the chat user out (EMClient) and forgets the users loaded for that account. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        contactMap = null;
        contactsLoaded = false;
        easeId = null;
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /** The logged-in user's chat id. */
    public void setEaseId(String easeId) {
        this.easeId = easeId;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /** Keeps the chat users' names and pictures on this device. */
    public UserRecordStore getContactManager() {
        return contactManager;
    }

    /** The chat users known to this device by chat id, first read from those kept by the contact manager. */
    public Map<String, EaseUser> getContactMap() {
        if (contactMap == null) {
            contactMap = contactManager.getContactList();
        }
        return contactMap;
    }

    /** Chat ids answered by a robot; none is registered. */
    public Map<String, RobotUser> getRobotMap() {
        return robotMap;
    }

    public void setContactsLoaded(boolean contactsLoaded) {
        this.contactsLoaded = contactsLoaded;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
