/*
 * Exposes the onekeylogin table through the ContentProvider interface by passing query, insert and
 * delete straight to a YdDao created in onCreate. The incoming Uri is ignored, so every URI routed
 * to this provider acts on that single table.
 */
package com.prisalin.ydbox.common.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class YdContentProvider extends ContentProvider {
    private Context context;
    private YdDao ydDAO;

    @Override
    public boolean onCreate() {
        // getContext is only available once the provider is attached, which is why the DAO is
        // built here rather than in a constructor.
        this.context = getContext();
        // The YdDao constructor opens a writable database, so the database file and table are
        // created when the provider starts.
        this.ydDAO = new YdDao(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return ydDAO.query(projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Returns the row URI built by YdDao, which is AUTH with the new row id appended.
        return ydDAO.insert(contentValues);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return ydDAO.delete(selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
