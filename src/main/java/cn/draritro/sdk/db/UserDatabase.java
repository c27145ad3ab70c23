/*
 * Keeps logged-in users in one SQLite table keyed by user name, through a single shared helper.
 * saveUser writes a row with the current time, replacing any row of the same name. queryUsers
 * reads the rows back newest first, so a user just saved moves to the front.
 */
package cn.draritro.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.draritro.sdk.entry.UserEntry;

import java.util.ArrayList;

/**
 * 已登录用户的本地数据库, 最近使用的在前
 */
public class UserDatabase extends SQLiteOpenHelper {
    /**
     * Created once from the application context, so the helper does not hold an activity.
     */
    private static UserDatabase instance;

    private UserDatabase(Context context) {
        super(context, "kkk_users.db", null, 1);
    }

    /**
     * synchronized, so two threads cannot build two helpers.
     */
    public static synchronized UserDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UserDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (user_name TEXT PRIMARY KEY, user_id INTEGER, uid TEXT, account TEXT, password TEXT, token TEXT, phone TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized UserEntry[] queryUsers() {
        ArrayList<UserEntry> list = new ArrayList<UserEntry>();
        // Columns are read by position in this SELECT order, so the indexes below must match it.
        Cursor c = getReadableDatabase().rawQuery("SELECT user_name, user_id, uid, account, password, token, phone FROM users ORDER BY time DESC", null);
        while (c.moveToNext()) {
            UserEntry e = new UserEntry();
            e.userName = c.getString(0);
            e.userId = c.getInt(1);
            e.uid = c.getString(2);
            e.account = c.getString(3);
            e.password = c.getString(4);
            e.token = c.getString(5);
            e.phone = c.getString(6);
            list.add(e);
        }
        c.close();
        return list.toArray(new UserEntry[0]);
    }

    public synchronized void saveUser(UserEntry e) {
        ContentValues v = new ContentValues();
        v.put("user_name", e.userName);
        v.put("user_id", e.userId);
        v.put("uid", e.uid);
        v.put("account", e.account);
        v.put("password", e.password);
        v.put("token", e.token);
        v.put("phone", e.phone);
        v.put("time", System.currentTimeMillis());
        // replace deletes any row with the same user_name before inserting, so each name keeps one
        // row with the newest time.
        getWritableDatabase().replace("users", null, v);
    }

    /** 登录或改密码后更新本地用户 */
    public void dispatch(UserEntry e) {
        saveUser(e);
    }
}
