// Stand-in for DCloud's uni-app mini-program host SDK (io.dcloud.feature.sdk.DCUniMPSDK), a host program that
// can't be had. There is no JS engine: an applet is installed by unpacking its wgt (a zip) into the app's files,
// "runs" by being recorded as running (its IUniMP) once installed, and reports its close to the callbacks.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class DCUniMPSDK {
    public interface OnCloseCallBack {
        void onClose(String appId);
    }

    public interface CapsuleCloseButtonClickCallBack {
        void onClick(String appId);
    }

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private final Map<String, UniMP> running = new ConcurrentHashMap<>();
    private Context context;
    private OnCloseCallBack closeCallBack;
    private CapsuleCloseButtonClickCallBack capsuleCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setUniMPOnCloseCallBack(OnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public void setCapsuleCloseButtonClickCallBack(CapsuleCloseButtonClickCallBack callBack) {
        capsuleCallBack = callBack;
    }

    /** Where an installed applet's files live: files/apps/{appId}/www. */
    public File getAppRunPath(String appId) {
        return new File(context.getFilesDir(), "apps" + File.separator + appId + File.separator + "www");
    }

    public boolean isExistsApp(String appId) {
        String[] files = context == null ? null : getAppRunPath(appId).list();
        return files != null && files.length > 0;
    }

    /** Unpacks the wgt into the run path; the callback gets 1 on success, -1 and the reason otherwise. */
    public void releaseWgtToRunPath(String appId, String wgtPath, IUniMPReleaseCallBack callBack) {
        File dir = getAppRunPath(appId);
        try (ZipFile zip = new ZipFile(wgtPath)) {
            deleteDir(dir);
            String root = dir.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) throw new java.io.IOException("bad entry " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
            callBack.onCallBack(1, dir.getPath());
        } catch (Exception ex) {
            deleteDir(dir);
            callBack.onCallBack(-1, String.valueOf(ex.getMessage()));
        }
    }

    private static void deleteDir(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteDir(c);
        f.delete();
    }

    /** Opens (or brings back) an installed applet; throws when it is not installed. */
    public IUniMP openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        if (!isExistsApp(appId)) throw new Exception("applet " + appId + " is not installed");
        UniMP mp = running.get(appId);
        if (mp == null) running.put(appId, mp = new UniMP(appId));
        mp.path = configuration == null ? null : configuration.path;
        mp.showUniMP();
        return mp;
    }

    /** Starts an activity on top of the applet's task (here: the app's own task). */
    public void startActivityForUniMPTask(String appId, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The applet's capsule close button: handed to the registered callback, else the applet closes. */
    public void onCapsuleCloseButtonClick(String appId) {
        UniMP mp = running.get(appId);
        if (capsuleCallBack != null) capsuleCallBack.onClick(appId);
        else if (mp != null) mp.closeUniMP();
    }

    private class UniMP implements IUniMP {
        private final String appId;
        private String path;

        UniMP(String appId) {
            this.appId = appId;
        }

        public String getAppid() {
            return appId;
        }

        public String getCurrentPageUrl() {
            return path;
        }

        public boolean isRuning() {
            return running.get(appId) == this;
        }

        // No window: showing and hiding change nothing.
        public void showUniMP() {
        }

        public void hideUniMP() {
        }

        public void closeUniMP() {
            if (running.remove(appId, this) && closeCallBack != null) closeCallBack.onClose(appId);
        }

        public boolean sendUniMPEvent(String event, Object data) {
            return isRuning() && event != null;
        }
    }
}
