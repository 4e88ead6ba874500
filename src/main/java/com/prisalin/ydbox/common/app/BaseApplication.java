/*
 * Keeps the process's live activities and the front one. Lifecycle callbacks registered in
 * onCreate add each created activity, make ActivityManager point at an activity when it is created
 * or resumed, and on destroy remove it, clearing ActivityManager only when it still points there.
 * exit finishes all listed activities, then kills the process.
 */
package com.prisalin.ydbox.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.prisalin.ydbox.common.utils.observer.ActivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application base: keeps the live activities (oldest first) and tells ActivityManager which one is
 * in front.
 */
public class BaseApplication extends Application {
    private static BaseApplication application;
    /**
     * Copy-on-write lets exit iterate a snapshot while destroy callbacks remove entries.
     */
    private final List<Activity> activityList = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getApplication returns null until the application has been created.
        application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
                ActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
                // A newer activity may already be current, e.g. A destroyed after B resumed, so
                // only clear when this one still is.
                if (ActivityManager.getInstance().getCurrentActivity() == activity) {
                    ActivityManager.getInstance().setCurrentActivity(null);
                }
            }
        });
    }

    public static BaseApplication getApplication() {
        return application;
    }

    /**
     * Returns the live list itself, so callers see later changes and may modify it.
     */
    public List<Activity> getActivityList() {
        return activityList;
    }

    /** Finishes every live activity and ends the process. */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
