/*
 * Downloads the offline H5 modules listed in the h5Config entry, unpacks each into its own folder
 * under the local web root, and records progress back into the same config. All downloads run on
 * one single-thread executor, so start() and loadModule() tasks run one after another. update()
 * fetches the zip, optionally checks its MD5, replaces the module folder, then saves state and
 * notifies observers. Lookups read the config synchronously on the caller's thread.
 */
package com.prisalin.h5zcache.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisalin.configuration.ConfigCenterHelper;
import com.prisalin.h5zcache.bean.H5ModuleBean;
import com.prisalin.h5zcache.messager.MessageObserverManager;
import com.prisalin.h5zcache.messager.MessagerModel;
import com.prisalin.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 离线包管理。配置中心的 h5Config 中 modules 为模块列表（name, url, version, md5, onlineUrl, sequenceNum, type, preLoad），
 * 本地状态存于 h5Config 的 h5_app_download_state（模块名 -> 模块）。
 * 模块 zip 下载并解压到 Web 服务根目录下的模块名目录，完成后发出 MSG_MODULE_STATE 消息（内容为模块 JSON）
 */
public class H5ConfigOperate {
    public static final String CONFIG_NAME = "h5Config";
    public static final String KEY_MODULES = "modules";
    public static final String KEY_STATE = "h5_app_download_state";
    public static final int MSG_MODULE_STATE = 4368;
    /** 启动时下载全部模块 */
    public static final int STRATEGY_ALL = 10001;
    /** 启动时只下载预加载模块，其余在首次使用时下载 */
    public static final int STRATEGY_PRELOAD = 10002;

    /**
     * Created lazily with double-checked locking; volatile makes the finished instance visible to
     * other threads. The first caller's context decides which application context is kept.
     */
    private static volatile H5ConfigOperate instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private boolean md5Verify = false;
    /**
     * By default start() fetches only modules whose preLoad is not "0"; the rest wait for
     * loadModule().
     */
    private int loadStrategy = STRATEGY_PRELOAD;

    private H5ConfigOperate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static H5ConfigOperate getInstance(Context context) {
        if (instance == null) {
            synchronized (H5ConfigOperate.class) {
                if (instance == null) {
                    instance = new H5ConfigOperate(context);
                }
            }
        }
        return instance;
    }

    public void setStartMd5Verify(boolean md5Verify) {
        this.md5Verify = md5Verify;
    }

    public void setLoadStrategy(int loadStrategy) {
        this.loadStrategy = loadStrategy;
    }

    public File getWebRoot() {
        // WebServer also uses this as its document root; mkdirs makes sure the directory exists
        // before anything is served from it or unzipped into it.
        File root = new File(context.getFilesDir(), "h5zcache/www");
        root.mkdirs();
        return root;
    }

    /** 按配置下载需要的模块 */
    public void start() {
        executor.execute(() -> {
            String text = ConfigCenterHelper.getInstance().getConfigSync(CONFIG_NAME, KEY_MODULES);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            List<H5ModuleBean> modules = JSON.parseArray(text, H5ModuleBean.class);
            // Sorting by sequenceNum sets the download order, and modules are then fetched one
            // after another on this thread.
            modules.sort(Comparator.comparingInt(H5ModuleBean::getSequenceNum));
            for (H5ModuleBean module : modules) {
                // A null preLoad is not equal to "0", so such a module is fetched even under
                // STRATEGY_PRELOAD.
                if (loadStrategy == STRATEGY_ALL || !"0".equals(module.getPreLoad())) {
                    update(module);
                }
            }
        });
    }

    /** 下载单个模块（已是最新时不做） */
    public void loadModule(String name) {
        executor.execute(() -> {
            H5ModuleBean remote = getRemoteModule(name);
            if (remote != null) {
                update(remote);
            }
        });
    }

    /**
     * Parses the whole modules list on each call and returns the first entry with this name. It
     * returns null if nothing matches or the config is empty.
     */
    private H5ModuleBean getRemoteModule(String name) {
        String text = ConfigCenterHelper.getInstance().getConfigSync(CONFIG_NAME, KEY_MODULES);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (H5ModuleBean m : JSON.parseArray(text, H5ModuleBean.class)) {
            if (name.equals(m.getName())) {
                return m;
            }
        }
        return null;
    }

