/*
 * Reads a string value from the application's manifest meta-data by key; a missing package is
 * rethrown as an unchecked RuntimeException.
 */
package com.prisalin.uni.extension.tbs;

import android.content.Context;
import android.content.pm.PackageManager;

public class MetaDataUtil {
    public static String getMetaValue(Context context, String key) {
        try {
            return context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
