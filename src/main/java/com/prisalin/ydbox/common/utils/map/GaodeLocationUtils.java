/*
 * Wraps an AMap location client that reports the device position at a fixed interval, including in
 * the background behind a notification. startLocation replaces any earlier client, configures it
 * and starts it. Each fix with non-zero coordinates is written to the "location_prisalin"
 * preferences and then passed to the caller's Listener. stopLocation pauses updates on the current
 * client, and onDestroy releases it and drops the caller's context and listener.
 */
package com.prisalin.ydbox.common.utils.map;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

/**
 * 高德定位初始化
 */
public class GaodeLocationUtils {
    /**
     * Null until the first startLocation, and replaced by a new client on every later call.
     */
    private AMapLocationClient mLocationClient;

    Listener listener;
    Context context;


    public GaodeLocationUtils(Context context, Listener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * interval is in seconds and is multiplied to milliseconds, so 5 gives a 5000 ms update
     * interval.
     */
    public void startLocation(int interval) {
        try {
            // A restart first detaches, stops and destroys the previous client, so two clients never
            // report through this listener.
            if (mLocationClient != null) {
                //取消监听
                mLocationClient.unRegisterLocationListener(aMapLocationListener);
                //停止定位
                mLocationClient.stopLocation();
                mLocationClient.disableBackgroundLocation(true);
                mLocationClient.onDestroy();
                mLocationClient = null;
            }

            UtilsLog.e("开始定位");
            // Privacy display and consent are declared before the client is constructed; any
            // exception from here on lands in the catch below and is only logged.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            //初始化定位
            mLocationClient = new AMapLocationClient(context);

            //声明AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setInterval(interval * 1000);
            mLocationOption.setLocationCacheEnable(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setMockEnable(false);
            mLocationClient.setLocationOption(mLocationOption);
            // Each start builds a new MapNotificationUtils, so its channel flag starts false and
            // the channel-creation step runs again.
            mLocationClient.enableBackgroundLocation(2, new MapNotificationUtils().buildNotification(context));
            // The listener is attached before startLocation so the first fix already reaches it.
            mLocationClient.setLocationListener(aMapLocationListener);
            mLocationClient.startLocation();
        } catch (Exception e) {
            // Failures are not rethrown or reported to the caller, so a failed start shows up only
            // as missing updates.
            e.printStackTrace();
            UtilsLog.e(e.getMessage(), e);
        }
    }

    /**
     * Detaches and stops but keeps the client; resuming goes through startLocation, which tears
     * this client down and builds a new one.
     */
    public void stopLocation() {
        UtilsLog.e("停止定位");
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
            mLocationClient.stopLocation();
        }
    }

    AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // An error result is only logged and still falls through to the coordinate check
            // below.
            if (aMapLocation.getErrorCode() != 0) {
                Log.e("locdbg", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
            // A fix is stored and forwarded only when both coordinates are non-zero, so a reading
            // exactly on the equator or prime meridian is dropped as well.
            if (aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
                UtilsLog.e("latitude:" + aMapLocation.getLatitude() + "  longtitude : " + aMapLocation.getLongitude() + " city = " + aMapLocation.getCity() + "  AdCode  =  " + aMapLocation.getAdCode());
                // Values are stored as strings in "location_prisalin". Readers must use these exact
                // keys, including "longtitude".
                SpUtils.getInstance("location_prisalin").put("city", aMapLocation.getCity());
                SpUtils.getInstance("location_prisalin").put("latitude", aMapLocation.getLatitude() + "");
                SpUtils.getInstance("location_prisalin").put("longtitude", aMapLocation.getLongitude() + "");
                SpUtils.getInstance("location_prisalin").put("cityCode", aMapLocation.getAdCode() + "");
                // This check matters for callbacks that arrive after onDestroy has cleared
                // listener; those fixes are still saved.
                if (null != listener) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        }
    };

    /**
     * Releases the client and clears context and listener; startLocation uses context for the
     * privacy calls and the new client.
     */
    public void onDestroy() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        this.context = null;
        listener = null;
    }


    /**
     * Receives each fix that passed the non-zero coordinate check, after its values were saved.
     */
    public interface Listener {
        void onLocationChanged(AMapLocation aMapLocation);
    }
}
