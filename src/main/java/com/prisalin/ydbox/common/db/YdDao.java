package com.prisalin.ydbox.common.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 原生数据库操作 dao
 */
public class YdDao {
    /**
     * 数据库名
     */
    private static final String DB_NAME = "ydbox";
    /**
     * 表名
     */
    public static final String TABLE_NAME = "onekeylogin";
    /**
     * 一键登录内容URI
     */
    public static final String AUTH ="content://yd.provider/" + TABLE_NAME;
    private SQLiteDatabase database;
    private Context context;

    public YdDao(Context context) {
        this.context = context;
        YdDBHelper helper = new YdDBHelper(context, DB_NAME, null, 1);
        database = helper.getWritableDatabase();
    }

    /**
     * 插入
     *
     * @param contentValues 值
     * @return uri
     */
    public Uri insert(ContentValues contentValues) {
        long rowId = database.insert(TABLE_NAME, null, contentValues);
        Uri uri = ContentUris.withAppendedId(Uri.parse(AUTH), rowId);
        context.getContentResolver().notifyChange(uri, null);
        return uri;
    }

    /**
     * 查询
     *
     * @param projection    列名
     * @param selection     where
     * @param selectionArgs where参数
     * @param sortOrder     order排序
     * @return Cursor
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * 删除
     *
     * @param selection     where
     * @param selectionArgs where参数
     * @return 删除的行数
     */
    public int delete(String selection, String[] selectionArgs) {
        return database.delete(TABLE_NAME, selection, selectionArgs);
    }
}
