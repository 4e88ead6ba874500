/*
 * Creates the ydbox SQLite schema: a single onekeylogin table with an autoincrement id and two
 * text columns, one for the token and one for the device id.
 */
package com.prisalin.ydbox.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YdDBHelper extends SQLiteOpenHelper {

    /**
     * These column names double as the ContentValues keys that DbUtils.insert uses, so renaming
     * one also changes what callers must supply.
     */
    public static final String COLUMN_TOKEN = "token";//token

    public static final String COLUMN_D = "deviceId";//设备id

    public YdDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs this only when the database file does not exist yet. Changing the
        // schema therefore has no effect on existing installs unless the version passed by YdDao
        // also changes.
        String sql = "create table onekeylogin (" +
                "id integer primary key autoincrement," +
                COLUMN_TOKEN + " varchar(100)," +
                COLUMN_D + " varchar(100))";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
