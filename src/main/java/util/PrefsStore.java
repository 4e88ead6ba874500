package util;

import android.content.Context;

/**
 * String settings of the identity SDK (host, app key, enterprise id...), kept in one private
 * SharedPreferences file. A missing value reads as "".
 */
public class PrefsStore {
    private static final String NAME = "jzyt_idp4_jwt_sdk";

    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putValue(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
