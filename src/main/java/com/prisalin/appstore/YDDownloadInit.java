/*
 * Singleton that starts the store's services and then pulls remote config on a repeating timer.
 * init stores the app credentials in the local config manager, sets up the hybrid offline layer,
 * starts the Aria downloader and registers the download bridge module, in that order. Last, it
 * posts the loop runnable to the main thread. Each run calls getConfig and, while isInterval is
 * true, reposts itself after DELAY_TIME milliseconds. setIntervalDelayMin recomputes that delay,
 * drops the pending post and restarts the loop at once. Tags set through setTags go into every
 * later pull.
 */
package com.prisalin.appstore;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.Aria;
import com.prisalin.appstore.weex.module.DownloadModule;
import com.prisalin.configuration.YdConfigManage;
import com.prisalin.h5zcache.config.H5ConfigOperate;
import com.prisalin.hybrid.HybridInit;
import com.prisalin.localconfig.YdLocalConfigManage;
import com.prisalin.log.LogUtils;
import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager;

import java.util.HashMap;
import java.util.Map;

public class YDDownloadInit {

    private static final String TAG = YDDownloadInit.class.getSimpleName();
    private Map<String, Object> tags;

    private YDDownloadInit() {
    }

    public void setInterval(boolean interval) {
        // Setting false only stops the next repost; a run already queued still executes once, and
        // setting true again does not restart the loop by itself.
        isInterval = interval;
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getConfig();
            if (isInterval){
                handler.postDelayed(this, DELAY_TIME);
            }
        }
    };
    private long intervalDelayMin = 5;
    private boolean isInterval = true;

    public void setIntervalDelayMin(long intervalDelayMin) {
        this.intervalDelayMin = intervalDelayMin;
        // Minutes to milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000.
        DELAY_TIME = intervalDelayMin * 60 * 1000;
        // Clearing the queued runnable first keeps a single loop running; otherwise the old
        // schedule and the new one would both repost.
        handler.removeCallbacksAndMessages(null);
        handler.post(runnable);
    }

    /**
     * Field initializers run in declaration order, so this sees intervalDelayMin already set to 5
     * and starts at 300000 ms.
     */
    private long DELAY_TIME = intervalDelayMin * 60 * 1000;

    private static class CreateInstance {
        /**
         * The holder class is initialized by the JVM on the first getInstance call, so the
         * instance is created once and lazily.
         */
        private static YDDownloadInit instance = new YDDownloadInit();
    }

    public static YDDownloadInit getInstance() {
        return CreateInstance.instance;
    }


    public void init(Application application, String appId, String appKey, String appSecret, String channel) {
        initLocalConfig(application, appId, appKey, appSecret, channel);
        initOffline();
        initDownload(application);
        registerModule();
        // The first pull runs on a later main-looper turn, not inside init.
        handler.post(runnable);
    }

    private void initLocalConfig(Application application, String appId, String appKey, String appSecret, String channel) {
        YdLocalConfigManage.getInstance().initConfig(application, appId, appKey, appSecret, channel);
    }

    private void getConfig() {
        Map<String, Object> tags = new HashMap<>();
        // With null or empty tags the pull sends an empty map; otherwise the whole tag map is
        // nested under the single key "tags".
        if (this.tags != null && !this.tags.isEmpty()) {
            tags.put("tags", this.tags);
        }
        YdConfigManage.getInstance()
                .pullConfig(tags, new YdConfigManage.OnPullConfigListener() {

                    @Override
                    public void onSuccess(String message) {
                        LogUtils.getInstance().i("拉取配置成功 : " + message);
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtils.getInstance().i("拉取配置 执行失败 :" + message);
                    }
                });
    }

    private void initOffline() {
        HybridInit.getInstance()
                .setWebServerPort(3322)
                .init()
                .setDebug(true)
                .setLoadStrategy(H5ConfigOperate.STRATEGY_ALL)
                .setBlockImageLoad(true)
                .setStartMd5Verfy(true);
    }

    public void setTags(Map<String, Object> tags) {
        this.tags = tags;
    }

    private void initDownload(Application application) {
        Aria.init(application);
    }

    private void registerModule() {
        YdH5ModuleManager.getInstance().registerModule(DownloadModule.class, "DownloadModule");
    }

}
