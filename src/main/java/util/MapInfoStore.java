package util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the device's default info map (model, brand, OS version, package) as JSON in PrefsStore,
 * once; later calls keep the stored map.
 */
public class MapInfoStore {
    public static final String KEY = "map_info_jzyt_idp4_jwt_sdk";

    public static void saveDefaultMapInfo(Context context) {
        if (context == null || !"".equals(PrefsStore.getValue(context, KEY))) {
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("deviceModel", Build.MODEL);
            info.put("deviceBrand", Build.BRAND);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("packageName", context.getPackageName());
            PrefsStore.putValue(context, KEY, info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
