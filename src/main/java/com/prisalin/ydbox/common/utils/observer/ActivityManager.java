/*
 * Process-wide registry of open activities that lets callers finish groups of screens at once: by
 * exact class, all but the main screen, all, or all but one class. Callers register and unregister
 * activities themselves, and the finishing methods only call finish, leaving list entries in
 * place. The copy-on-write list lets these loops walk a snapshot while entries are added or
 * removed. A separate current-activity slot is set and read independently of the list.
 */
package com.prisalin.ydbox.common.utils.observer;

import android.app.Activity;

import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.home.activity.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityManager {
    private Activity currentActivity;

    static ActivityManager activityManager;
    CopyOnWriteArrayList<Activity> activityList = new CopyOnWriteArrayList<>();

    private ActivityManager() {

    }

    public static ActivityManager getInstance() {
        if (null == activityManager) {
            activityManager = new ActivityManager();
        }
        return activityManager;
    }

    public void addAcitivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeAcitivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 根据Activity Class移除Activity
     *
     * @param cls Activity Class
     */
    public void removeActivity(Class<?> cls) {
        try {
            for (Activity activity : activityList) {
                // Matches by fully qualified class name, so subclasses don't match; every matching
                // instance is finished.
                if (activity.getClass().getName().equals(cls.getName())) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void goToMainActivity() {
        UtilsLog.e("退回到主页");
        for (Activity activity : activityList) {
            // Unlike the name checks, instanceof also spares subclasses of MainActivity.
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

    public void removeAll() {
        UtilsLog.e("退回到主页");
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    public void removeActivityExcept(Class<?> cls) {
        try {
            for (Activity activity : activityList) {
                // Same exact-name match as removeActivity, inverted: every activity of any other
                // class is finished.
                if (!activity.getClass().getName().equals(cls.getName())) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

}
