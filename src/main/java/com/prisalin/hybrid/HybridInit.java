/*
 * Process-wide singleton that starts the hybrid H5 stack and holds its shared settings. init runs
 * in a fixed order: the router, the offline-package configuration, the JS bridge with its default
 * modules and network interceptor, the local web server, and then the default configuration. The
 * chainable setters configure this singleton and the SDK managers it forwards to. The local
 * server's port is saved in shared preferences, so later launches try the same port and fall back
 * once to a system-assigned port when it is taken. The Application comes from the local config
 * manager at construction, and the offline-package and server methods depend on it being non-null.
 */
package com.prisalin.hybrid;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.prisalin.configuration.YdConfigManage;
import com.prisalin.configuration.util.SpUtils;
import com.prisalin.h5zcache.OfflinePackageInit;
import com.prisalin.h5zcache.config.H5ConfigOperate;
import com.prisalin.h5zcache.webserver.WebServer;
import com.prisalin.hybrid.config.UiConfig;
import com.prisalin.hybrid.http.H5LocalNetManager;
import com.prisalin.hybrid.http.interceptor.DefalutH5LocalNetInterceptor;
import com.prisalin.hybrid.module.CommonModule;
import com.prisalin.hybrid.module.H5NavigatorModule;
import com.prisalin.hybrid.module.H5NetModule;
import com.prisalin.hybrid.module.StatusModule;
import com.prisalin.hybrid.view.CustomizeUiFactory;
import com.prisalin.hybrid.view.ICustomizeUi;
import com.prisalin.hybrid.view.InnerCustomerUi;
import com.prisalin.hybrid.watermark.WaterMarkConfig;
import com.prisalin.localconfig.YdLocalConfigManage;
import com.prisalin.log.LogUtils;
import com.prisalin.ydrouter.YdRouterManager;
import com.prisalin.ydx5webview.jsbridge.YdH5ConfigManager;
import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager;
import com.prisalin.ydx5webview.jsbridge.YdH5SdkManager;
import com.prisalin.ydx5webview.jsbridge.YdWebView;
import com.prisalin.ydx5webview.jsbridge.YdX5Manager;
import com.prisalin.ydx5webview.jsbridge.net.AbstractH5Net;
import com.prisalin.ydx5webview.jsbridge.net.H5Encryption;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 混合框架初始化类
 */
 public class HybridInit {

    /**
     * Declared volatile so the double-checked locking in getInstance never publishes a partly
     * constructed instance.
     */
    private static volatile HybridInit instance; //单例
    private WebServer fileServer; //WebServer引用
    private int webServerPort = 0; //本地服务器端口号默认为0
    private AbstractNavigatorDispatcher iNavigatorDispatcher; //路由接口
    private CustomizeUiFactory mCustomizeUiFactory = new InnerCustomerFactory(); //H5页面顶部样式自定义实现类
    private boolean loadIgnoreRouter = false; //是否不使用路由加载H5页面
    /**
     * Set to true only after every step of init has finished.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false); //HybridInit是否初始化过
    private UiConfig globalUiConfig; //顶部样式配置类
    /**
     * Only ever 0 or 1, because a bind failure is retried at most once.
     */
    private int retryCount = 0; //尝试启动本地WebServer次数
    private WaterMarkConfig globalWaterMarkConfig; //水印配置类
    private Application mApplication; //上下文环境

    private HybridInit() {
        // 获取Application对象
        mApplication = YdLocalConfigManage.getInstance().getApplication();
    }

    //单例模式
    public static HybridInit getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both passed the first check from each building
        // an instance.
        if (instance == null) {
            synchronized (HybridInit.class) {
                if (instance == null) {
                    instance = new HybridInit();
                }
            }
        }
        return instance;
    }

    //HybridInit初始化
    public HybridInit init() {
        // Returns early when init has already succeeded. If any step throws, the exception is
        // printed and the flag stays false. The steps before it have already run, and the next
        // init call runs the whole sequence again.
        if (isInit.get()) {
            LogUtils.getInstance().e("H5", "HybridInit has Inited");
            return this;
        }
        try {
            YdRouterManager.getInstance().init();
            //初始化离线包
            OfflinePackageInit.getInstance().configCenterInit();
            //H5初始化
            initBridge();
            //启动本地web服务
            startWebserver();
            //初始化固定配置信息
            YdConfigManage.getInstance().setDefaultConfig();
            isInit.set(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    //H5初始化
    public void initBridge() {
        //x5内核初始化
        YdX5Manager.init();
        //注册H5默认模块
        initH5DefaultModule();
        //设置jsbridge自带网络请求拦截器
        H5LocalNetManager.getInstance().setNetInterceptor(new DefalutH5LocalNetInterceptor());
    }

    //自定义网络请求（主调设置H5网络请求实现）
    public HybridInit setH5Net(AbstractH5Net h5Net) {
        YdH5SdkManager.getInstance().setH5Net(h5Net);
        return this;
    }

    //扩展自定义加密及解密方法
    public HybridInit setH5EncryptionMap(int protocol, H5Encryption h5Encryption) {
        YdH5SdkManager.getInstance().setH5EncryptionMap(protocol, h5Encryption);
        return this;
    }

    //调试模式（打印日志+ Chrome调试端口开启）
    public HybridInit setDebug(boolean debug) {
        // Remote debugging of web contents exists only from API 19, so on older versions only the
        // log flag changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            YdWebView.setWebContentsDebuggingEnabled(debug);
        }
        LogUtils.getInstance().setDebug(debug);
        return this;
    }

    //初始化自带模块
    private void initH5DefaultModule() {
        // Each module class is registered with the bridge manager under the name given next to it.
        YdH5ModuleManager.getInstance().registerModule(H5NavigatorModule.class, "navigator");
        YdH5ModuleManager.getInstance().registerModule(H5NetModule.class, "http");
        YdH5ModuleManager.getInstance().registerModule(CommonModule.class, "common");
        YdH5ModuleManager.getInstance().registerModule(StatusModule.class, "statusBar");
    }

    //离线包拦截器（主调设置是否开启MD5验证）
    public HybridInit setStartMd5Verfy(boolean md5) {
        // Does nothing when no Application was found; setLoadStrategy behaves the same way.
        if (null != mApplication) {
            H5ConfigOperate.getInstance(mApplication.getApplicationContext()).setStartMd5Verify(md5);
        }
        return this;
    }

    //设置离线包加载策略
    public HybridInit setLoadStrategy(int strategy) {
        if (null != mApplication) {
            H5ConfigOperate.getInstance(mApplication.getApplicationContext()).setLoadStrategy(strategy);
        }
        return this;
    }

    //启动离线包
    public HybridInit startH5Zcache() {
        try {
            // Throws into its own catch, so a missing Application is only printed and the call
            // still returns normally.
            if (null == mApplication) {
                throw new NullPointerException("HybridInit中mApplication不能为空");
            }
            H5ConfigOperate.getInstance(mApplication).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    //启动本地服务端口
    public void startWebserver() {
        // Unlike startH5Zcache, this throws to the caller. When called from init the exception
        // lands in init's catch and isInit stays false.
        if (null == mApplication) {
            throw new NullPointerException("HybridInit中mApplication不能为空");
        }
        // A port saved by an earlier successful start overrides the field; the default of -1 means
        // none was saved. This also overrides a value passed to setWebServerPort, so that setter
        // only matters until the first successful start.
        Integer port = (Integer) SpUtils.get(mApplication, "web_server_port", -1);
        if (port != -1) {
            this.webServerPort = port;
        }
        innerStartServer();
    }

    //启动本地WebServer
    private void innerStartServer() {
        try {
            // A running server is reused. A null or stopped one is replaced by a new server on
            // webServerPort, where 0 lets the system pick a free port.
            if (null == fileServer || !fileServer.isAlive()) {
                fileServer = new WebServer(mApplication.getApplicationContext(), webServerPort);
                fileServer.start();
            }
            // Reads back the real port, so a request for 0 becomes the assigned port, for example
            // 43210. That port is then saved for the next launch.
            webServerPort = fileServer.getListeningPort();
            LogUtils.getInstance().e("H5", "WebServer启动成功 端口号为：" + webServerPort);//输出WebServer启动日志
            SpUtils.put(mApplication, "web_server_port", webServerPort);//离线存入端口号
            // Reset on success so that a later bind failure gets its own retry.
            retryCount = 0;
        } catch (IOException e) {
            e.printStackTrace();
            // Only bind failures are retried; other IOExceptions are printed and the server stays
            // down. Example: saved port 8080 is busy and retryCount is 0, so the port becomes 0,
            // the count becomes 1, and the method calls itself. If that bind also fails, the count
            // of 1 makes it reset to 0 and return with no server.
            if (e instanceof java.net.BindException) {//端口号被占用
                if (retryCount == 1) {//只重试一次
                    retryCount = 0;
                    return;
                }
                LogUtils.getInstance().e("H5", "端口号可能被占用开始自动分配");//日志输出
                this.webServerPort = 0;//运行时端口号为0
                retryCount++;
                innerStartServer();
            }
        }
    }

    //结束本地WebServer
    public void stopWebServer() {
        try {
            // Stops only a running server. The fileServer reference stays set, so a later
            // innerStartServer sees it is not alive and builds a new one.
            if (fileServer != null && fileServer.isAlive()) {
                fileServer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //设置是否阻塞图片加载
    public HybridInit setBlockImageLoad(boolean blockImageLoad) {
        YdH5ConfigManager.getInstance().setBlockImageEnable(blockImageLoad);
        return this;
    }

    //获取本地服务端口
    public int getWebServerPort() {
        // Returns the live port while the server runs. Otherwise it returns the last requested or
        // recorded value, which is 0 if no start has succeeded and none was set.
        if (getServerStatus()) {
            return fileServer.getListeningPort();
        } else {
            return webServerPort;

        }

    }

    //获取Web服务运行状态
    public boolean getServerStatus() {
        return fileServer != null && fileServer.isAlive();
    }

    /**
     * 设置服务端口号，超出范围时为0
     */

    public HybridInit setWebServerPort(int webServerPort) {
        // Accepts 0 through 65535. Negatives and anything above 65535 become 0.
        if (webServerPort >= 0 && webServerPort <= 65535) {
            this.webServerPort = webServerPort;
        } else {
            this.webServerPort = 0;//运行时端口号为0
        }

        return this;
    }

    //注入路由实现（主调需重写该方法并实现对应H5跳转逻辑）
    public HybridInit setNavigatorDispatcher(AbstractNavigatorDispatcher mNavigatorDispatcher) {
        this.iNavigatorDispatcher = mNavigatorDispatcher;
        return this;
    }

    //是否忽略路由跳转
    public boolean isLoadIgnoreRouter() {
        return loadIgnoreRouter;
    }

    //设置是否忽略路由跳转
    public HybridInit setLoadIgnoreRouter(boolean loadIgnoreRouter) {
        this.loadIgnoreRouter = loadIgnoreRouter;
        return this;
    }

    //获取路由接口
    public AbstractNavigatorDispatcher getNavigatorDispatcher() {
        return iNavigatorDispatcher;
    }

    //注入顶部样式处理类
    public HybridInit setCustomizeUiFactory(CustomizeUiFactory mCustomizeUiFactory) {
        // Not null-checked; this replaces the built-in InnerCustomerFactory default, and the
        // getter returns whatever was set.
        this.mCustomizeUiFactory = mCustomizeUiFactory;
        return this;
    }

    //获取顶部样式处理接口
    public CustomizeUiFactory getCustomizeUiFactory() {
        return mCustomizeUiFactory;
    }

    //设置全局的顶部栏样式配置类
    public HybridInit setGlobalUiConfig(UiConfig config) {
        this.globalUiConfig = config;
        return this;
    }

    //获取全局的顶部栏样式配置类
    public UiConfig getGlobalUiConfig() {
        return this.globalUiConfig;
    }

    //获取水印配置类
    public WaterMarkConfig getGlobalWaterMarkConfig() {
        return globalWaterMarkConfig;
    }

    //设置水印配置类
    public HybridInit setGlobalWaterMarkConfig(WaterMarkConfig mWaterMarkConfig) {
        this.globalWaterMarkConfig = mWaterMarkConfig;
        return this;
    }

    //内置H5顶部样式处理类
    public static final class InnerCustomerFactory implements CustomizeUiFactory {
        @Override
        public ICustomizeUi create(Activity activity) {
            return new InnerCustomerUi(activity);
        }
    }
}
