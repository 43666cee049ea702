/*
 * Hosts the app's four bottom tabs (home, nearby map, conversations, mine) as fragments in one
 * container and switches them by hiding and showing. The conversations and mine tabs need a stored
 * token; without one the activity opens MineLogon for a result and picks the tab from the returned
 * result code. It registers a local receiver for contact and group changes, a permission-protected
 * logout receiver and a push-message receiver, and it attaches a chat message listener only
 * between onResume and onStop. Account problems arrive as intent extras in onCreate and
 * onNewIntent and raise a blocking dialog. The conflict and accountRemoved flags are saved so that
 * a recreated activity goes straight to the logon screen.
 */
package com.obnevia.ymi.business;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.redpacketui.util.RedPacketChatHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.db.ConversationRecordStore;
import com.obnevia.ymi.db.UserRecordStore;
import com.obnevia.ymi.fragment.ConversationListFragment;
import com.obnevia.ymi.fragment.MainpageFragment;
import com.obnevia.ymi.fragment.MappageFragment;
import com.obnevia.ymi.fragment.MinepageFragment;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.permission.PermissionCallback;
import com.obnevia.ymi.permission.PermissionManager;
import com.obnevia.ymi.ui.ChatActivity;
import com.obnevia.ymi.ui.GroupsActivity;
import com.obnevia.ymi.update.DailyUpdateChecker;
import com.obnevia.ymi.util.DialogHelper;

import java.util.List;

@SuppressLint("NewApi")
public class Mainpage extends AppCompatActivity {

    String appDirectory = Environment.getExternalStorageDirectory().getPath() + "/ymi";
    ImageView homeIcon, msgIcon, mineIcon, nearIcon;
    TextView homeLabel, nearLabel, msgLabel, mineLabel;
    /**
     * Both values are read again from the "PersonalInfo" preferences on every tab click. An empty
     * token means no user is logged in, and that is what gates the message and mine tabs.
     */
    String phoneNum = "", token = "";
    public static final String KEY_TITLE = "title", KEY_MESSAGE = "message", KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.obnevia.ymi.MESSAGE_RECEIVED_ACTION";

    //receive message from Jpush
    public static boolean foreground = false;
    /**
     * Registered in registerMessageReceiver during onCreate and unregistered in onDestroy.
     */
    private MessageReceiver messageReceiver;

    private final static String TAG = Mainpage.class.getSimpleName();
    // ui
    // 未读消息textview
    private TextView unreadBadge;
    // 底部四个tab
    private ViewGroup[] tabViews;
    // 四个Fragment
    private Fragment[] tabFragments;
    // 当前tab
    private int currentTab, lastTab;
    /**
     * Reused across exception dialogs. It is set back to null when the user confirms, and
     * onDestroy uses null to tell whether a dialog was built.
     */
    private AlertDialog.Builder conflictDialogBuilder;
    private BroadcastReceiver logoutReceiver;
    // fragment
    private ConversationListFragment conversationFragment;
    /**
     * These request codes go to MineLogon, but onActivityResult branches on resultCode (100 or
     * 150), not on these values.
     */
    public static final int REQUEST_LOGIN_MSG = 10, REQUEST_LOGIN_MINE = 20;
    private MappageFragment mapFragment;
    private MainpageFragment homeFragment;
    private MinepageFragment mineFragment;
    private BroadcastReceiver groupReceiver;
    private LocalBroadcastManager broadcastManager;
    private ConversationRecordStore conversationRecordStore;
    /**
     * Kept in a field so the dialog's click listener can dismiss it.
     */
    private Dialog accountConflictDialog;

    public boolean isAccountRemoved() {
        return accountRemoved;
    }

