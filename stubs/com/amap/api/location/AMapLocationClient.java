// Stand-in for the AMap location client: no positioning service. The fix comes from a setting: the static
// setTestLocation(...) or the system property "amap.test.location" = "latitude,longitude,city,adCode".
// Without one, each report carries error code 13 (no location source). Reports come on the main looper,
// every option interval, from startLocation() until stopLocation().
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private static volatile String testLocation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation location = currentLocation();
            for (AMapLocationListener l : listeners) l.onLocationChanged(location);
            if (started) handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) throw new Exception("context can not be null");
    }

    /** Sets the fix reported by every client (null: none). */
    public static void setTestLocation(double latitude, double longitude, String city, String adCode) {
        testLocation = latitude + "," + longitude + "," + city + "," + adCode;
    }

    public static void clearTestLocation() {
        testLocation = null;
    }

    /**
     * Both privacy calls do nothing in this stub, and the constructor never checks them, unlike
     * the AMap SDK, where a client cannot be created until privacy show and agree have been
     * reported.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    /**
     * Background location is an empty body here: no notification is shown and reporting goes on
     * unchanged.
     */
    public void enableBackgroundLocation(int notificationId, Notification notification) {}

    public void disableBackgroundLocation(boolean removeNotification) {}

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String setting = testLocation != null ? testLocation : System.getProperty("amap.test.location");
        String[] parts = setting == null ? new String[0] : setting.split(",", -1);
        if (parts.length < 4) {
            location.setErrorCode(13);
            location.setErrorInfo("no location source");
            return location;
        }
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setCity(parts[2]);
        location.setAdCode(parts[3]);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
