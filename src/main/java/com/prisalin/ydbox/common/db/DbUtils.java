/*
 * Stores one-key login data in two separate places. insert adds a token/deviceId row through the
 * content provider at YdDao.AUTH. update does not touch that table: it writes the pair as
 * DES-encrypted JSON to the file onekeylogin.txt, which deleteOneKeyLoginInfo removes.
 */
package com.prisalin.ydbox.common.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.common.utils.des.DESUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DbUtils {
    public static void insert(Context context, String token, String deviceId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse(YdDao.AUTH);
        ContentValues values = new ContentValues();
        // Null or empty inputs become "", so the inserted row never holds null in either column.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        values.put(YdDBHelper.COLUMN_TOKEN, token);
        values.put(YdDBHelper.COLUMN_D, deviceId);
        // Goes through ContentResolver rather than YdDao directly, so the provider's insert runs
        // and sends its change notification.
        contentResolver.insert(uri, values);
    }

    public static void update(Context context, String token, String deviceId) {
        JSONObject json = new JSONObject();
        try {
            json.put(YdDBHelper.COLUMN_TOKEN, token);
            // The JSON key here is "device", not COLUMN_D ("deviceId"), so code reading the file
            // must use "device".
            json.put("device", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 一键登录信息加密后写入文件
        FileUtils.writeFile(DESUtil.encryptWithURLEncoder("YOUR_DES_KEY", json.toString()), "onekeylogin.txt");
    }

    public static void deleteOneKeyLoginInfo(Context context) {
        FileUtils.delete("onekeylogin.txt");
    }
}
