package com.obnevia.ymi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat users this device knows (chat id, nick, head image), kept in the app's database so that their names and
 * pictures outlive a restart; the application's contact manager.
 */
public class UserRecordStore extends SQLiteOpenHelper {

    static final String TABLE = "users";

    private final Context context;

    public UserRecordStore(Context context) {
        super(context.getApplicationContext(), "ymi.db", null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveContactList(List<EaseUser> users) {
        SQLiteDatabase db = getWritableDatabase();
        for (EaseUser user : users) {
            ContentValues values = new ContentValues();
            values.put("username", user.getUsername());
            values.put("nick", user.getNick());
            values.put("avatar", user.getAvatar());
            db.replace(TABLE, null, values);
        }
    }

    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new HashMap<String, EaseUser>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            EaseUser user = new EaseUser(cursor.getString(0));
            user.setNick(cursor.getString(1));
            user.setAvatar(cursor.getString(2));
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }

    /** Whether the saved users are up to date with the server, kept with them. */
    public void setContactSynced(boolean synced) {
        context.getSharedPreferences("UserRecords", Context.MODE_PRIVATE).edit().putBoolean("synced", synced).commit();
    }
}
