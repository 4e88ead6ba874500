/*
 * Downloads a new APK version, checks that it parses and carries this app's package name and
 * signatures, then starts the system installer. startDownload either reuses a matching file
 * already on disk or hands the URL to DownLoadUtils with this singleton as callback, and progress,
 * failed and success then publish DownloadStatusInfo values to a LiveData and update a progress
 * notification. Installation goes through the fragment's activity if it is still alive, or else
 * through the last activity in the application's list. When that activity is SplashActivity, a
 * lifecycle callback holds the install until the next non-splash activity resumes, with
 * saveFileName carrying the path from download to install.
 */
package com.prisalin.ydbox.common.update;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.prisalin.hybrid.callback.ActivityLifecycleCallback;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.app.BaseApplication;
import com.prisalin.ydbox.common.utils.DownLoadUtils;
import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.function.login.SplashActivity;
import com.prisalin.ydbox.function.user.bean.WtVersionBean;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class WtUpdateUtil extends ActivityLifecycleCallback implements DownLoadUtils.OnDownLoadCallBack {
    private static final String packageArchive = "application/vnd.android.package-archive";
    /**
     * Request code used when sending the user to the unknown-sources settings screen; the result
     * comes back to that activity's onActivityResult with this code.
     */
    public final static int INSTALL_PACKAGES_REQUEST_CODE = 12112;
    /**
     * Replaced by a new instance on every startDownload, so observers must fetch it again after
     * each start, and getDownloadInfo returns null before the first one. setValue requires the
     * main thread, so the callbacks below must be delivered there.
     */
    private MutableLiveData<DownloadStatusInfo> downloadStatusData;
    /**
     * Held weakly so a running download does not keep a closed fragment alive;
     * destroyUpdateFragment drops it entirely.
     */
    private WeakReference<UpdateFragment> mUpdateFragment;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Full APK path: version name 2.1.0 gives APK + "V2.1.0.apk", the same directory plus file
     * name that DownLoadUtils writes to, because both are built from the same version name.
     */
    private String saveFileName;
    /**
     * Set only when the install is deferred past SplashActivity, and consumed by
     * onActivityResumed.
     */
    private boolean hasPendingTask;

    private WtUpdateUtil() {
    }

    /**
     * Holder class: INSTANCE is created once, on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonInstance {
        private static final WtUpdateUtil INSTANCE = new WtUpdateUtil();
    }

    public static WtUpdateUtil getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public MutableLiveData<DownloadStatusInfo> getDownloadInfo() {
        return downloadStatusData;
    }

    public void destroyUpdateFragment() {
        mUpdateFragment = null;
    }

    public void startDownload(WtVersionBean versionBean, UpdateFragment updateFragment) {
        mUpdateFragment = new WeakReference<>(updateFragment);
        downloadStatusData = new MutableLiveData<>();
        saveFileName = DownLoadUtils.APK + "V" + versionBean.getVersionName() + ".apk";
        File apkFile = new File(saveFileName);
        // A file already on disk is reused only if it parses as a package and matches this app's
        // package name and signatures; otherwise it is deleted so the download writes a fresh
        // copy.
        if (apkFile.exists() && checkApkFile(App.getContext(), saveFileName)
                && isSignedAsCurrentApp(App.getContext(), saveFileName)) {
            executeSuccess();
        } else {
            FileUtils.createDirs(DownLoadUtils.APK);
            if (apkFile.exists()) {
                FileUtils.DeleteFile(apkFile);
            }
            // setDownLoadUrl throws UnsupportedOperationException for an empty URL, so an empty
            // package URL fails out of startDownload rather than through failed.
            DownLoadUtils.with(App.getContext()).setDownLoadUrl(versionBean.getPackageUrl())
                    .setFileName("V" + versionBean.getVersionName() + ".apk")
                    .downloadApk(this);
        }
    }

    /**
     * 检查apk文件是否为可解析的安装包
     */
    public static boolean checkApkFile(Context cxt, String filePath) {
        boolean result = false;
        try {
            PackageManager pm = cxt.getApplicationContext().getPackageManager();
            // Any exception or a null PackageInfo yields false, so a truncated or non-APK file
            // counts as unusable.
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 检查apk文件的包名和签名是否与当前应用一致
     */
    private static boolean isSignedAsCurrentApp(Context cxt, String filePath) {
        try {
            PackageManager pm = cxt.getApplicationContext().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            // The archive must carry at least one signature and the same package name as the
            // running app.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !cxt.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(cxt.getPackageName(), PackageManager.GET_SIGNATURES);
            if (own == null || own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so order and duplicates don't matter, but both sides must hold
            // exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void progress(int progress) {
        DownloadStatusInfo info = new DownloadStatusInfo();
        info.downloadStatus = DownloadStatus.LOADING;
        info.progress = progress;
        downloadStatusData.setValue(info);
        setNotification(progress);
    }

    public void setNotification(int progress) {
        BaseApplication app = App.getApplication();
        RemoteViews rv = new RemoteViews(app.getPackageName(), R.layout.remote_notification_view);
        String title = "新版App正在下载中 " + progress + "%";
        rv.setTextViewText(R.id.tvTitle, title);
        // Maximum 100, so progress is a percentage; 100 and -1 are treated below as end states.
        rv.setProgressBar(R.id.pb, 100, progress, false);
        NotificationUtils nu = new NotificationUtils(app);
        NotificationManager mgr = nu.getManager();
        Notification notifi = nu.setContent(rv).setFlags(Notification.FLAG_AUTO_CANCEL
        ).setOnlyAlertOnce(true).getNotification("来了一条消息", "下载新版App", R.mipmap.ic_launcher);
        // 100 means finished and -1 comes from failed, so either one clears the notification
        // instead of posting it.
        if (progress == 100 || progress == -1) {
            nu.clearNotification();
        } else {
            // Posting under the fixed NOTIFICATION_ID replaces the previous progress notification
            // instead of stacking new ones.
            mgr.notify(NotificationUtils.NOTIFICATION_ID, notifi);
            PushAutoTrackHelper.onNotify(mgr, NotificationUtils.NOTIFICATION_ID, notifi);
        }

    }

    @Override
    public void failed(String msg) {
        DownloadStatusInfo info = new DownloadStatusInfo();
        info.downloadStatus = DownloadStatus.ERROR;
        info.errorMsg = msg;
        downloadStatusData.setValue(info);
        setNotification(-1);
    }

    @Override
    public void success() {
        // Clears the progress notification before installing.
        setNotification(100);
        executeSuccess();
    }


    private void executeSuccess() {
        if (mUpdateFragment != null && mUpdateFragment.get() != null) {
            installAPK(mUpdateFragment.get().getActivity());
        } else {
            // Without a live fragment, the last entry of the application's activity list is taken
            // as the current one; if the list is null or empty nothing is launched, though FINISH
            // is still published.
            List<Activity> activities = BaseApplication.getApplication().getActivityList();
            if (activities != null && !activities.isEmpty()) {
                Activity currentActivity = activities.get(activities.size() - 1);
                // An install that would start over SplashActivity is deferred: this object
                // registers for lifecycle callbacks and installs when the next non-splash activity
                // resumes.
                if (currentActivity instanceof SplashActivity) {
                    hasPendingTask = true;
                    App.getApplication().registerActivityLifecycleCallbacks(this);
                } else {
                    installAPK(currentActivity);
                }
            }
        }
        // FINISH is published whether the installer was launched, deferred or skipped.
        DownloadStatusInfo info = new DownloadStatusInfo();
        info.downloadStatus = DownloadStatus.FINISH;
        downloadStatusData.setValue(info);
    }



    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Resumes of SplashActivity are ignored, so the callback stays registered until a later
        // screen appears.
        if (activity instanceof SplashActivity) {
            return;
        }
        BaseApplication app = App.getApplication();
        // Unregistering on the first non-splash resume makes the deferred install run at most
        // once.
        app.unregisterActivityLifecycleCallbacks(this);
        if (hasPendingTask) {
            // The flag is cleared before installing so a later resume cannot start another
            // install.
            hasPendingTask = false;
            installAPK(activity);
        }
    }


    public void installAPK(Activity activity) {
        try {

            if (TextUtils.isEmpty(saveFileName) || activity == null) {
                return;
            }
            File file = new File(saveFileName);
            // The file is checked again because installAPK can run long after the download or be
            // called directly.
            if (!file.exists() || !checkApkFile(App.getContext(), saveFileName)
                    || !isSignedAsCurrentApp(App.getContext(), saveFileName)) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 8.0 安装未知来源的应用
                boolean canInstall = App.getContext().getPackageManager().canRequestPackageInstalls();
                // On Android 8.0 and later, without permission to request installs the user is
                // sent to the settings screen and this call returns without installing, so
                // installAPK must be called again once permission is granted.
                if (!canInstall) {
                    // 需要用户授权安装
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(settingsIntent, INSTALL_PACKAGES_REQUEST_CODE);
                    return;
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.prisalin.ydbox.fileprovider", file);//在AndroidManifest中的android:authorities值
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, packageArchive);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), packageArchive);
            }
            activity.startActivity(intent);
            // SplashActivity is finished once the installer has been launched.
            if (activity instanceof SplashActivity) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Int constants kept only in source; of these, this class publishes LOADING, FINISH and ERROR.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadStatus {
        int START = 6;
        int LOADING = 7;
        int FINISH = 8;
        int ERROR = 9;

    }

    /**
     * The start callback publishes no status; LOADING first appears with the first progress
     * update.
     */
    @Override
    public void start() {
    }
}