    /** 本地已解压可用的模块；没有时为 null */
    public H5ModuleBean getLocalModule(String name) {
        String text = ConfigCenterHelper.getInstance().getConfigSync(CONFIG_NAME, KEY_STATE, name);
        H5ModuleBean bean = TextUtils.isEmpty(text) ? null : JSON.parseObject(text, H5ModuleBean.class);
        // A module counts as local only in state "2" with an existing folder. A deleted folder
        // therefore makes the module look undownloaded, and the next update fetches it again.
        if (bean != null && "2".equals(bean.getState()) && bean.getPath() != null && new File(bean.getPath()).isDirectory()) {
            return bean;
        }
        return null;
    }

    /** 本地或配置中的模块，用于取线上地址 */
    public H5ModuleBean getModule(String name) {
        H5ModuleBean local = getLocalModule(name);
        return local != null ? local : getRemoteModule(name);
    }

    /** 线上地址与 url 相同的模块名 */
    public String findModuleByOnlineUrl(String url) {
        String text = ConfigCenterHelper.getInstance().getConfigSync(CONFIG_NAME, KEY_MODULES);
        if (TextUtils.isEmpty(text) || url == null) {
            return null;
        }
        for (H5ModuleBean m : JSON.parseArray(text, H5ModuleBean.class)) {
            // Both sides lose one trailing slash before the comparison, so an onlineUrl ending in
            // "/app/" matches a url ending in "/app". The first match wins.
            if (m.getOnlineUrl() != null && trim(m.getOnlineUrl()).equals(trim(url))) {
                return m.getName();
            }
        }
        return null;
    }

    private static String trim(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private void update(H5ModuleBean module) {
        H5ModuleBean local = getLocalModule(module.getName());
        // Nothing is done when the module has no download url, or when the local copy already has
        // the same version string.
        if (TextUtils.isEmpty(module.getUrl()) || (local != null && TextUtils.equals(local.getVersion(), module.getVersion()))) {
            return;
        }
        File zip = new File(context.getFilesDir(), "h5zcache/zip/" + module.getName() + ".zip");
        File dir = new File(getWebRoot(), module.getName());
        // keepLocal stays true until the old folder is about to be deleted. A failed download or
        // MD5 check therefore leaves a working local copy and its saved state untouched.
        boolean keepLocal = local != null;
        try {
            zip.getParentFile().mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(module.getUrl()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("download failed " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                    copy(in, out);
                }
            }
            module.setZipPath(zip.getPath());
            module.setState("1");
            // The check runs only when it is enabled and an md5 is configured. The comparison
            // ignores case, while md5() returns lowercase hex.
            if (md5Verify && !TextUtils.isEmpty(module.getMd5()) && !module.getMd5().equalsIgnoreCase(md5(zip))) {
                throw new IOException("md5 mismatch " + module.getName());
            }
            keepLocal = false;
            // The old folder is removed before unzipping so that files dropped from the new
            // package do not linger.
            deleteDir(dir);
            unzip(zip, dir);
            module.setPath(dir.getPath());
            module.setState("2");
        } catch (Exception e) {
            LogUtils.getInstance().e("H5", "offline package " + module.getName() + " failed: " + e);
            return;
        } finally {
            if (!keepLocal) {
                saveState(module);
            }
        }
        // Reached only on success; observers receive the module, with its path and state "2", as
        // JSON.
        MessageObserverManager.notify(new MessagerModel(MSG_MODULE_STATE, JSON.toJSONString(module)));
    }

    /**
     * Reads the whole state map, replaces this module's entry and writes the map back.
     * synchronized keeps concurrent callers from interleaving that read and write.
     */
    private synchronized void saveState(H5ModuleBean module) {
        String text = ConfigCenterHelper.getInstance().getConfigSync(CONFIG_NAME, KEY_STATE);
        JSONObject state = TextUtils.isEmpty(text) ? new JSONObject() : JSON.parseObject(text);
        state.put(module.getName(), JSON.toJSON(module));
        JSONObject update = new JSONObject();
        update.put(KEY_STATE, state);
        ConfigCenterHelper.getInstance().saveConfig(CONFIG_NAME, update);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        }
        // BigInteger with sign 1 treats the digest as positive, and %032x restores leading zeros,
        // which gives 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The trailing separator keeps a sibling folder such as "shop2" from passing a prefix
        // check meant for "shop".
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry whose canonical path resolves outside the target, like "../x.js",
                // aborts the unzip with an IOException.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
            }
        }
    }

    private static void deleteDir(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
