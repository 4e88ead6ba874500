/*
 * Reports whether the device has a usable network connection, using the connectivity API that fits
 * the Android version.
 */
package com.prisalin.appstore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetWorkUtil {


    /**
     * 判断网络是否连接
     *
     * @param context 上下文对象
     * @return true 连接成功； false 连接失败
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context gives false without touching the system service.
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From API 23 the active network counts only if the system has validated its internet
            // access. With no active network the capabilities are null and the result stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    result = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Before API 23 the active NetworkInfo must be both connected and available.
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                    result = true;
                }
            }
        }
        return result;
    }
}