    /**
     * Set to true once the exception dialog has been shown. onSaveInstanceState saves it as
     * "isConflict", and onResume skips the badge refresh while it is true.
     */
    public boolean conflict = false;
    private boolean accountRemoved = false;
    /**
     * Stops a second intent from stacking another account dialog on top of one already open. It is
     * cleared when the conflict dialog is dismissed, when OK is pressed on the exception dialog,
     * and in onDestroy.
     */
    private boolean exceptionDialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 23 and later the system screen asking for exemption from battery optimization
        // opens on every creation until the app is exempt. The rest of onCreate carries on without
        // waiting for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        // A restored state is checked before setContentView, so a recreated activity whose account
        // was flagged never inflates its UI or registers receivers. The removed case also logs out
        // before redirecting to the logon screen.
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            AppContext.getInstance().logout(false, null);
            Mainpage.this.finish();
            startActivity(new Intent(Mainpage.this, MineLogon.class));
            return;
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            Mainpage.this.finish();
            startActivity(new Intent(Mainpage.this, MineLogon.class));
            return;
        }
        setContentView(R.layout.menumainpage);
        //首次检查授权
        String stringtmp = Mainpage.this.getSharedPreferences("CheckPermission", 0).getString("NeedCheck", "");
        if (stringtmp.contains("no")) {
        } else {
            checkPermissions();
        }
        //极光推送
        JPushInterface.setDebugMode(true);
        // Initialises the push SDK and stores its registration ID under "jpushid". commit writes
        // synchronously, so the value is on disk before onCreate goes on.
        JPushInterface.init(this);
        String pushid = JPushInterface.getRegistrationID(this);
        SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("jpushid", pushid);
        editor.commit();
        registerMessageReceiver();  // used for receive msg

        homeIcon = (ImageView) findViewById(R.id.btshouye);
        nearIcon = (ImageView) findViewById(R.id.btfujin);
        msgIcon = (ImageView) findViewById(R.id.btxiaoxi);
        mineIcon = (ImageView) findViewById(R.id.btwode);

        homeLabel = (TextView) findViewById(R.id.txt_Home);
        nearLabel = (TextView) findViewById(R.id.txt_Near);
        msgLabel = (TextView) findViewById(R.id.txt_Msg);
        mineLabel = (TextView) findViewById(R.id.txt_Mine);

        // Starts with the home tab highlighted, which matches the default currentTab and lastTab
        // of 0.
        homeIcon.setBackgroundResource(R.drawable.home1);
        homeLabel.setTextColor(0xfff7706f);
        SharedPreferences readPers = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        phoneNum = readPers.getString("phonenum", "");

        initTabs();

        // Handles an intent that already carries account error extras, so the dialog appears as
        // soon as the activity opens.
        handleExceptionIntent(getIntent());

        conversationRecordStore = new ConversationRecordStore(this);
        new UserRecordStore(this);

        mapFragment = new MappageFragment();
        homeFragment = new MainpageFragment();
        conversationFragment = new ConversationListFragment();
        mineFragment = new MinepageFragment();

        // The array order defines tab indices 0 to 3 and must match tabViews and the currentTab
        // values set in onTabBeClicked. Reordering one without the others would show the wrong
        // fragment.
        tabFragments = new Fragment[]{homeFragment, mapFragment, conversationFragment, mineFragment};

        // All four fragments are added at once and only home is shown, so later tab switches just
        // hide and show them. The "MAP", "CONV" and "MINE" tags are what findFragmentByTag uses
        // elsewhere in the class.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeFragment, "").add(R.id.fragment_container, mapFragment, "MAP").hide(mapFragment).
                add(R.id.fragment_container, conversationFragment, "CONV").hide(conversationFragment)
                .add(R.id.fragment_container, mineFragment, "MINE").hide(mineFragment).show(homeFragment).commit();

        registerGroupReceiver();

        registerLogoutReceiver();

        new DailyUpdateChecker(this).checkVersion();
    }


    /**
     * Fills tabViews in the same index order as tabFragments and marks index 0 as selected.
     */
    private void initTabs() {
        unreadBadge = (TextView) findViewById(R.id.unread_msg_number);
        tabViews = new ViewGroup[4];
        tabViews[0] = (ViewGroup) findViewById(R.id.btHome);
        tabViews[1] = (ViewGroup) findViewById(R.id.btNearby);
        tabViews[2] = (ViewGroup) findViewById(R.id.btMsg);
        tabViews[3] = (ViewGroup) findViewById(R.id.btMine);
        tabViews[0].setSelected(true);
    }

    /**
     * Runs both for clicks on the tab views and directly from onActivityResult with views looked
     * up by ID. Each call reloads the token. If a protected tab is clicked with no token, the
     * method returns early, so currentTab, lastTab and the visible fragment all stay as they were.
     */
    public void onTabBeClicked(View view) {
        SharedPreferences readPers = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        phoneNum = readPers.getString("phonenum", "");
        token = readPers.getString("token", "");
        String headimg = readPers.getString("headimg", "");
        String nickname = readPers.getString("nickname", "");
        switch (view.getId()) {
            case R.id.btHome:
                homeIcon.setBackgroundResource(R.drawable.home1);
                msgIcon.setBackgroundResource(R.drawable.msg);
                nearIcon.setBackgroundResource(R.drawable.near);
                mineIcon.setBackgroundResource(R.drawable.mine);

                homeLabel.setTextColor(0xfff7706f);
                msgLabel.setTextColor(0xff555555);
                nearLabel.setTextColor(0xff555555);
                mineLabel.setTextColor(0xff555555);

                currentTab = 0;
                break;
            case R.id.btNearby:
                homeIcon.setBackgroundResource(R.drawable.home);
                msgIcon.setBackgroundResource(R.drawable.msg);
                nearIcon.setBackgroundResource(R.drawable.near1);
                mineIcon.setBackgroundResource(R.drawable.mine);

                msgLabel.setTextColor(0xff555555);
                mineLabel.setTextColor(0xff555555);
                homeLabel.setTextColor(0xff555555);
                nearLabel.setTextColor(0xfff7706f);

                ((MappageFragment) getSupportFragmentManager().findFragmentByTag("MAP")).onActivityResult(0, 100, null);
                currentTab = 1;
                break;

            case R.id.btMsg:
                // The token is empty when missing or logged out. In that case MineLogon opens with
                // "Entrance" set to "Msg", and onActivityResult decides later where to go.
                if (token.length() <= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("Entrance", "Msg");
                    intent.setClass(Mainpage.this, MineLogon.class);
                    startActivityForResult(intent, REQUEST_LOGIN_MSG);
                    return;
                } else {
                    homeIcon.setBackgroundResource(R.drawable.home);
                    msgIcon.setBackgroundResource(R.drawable.msg1);
                    nearIcon.setBackgroundResource(R.drawable.near);
                    mineIcon.setBackgroundResource(R.drawable.mine);

                    msgLabel.setTextColor(0xfff7706f);
                    mineLabel.setTextColor(0xff555555);
                    homeLabel.setTextColor(0xff555555);
                    nearLabel.setTextColor(0xff555555);

                    ((ConversationListFragment) getSupportFragmentManager().findFragmentByTag("CONV")).onActivityResult(0, 100, null);
                    currentTab = 2;
                }
                break;

            case R.id.btMine:
                if (token.length() <= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("Entrance", "Mine");
                    intent.setClass(Mainpage.this, MineLogon.class);
                    startActivityForResult(intent, REQUEST_LOGIN_MINE);
                    return;
                } else {
                    ((MinepageFragment) getSupportFragmentManager().findFragmentByTag("MINE")).onActivityResult(0, 100, null);
                    homeIcon.setBackgroundResource(R.drawable.home);
                    msgIcon.setBackgroundResource(R.drawable.msg);
                    nearIcon.setBackgroundResource(R.drawable.near);
                    mineIcon.setBackgroundResource(R.drawable.mine1);

                    mineLabel.setTextColor(0xfff7706f);
                    msgLabel.setTextColor(0xff555555);
                    homeLabel.setTextColor(0xff555555);
                    nearLabel.setTextColor(0xff555555);
                    currentTab = 3;
                }
                break;
            default:
                break;
        }

        // The transaction runs only when the tab changed. For example, with lastTab 0 and a Nearby
        // click, currentTab becomes 1: homeFragment is hidden, mapFragment is shown, and lastTab
        // becomes 1. Clicking the active tab makes no transaction, but that fragment is still
        // refreshed above.
        if (lastTab != currentTab) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(tabFragments[lastTab]);
            // All fragments are added in onCreate, so this add only runs if a fragment is not
            // attached at this point.
            if (!tabFragments[currentTab].isAdded()) {
                trx.add(R.id.fragment_container, tabFragments[currentTab]);
            }
            trx.show(tabFragments[currentTab]).commit();
        }

        tabViews[lastTab].setSelected(false);
        tabViews[currentTab].setSelected(true);

        // lastTab also tells the group receiver whether the conversations tab (index 2) is
        // showing.
        lastTab = currentTab;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The token is read again because the logon screen may have written it. For example,
        // result 100 with a token saved refreshes the mine fragment and switches to the message
        // tab. With no token it falls back to home.
        if (resultCode == 100) {
            SharedPreferences readPers = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
            token = readPers.getString("token", "");
            if (token.length() > 0) {
                ((MinepageFragment) getSupportFragmentManager().findFragmentByTag("MINE")).onActivityResult(0, 100, null);
                onTabBeClicked(findViewById(R.id.btMsg));
            } else {
                onTabBeClicked(findViewById(R.id.btHome));
            }
        }
        // Same as above, except that a valid token switches to the mine tab.
        if (resultCode == 150) {
            SharedPreferences readPers = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
            token = readPers.getString("token", "");
            if (token.length() > 0) {
                ((MinepageFragment) getSupportFragmentManager().findFragmentByTag("MINE")).onActivityResult(0, 100, null);
                onTabBeClicked(findViewById(R.id.btMine));
            } else {
                onTabBeClicked(findViewById(R.id.btHome));
            }
        }

    }

    /**
     * PermissionManager reports back through onRequestPermissionsResult below. The callback stores
     * the outcome in "CheckPermission", which onCreate reads on the next launch.
     */
    @TargetApi(23)
    private void checkPermissions() {
        PermissionManager.getInstance().requestPermissions(Mainpage.this, new PermissionCallback() {
            @Override
            public void onGranted() {
                SharedPreferences.Editor editor = Mainpage.this.getSharedPreferences(
                        "CheckPermission", 0).edit();
                editor.putString("NeedCheck", "no");
                editor.commit();

            }

            @Override
            public void onDenied(String permission) {
                SharedPreferences.Editor editor = Mainpage.this.getSharedPreferences("CheckPermission", 0).edit();
                editor.putString("NeedCheck", "yes");
                editor.commit();
                Mainpage.this.finish();
            }
        });
    }

    /**
     * Each of the three local actions updates the unread badge. The conversation list is refreshed
     * only when tab index 2 is current, except for the group-money action, which refreshes it on
     * any tab.
     */
    private void registerGroupReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        intentFilter.addAction("refresh_group_money_action");
        groupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                refreshUnreadBadge();

                if (lastTab == 2 && conversationFragment != null) {
                    conversationFragment.refresh();
                }

                String action = intent.getAction();
                // The action is not null here because the receiver only gets intents that matched
                // one of the filter's actions.
                if (action.equals("action_group_changed")) {
                    // GroupsActivity is re-resumed only when it is the top activity, so its list
                    // reloads while it is on screen.
                    if (EaseCommonUtils.getTopActivity(Mainpage.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }

                if (action.equals("refresh_group_money_action")) {
                    if (conversationFragment != null) {
                        conversationFragment.refresh();
                    }
                }
            }
        };
        broadcastManager.registerReceiver(groupReceiver, intentFilter);
    }

    private void unregisterGroupReceiver() {
        broadcastManager.unregisterReceiver(groupReceiver);
    }

    /**
     * Releases all three receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the dialog state so a stale builder or flag does not carry over.
        if (conflictDialogBuilder != null) {
            conflictDialogBuilder.create().dismiss();
            conflictDialogBuilder = null;
            exceptionDialogShowing = false;
        }
        unregisterGroupReceiver();
        // Any exception from unregistering the logout receiver is swallowed, so the message
        // receiver below is still unregistered.
        try {
            unregisterReceiver(logoutReceiver);
        } catch (Exception e) {
        }
        unregisterReceiver(messageReceiver);
    }

    /**
     * 刷新未读消息数
     */
    public void refreshUnreadBadge() {
        int count = getUnreadCount();
        if (count > 0) {
            unreadBadge.setText(String.valueOf(count));
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取未读消息数
     */
    public int getUnreadCount() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * 注册
     */
    private void registerLogoutReceiver() {
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppContext.getInstance().logout(false, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // runOnUiThread ensures finish and startActivity run on the UI thread,
                        // whatever thread the logout callback uses.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                startActivity(new Intent(Mainpage.this, MineLogon.class));
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });

            }
        };
        IntentFilter filter = new IntentFilter(getPackageName() + ".em_internal_debug");
        Mainpage.this.registerReceiver(logoutReceiver, filter, AppContext.BROADCAST_PERMISSION, null);
    }

    // 极光推送需要
    @Override
    protected void onPause() {
        // foreground is static, so other code can check whether this screen is in front. It goes
        // false on pause and true on resume.
        foreground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The listener is added here and removed in onStop, so incoming chat messages are handled
        // from resume until stop, which includes the paused but visible state. pushActivity and
        // popActivity in onStop pair up the same way.
        super.onResume();
        if (!conflict && !accountRemoved) {
            refreshUnreadBadge();
        }
        AppContext.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        JPushInterface.onResume(this);
        foreground = true;
    }

    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        AppContext.getInstance().popActivity(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The "isConflict" and "account_removed" keys are the ones onCreate checks to redirect a
        // recreated activity to MineLogon.
        outState.putBoolean("isConflict", conflict);
        outState.putBoolean("account_removed", accountRemoved);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键的时候，不finish页面，而是将app置于后台
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity and its fragments stay alive
            // in the background instead of being destroyed.
            moveTaskToBack(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 刷新未读数和会话列表
     */
    private void refreshConversations() {
        runOnUiThread(new Runnable() {
            public void run() {
                // 刷新主页面未读数
                refreshUnreadBadge();
                // 刷新conversation界面
                if (conversationFragment != null) {
                    conversationFragment.refresh();
                }
            }
        });

    }

    /**
     * 根据小环信sdk中定义的值，显示相应的错误信息。
     */
    private int getConflictStringRes(String error) {
        if (error.equals("conflict")) {
            return R.string.connect_conflict;
        } else if (error.equals("account_removed")) {
            return R.string.em_user_remove;
        } else if (error.equals("user_forbidden")) {
            return R.string.user_forbidden;
        } else {
            return R.string.Network_error;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleExceptionIntent(intent);
    }

    /**
     * Only one dialog is chosen, by priority: conflict, then account_removed, then user_forbidden.
     * The conflict branch sets the guard flag itself, while showExceptionDialog sets it for the
     * other two.
     */
    private void handleExceptionIntent(Intent intent) {
        EMLog.e(TAG, "showExceptionDialogFromIntent");
        if (!exceptionDialogShowing) {
            if (intent.getBooleanExtra("conflict", false)) {
                exceptionDialogShowing = true;
                showConflictDialog();
            } else if (!exceptionDialogShowing && intent.getBooleanExtra("account_removed", false)) {
                showExceptionDialog("account_removed");
            } else if (!exceptionDialogShowing && intent.getBooleanExtra("user_forbidden", false)) {
                showExceptionDialog("user_forbidden");
            }
        }

    }

    /**
     * 显示帐号在别处登录dialog
     */
    private void showExceptionDialog(String exceptionString) {
        exceptionDialogShowing = true;
        AppContext.getInstance().logout(false, null);
        String st = getResources().getString(R.string.Logoff_notification);
        if (!Mainpage.this.isFinishing()) {
            try {
                if (conflictDialogBuilder == null) {
                    conflictDialogBuilder = new android.app.AlertDialog.Builder(Mainpage.this);
                }
                conflictDialogBuilder.setTitle(st);
                conflictDialogBuilder.setMessage(getConflictStringRes(exceptionString));
                conflictDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        conflictDialogBuilder = null;
                        exceptionDialogShowing = false;
                        finish();
                        Intent intent = new Intent(Mainpage.this, MineLogon.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                conflictDialogBuilder.setCancelable(false);
                AlertDialog dialog = conflictDialogBuilder.create();
                dialog.show();
                // This is set only after a successful show, so a saved state records the conflict
                // only if the dialog actually appeared.
                conflict = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
            }
        }

    }

    /**
     * For each message the "SettingInfo" values are read again. All three set to "1" goes to the
     * app notifier. Receive and voice "1" with vibrate "0" plays the default notification sound
     * through the speakerphone. Receive and vibrate "1" with voice "0" only vibrates. Any other
     * mix, including missing keys read as "", gives no alert.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                SharedPreferences settingSet = getApplicationContext().getSharedPreferences("SettingInfo", 0);
                voiceSetting = settingSet.getString("Voicemsg", "");
                vibrateSetting = settingSet.getString("Vibrmsg", "");
                receiveSetting = settingSet.getString("Recvmsg", "");
                if (TextUtils.equals(receiveSetting, "1") && TextUtils.equals(voiceSetting, "1") && TextUtils.equals(vibrateSetting, "1")) {
                    AppContext.getInstance().getNotifier().onNewMsg(message);
                } else if (TextUtils.equals(receiveSetting, "1") && TextUtils.equals(voiceSetting, "1") && TextUtils.equals(vibrateSetting, "0")) {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                    audioManager.setSpeakerphoneOn(true);
                    ringtone = RingtoneManager.getRingtone(
                            getApplicationContext(), notification);
                    ringtone.play();
                } else if (TextUtils.equals(receiveSetting, "1") && TextUtils.equals(voiceSetting, "0") && TextUtils.equals(vibrateSetting, "1")) {
                    vibrator = (Vibrator) getApplicationContext().getSystemService(
                            Context.VIBRATOR_SERVICE);
                    // Vibration pattern: start at once, vibrate 180 ms, pause 80 ms, vibrate 120
                    // ms. The -1 means no repeat.
                    vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
                }
            }
            refreshConversations();
            // Once an AudioManager has been fetched the field stays set. From then on every
            // message batch switches speakerphone off and puts the audio mode back to normal after
            // the loop.
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                EMCmdMessageBody cmdBodybb = (EMCmdMessageBody) message.getBody();
                final String actionbb = cmdBodybb.action();
                if (actionbb.equals("refresh_group_money_action")) {
                    RedPacketChatHelper.onGroupMoneyTaken(message);
                }
            }

            refreshConversations();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };


    /**
     * The defaults are "2", which matches no branch in onMessageReceived. The listener overwrites
     * them on every message.
     */
    String voiceSetting = "2", vibrateSetting = "2", receiveSetting = "2";
    AudioManager audioManager;
    Ringtone ringtone;
    Vibrator vibrator;

    /**
     * 监听联系人的变化
     */
    public class ContactEventListener implements EMContactListener {

        @Override
        public void onContactInvited(final String username, String reason) {
        }

        /**
         * Runs on the UI thread. It acts only when an open chat screen is talking to the deleted
         * user: it shows a toast with that user's name and closes the chat.
         */
        @Override
        public void onContactDeleted(final String username) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null && username.equals(ChatActivity.activityInstance.toChatUsername)) {
                        String st10 = getResources().getString(R.string.have_you_removed);
                        Toast.makeText(Mainpage.this, ChatActivity.activityInstance.getToChatUsername() + st10, Toast.LENGTH_SHORT)
                                .show();
                        ChatActivity.activityInstance.finish();
                    }
                }
            });
        }

        @Override
        public void onContactAdded(final String username) {

        }

        @Override
        public void onFriendRequestAccepted(String s) {

        }

        @Override
        public void onFriendRequestDeclined(String s) {

        }
    }

    /**
     * requestCode is ignored. The arrays go to PermissionManager, which calls the callback from
     * checkPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }


    /**
     * Registered with high priority and guarded by AppContext.BROADCAST_PERMISSION, so only
     * holders of that permission can deliver MESSAGE_RECEIVED_ACTION.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(messageReceiver, filter, AppContext.BROADCAST_PERMISSION, null);
    }

    /**
     * Builds the text from the "message" extra and adds an extras line only when "extras" is not
     * empty. For example, message "hi" and extras "{}" give "message : hi\nextras : {}\n".
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!TextUtils.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                onPushMessage(showMsg.toString());
            }
        }
    }

    private void onPushMessage(String message) {

    }

    /**
     * Clears headimg, username, roletype and token in "PersonalInfo", so the message and mine tabs
     * will send the user to logon again. Confirm opens MineLogon and the other button opens
     * FindPassword, both for result 0. The activity stays open. Any dismissal clears
     * exceptionDialogShowing.
     */
    public void showConflictDialog() {

        SharedPreferences readPers = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = readPers.edit();
        editor.putString("headimg", "");
        editor.putString("username", "");
        editor.putString("roletype", "");
        editor.putString("token", "");
        editor.commit();
        accountConflictDialog = DialogHelper
                .createConfirmDialog(
                        Mainpage.this,
                        "提示",
                        "您的账号已在其他设备上登录",
                        "确定",
                        "找回密码",
                        new MapEventListener() {
                            @Override
                            public void dispatch(int what, Object... arg2) {
                                switch (what) {
                                    case R.id.confirm:
                                        accountConflictDialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setClass(Mainpage.this,
                                                MineLogon.class);
                                        startActivityForResult(intent, 0);
                                        break;
                                    case R.id.cancel:
                                        accountConflictDialog.dismiss();
                                        Intent intent2 = new Intent();
                                        intent2.setClass(Mainpage.this,
                                                FindPassword.class);
                                        startActivityForResult(intent2, 0);
                                        break;
                                }
                            }
                        });
        accountConflictDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                exceptionDialogShowing = false;
            }
        });
        accountConflictDialog.show();
    }
}
