/*
 * Exposes Aria-based app downloads to H5 pages through JavaScript-interface methods: pages start,
 * stop, resume, cancel and install downloads by url, and query each app's state (7 not installed
 * and not downloaded, 8 installed and openable, 9 installed with an update, otherwise Aria's task
 * state). Aria task events reach this module through the listener proxy. Each event pushes a
 * progress snapshot to the callbacks queued by updateDownloadInfo, which are then dropped.
 * Completion calls installApp, which checks the APK, opens the installer and sets hasToInstallApp.
 * The next onActivityResume then reports fresh states to every page registered with
 * registerResumeApp and clears the flag.
 */
package com.prisalin.appstore.weex.module;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.prisalin.appstore.utils.DeviceUtil;
import com.prisalin.appstore.utils.FileUtil;
import com.prisalin.log.LogUtils;
import com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadModule extends BaseH5Module {

    /**
     * Threshold used by onWait and onPre: they push a snapshot only when more than two tasks are
     * running, so three running gives a push and two gives none.
     */
    private static final int MAX_TASK_COUNT = 2;

    /**
     * Holds the last callback passed to downloadSize. setSize reports to it again after each
     * start, cancel and completion, so it is reused rather than removed.
     */
    YdCompletionHandler<JSONObject> downloadSizeCallback;

    //是否打开过app安装界面
    private boolean hasToInstallApp;

    /**
     * Yields null when the directory neither exists nor can be created, because getPath reports
     * failure that way instead of throwing.
     */
    public static String getDownloadPath(Context context) {
        return getPath("data/data/" + context.getPackageName() + "/download/");
    }

    /**
     * 获取目录路径,不存在则创建,创建失败返回null
     */
    public static String getPath(String url) {
        File file = new File(url);
        if (file.exists()) {
            return url;
        }
        if (file.mkdirs()) {
            return url;
        }
        return null;
    }

    String TAG = "yd_log-gx--DownloadModule--";
    /**
     * state: 7 未安装并没下载       8   已安装 可打开       9 已安装 可更新
     */

    /**
     * 更新界面进度的回调
     */
    CopyOnWriteArrayList<YdCompletionHandler<JSONObject>> updateCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Keyed by page name, so a page that registers again replaces its earlier callback and app
     * list. Created lazily in registerResumeApp and null until then.
     */
    Map<String, ResumeCallback> resumeCallbacks;

    public DownloadModule() {
    }

    String url = null;
    String packageName = null;
    String version = null;

    /**
     * Registers this module with Aria so the listener proxy delivers task events here.
     * getDownloadList, updateDownloadInfo and start call it first, so events flow once any of them
     * has run.
     */
    private void init() {
        Aria.download(this).register();
    }

    @JavascriptInterface
    public void log(Object arg) {
        LogUtils.getInstance().i("weex: " + arg);
    }

    /**
     * 获取 下载任务列表
     *
     * @param arg      未使用
     * @param callback 返回 downloadList：任务列表的 json 字符串，
     *                 已完成且已安装的任务 state 改为 8(打开) 或 9(更新)
     */
    @JavascriptInterface
    public void getDownloadList(Object arg, YdCompletionHandler<JSONObject> callback) {
        init();
        List<DownloadEntity> taskList = Aria.download(this).getTaskList();
        //如果没有数据在这里判断下 防止空指针
        if (taskList == null) taskList = new ArrayList<>();
        for (int i = 0; i < taskList.size(); i++) {
            // Per the doc above, state 1 marks a finished task, and only those entries are checked
            // against installed apps. Their getStr() JSON supplies packageName and version.
            if (taskList.get(i).getState() == 1) {
                JSONObject jsonObject = (JSONObject) JSON.parse(taskList.get(i).getStr());
                String packageName = jsonObject.getString("packageName");
                String version = jsonObject.getString("version");
                // first tells whether the package is installed and second whether an update
                // applies. For example, (true, true) becomes 9, (true, false) becomes 8, and
                // (false, any) keeps Aria's state.
                Pair<Boolean, Boolean> appInstall = DeviceUtil.isAppInstalled(getContext(), packageName, version);
                if (appInstall.first) {
                    if (appInstall.second) {
                        taskList.get(i).setState(9);//更新
                    } else {
                        taskList.get(i).setState(8);//打开
                    }
                }
            }
        }
        // The list is sent back as a JSON string inside downloadList, not as an array, so the page
        // must parse it again.
        String listString = FastJsonInstrumentation.toJSONString(taskList);
        // With a null callback the install checks above still run, but nothing is returned.
        if (callback != null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("downloadList", listString);
            callback.complete(resultJson);
        }
    }

    /**
     * 注册下载进度回调，下一次任务状态变化时回调一次后移除
     *
     * @param arg      未使用
     * @param callback 返回 fileSize、percentSize、url、state、percent、extend
     */
    @JavascriptInterface
    public void updateDownloadInfo(Object arg, YdCompletionHandler<JSONObject> callback) {
        init();
        // Each callback is completed once by the next sendMessage and then removed, so a page must
        // call this again for every further update.
        updateCallbacks.add(callback);
    }

    @JavascriptInterface
    public void getDownInfo(Object params, YdCompletionHandler<JSONObject> callback) {
        LogUtils.getInstance().e("调用getDownInfo " + params.toString());
        // params must be a JSON object string holding url, packageName and version. A null params
        // throws before anything is reported.
        JSONObject paramsJsonObject = JSONObject.parseObject(params.toString());
        String url = paramsJsonObject.getString("url");
        String packageName = paramsJsonObject.getString("packageName");
        String version = paramsJsonObject.getString("version");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);

        // An installed app takes priority over any download record: it reports 8 or 9 with percent
        // 100 even while a task for the url still exists.
        Pair<Boolean, Boolean> appInstall = DeviceUtil.isAppInstalled(getContext(), packageName, version);
        if (appInstall.first) {
            if (appInstall.second) {
                LogUtils.getInstance().e("手机已经安装app 显示更新");
                jsonObject.put("state", 9);//更新
            } else {
                LogUtils.getInstance().e("手机已经安装app 显示打开");
                jsonObject.put("state", 8);//打开
            }
            jsonObject.put("percent", 100);//100
        } else {
            // When the app is not installed, the first Aria entity for the url gives state and
            // percent. If there is no entity, the app was never downloaded and is reported as 7
            // with 0 percent.
            DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(url);
            if (entity == null) {
                jsonObject.put("state", 7);//首次下载
                jsonObject.put("percent", 0);//获取当前的百分比
            } else {
                jsonObject.put("state", entity.getState());//获取当前的state
                jsonObject.put("percent", entity.getPercent());//获取当前的百分比
            }
        }
        callback.complete(jsonObject);
    }

    @JavascriptInterface
    public void getDownListInfo(Object params, YdCompletionHandler<JSONArray> callback) {
        // Returns early without a callback, so the app list is never parsed.
        if (callback == null) {
            return;
        }
        // params must be a JSON array string of objects holding url, packageName and version.
        JSONArray array = getLocalDownloadInfo(params.toString());
        callback.complete(array);
    }

    //获取本地app下载信息
    private JSONArray getLocalDownloadInfo(String appsJsonString) {
        // Applies getDownInfo's state rules to each app and keeps the input order, so an empty
        // array yields an empty response. Both getDownListInfo and onActivityResume use it.
        JSONArray appsList = JSON.parseArray(appsJsonString);
        JSONArray response = new JSONArray();
        for (int i = 0; i < appsList.size(); i++) {
            JSONObject applicationInfo = appsList.getJSONObject(i);
            String url = applicationInfo.getString("url");
            String packageName = applicationInfo.getString("packageName");
            String version = applicationInfo.getString("version");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);

            Pair<Boolean, Boolean> appInstall = DeviceUtil.isAppInstalled(getContext(), packageName, version);
            if (appInstall.first) {
                if (appInstall.second) {
                    LogUtils.getInstance().e("手机已经安装app 显示更新");
                    jsonObject.put("state", 9);//更新
                } else {
                    LogUtils.getInstance().e("手机已经安装app 显示打开");
                    jsonObject.put("state", 8);//打开
                }
                jsonObject.put("percent", 100);//100
            } else {
                DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(url);
                if (entity == null) {
                    jsonObject.put("state", 7);//首次下载
                    jsonObject.put("percent", 0);//获取当前的百分比
                } else {
                    jsonObject.put("state", entity.getState());//获取当前的state
                    jsonObject.put("percent", entity.getPercent());//获取当前的百分比
                }
            }
            response.add(jsonObject);
        }
        return response;
    }

    /**
     * @param arg      null
     * @param callback JSONObject
     *                 "taskSize":任务总数
     *                 "runningTaskSize":正在下载的任务数
     */
    @JavascriptInterface
    public void downloadSize(Object arg, YdCompletionHandler<JSONObject> callback) {
        // The callback is kept so later start, cancel and completion events refresh the counts. A
        // null callback clears it, and setSize then reports to nobody.
        this.downloadSizeCallback = callback;
        setSize();
    }

    private void setSize() {
        // runningTaskSize is the size of Aria's not-complete list, and a null list counts as 0.
        // For example, 5 tasks of which 2 are complete give taskSize 5 and runningTaskSize 3.
        List<DownloadEntity> allNotCompleteTask = Aria.download(this).getAllNotCompleteTask();
        List<DownloadEntity> taskList = Aria.download(this).getTaskList();
        JSONObject result = new JSONObject();
        if (taskList == null) {
            result.put("taskSize", 0);
        } else {
            result.put("taskSize", taskList.size());
        }
        if (allNotCompleteTask == null) {
            result.put("runningTaskSize", 0);
        } else {
            result.put("runningTaskSize", allNotCompleteTask.size());
        }
        if (downloadSizeCallback != null) {
            downloadSizeCallback.complete(result);
        }
    }

    /**
     * 添加下载任务
     */
    private long addTask(String url, String extend) {
        // Returns -1 instead of a task id in three cases: an empty url, a url ending in a slash,
        // or a name that resolves outside the download directory.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        File dFile = getContext().getExternalFilesDir("download");
        if (!dFile.exists()) {
            dFile.mkdirs();
        }
        // The file name is everything after the last slash, so …/apps/a.apk gives a.apk. Any query
        // string stays part of the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }
        // Rejects names such as .. that resolve to the directory itself or to its parent.
        if (!isInsideDir(dFile, fileName)) {
            return -1;
        }
        //设置文件保存的完整路径
        String filePath = dFile.getAbsolutePath().concat("/").concat(fileName);
        // add() creates the task and returns its id. startTask then resumes that id to begin the
        // transfer.
        return Aria.download(this)
                .load(url)  //读取下载地址
                .setExtendField(extend) //自定义参数
                .setFilePath(filePath) //设置文件保存路径
                .add(); //创建下载任务
    }

    /**
     * Resolves both paths to canonical form and requires the target to lie strictly below dir. For
     * example, dir /d with a.apk gives /d/a.apk, which starts with /d/ and is longer, so it
     * passes. A name of .. gives /, which fails the prefix test. The length check rejects a name
     * that resolves to dir itself, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String fileName) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base) && target.length() > base.length();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * 启动下载
     */
    @JavascriptInterface
    public void start(Object params) {
        // A null params is ignored; any other parse error is caught below and only logged.
        if(params == null){
            return;
        }
        init();
        try {
            JSONObject temp = JSONObject.parseObject(params.toString());
            String download_url = temp.getString("url");
            // The whole request JSON becomes the task's extend field, so snapshots and
            // getDownloadList can read packageName and version back from it.
            String extend = params.toString();

            // Without storage write permission, the task starts only after PermissionX reports
            // every requested permission granted. If the context is not a FragmentActivity,
            // nothing starts and nothing is reported.
            int permission = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (getContext() instanceof FragmentActivity) {
                    PermissionX.init((FragmentActivity) getContext()).permissions(WRITE_EXTERNAL_STORAGE)
                            .onExplainRequestReason((ExplainScope scope, List<String> deniedList) -> {
                                scope.showRequestReasonDialog(deniedList, "需要您同意权限才能下载应用", "允许", "拒绝");
                            })
                            .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                                scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "允许", "拒绝");
                            })
                            .request((bo, gran, denied) -> {
                                if (bo) {
                                    startTask(extend, download_url);
                                }
                            });
                }
            } else {
                startTask(extend, download_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "start---------Exception:" + e);
        }
    }

    /**
     * Adds the task, resumes it by its id to begin downloading, then refreshes the counts for the
     * downloadSize callback.
     */
    public void startTask(String extend, String download_url) {
        Log.d(TAG, "start---------:" + download_url + "  extend: " + extend);
        long mTaskId = addTask(download_url, extend);
        Log.d(TAG, "start--------- mTaskId:" + mTaskId);
        Aria.download(this)
                .load(mTaskId)
                .resume();
        setSize();
    }

    @JavascriptInterface
    public void resume(Object params) {
        // Like stop and cancel, acts on the first Aria entity recorded for the url and does
        // nothing if none exists. A null params throws.
        JSONObject temp = JSONObject.parseObject(params.toString());
        String download_url = temp.getString("url");
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(download_url);
        if (entity != null) {
            Aria.download(this).load(entity.getId()).resume();
        }
    }

    @JavascriptInterface
    public void stop(Object params) {
        JSONObject temp = JSONObject.parseObject(params.toString());
        String download_url = temp.getString("url");
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(download_url);
        if (entity != null) {
            Aria.download(this)
                    .load(entity.getId())
                    .stop();
        }
    }

    @JavascriptInterface
    public void cancel(Object params) {
        JSONObject temp = JSONObject.parseObject(params.toString());
        String download_url = temp.getString("url");
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(download_url);
        if (entity != null) {
            Aria.download(this).load(entity.getId()).cancel(true);
        }
    }

    @JavascriptInterface
    public void reStart(Object params) {
        // The existing task for the url is cancelled first, so start then adds a fresh task for
        // the same url.
        cancel(params);
        start(params);
    }

    @JavascriptInterface
    public void install(Object params) {
        LogUtils.getInstance().e(params.toString());
        JSONObject temp = JSONObject.parseObject(params.toString());
        String url = temp.getString("url");
        // Passes the request JSON so installApp can first check the installed version and open the
        // app instead when it is already current.
        installApp(url, temp);
    }

    @JavascriptInterface
    public void startAll(Object params) {
        Aria.download(this).resumeAllTask();
    }

    @JavascriptInterface
    public void stopAll(Object params) {
        Aria.download(this).stopAllTask();
    }

    @JavascriptInterface
    public void cancelAll(Object params) {
        Aria.download(this).removeAllTask(true);
    }

    /**
     * 注销 Aria 下载监听
     */
    void unRegister() {
        // Counterpart of init: after this, task events stop reaching this module until init runs
        // again.
        Aria.download(this).unRegister();
    }

    @JavascriptInterface
    public void open(Object params) {
        // Only packageName is read; the app is opened by package, and any url in the request is
        // ignored.
        JSONObject temp = JSONObject.parseObject(params.toString());
        String packageName = temp.getString("packageName");
        DeviceUtil.openApp(getContext(), packageName);
    }

    /**
     * 任务在下列一组情况下，将会回调此方法：
     * 1.创建一个任务，遇到相同的任务，并且任务已经处于等待或者正在下载
     * 2.只有在最大任务数大于1，此时有任务正在下载，新建的任务将会回调此方法
     */
    void onWait(DownloadTask task) {
        Log.d(TAG, "wait ==> " + task.getDownloadEntity().getKey());
        List<DownloadEntity> dRunningTask = Aria.download(this).getDRunningTask();
        // A null running list counts as none, so nothing is sent.
        if (dRunningTask != null && dRunningTask.size() > MAX_TASK_COUNT) {
            sendMessage(task);
        }
    }

    /**
     * 任务预处理的时候会回调此方法
     */
    protected void onPre(DownloadTask task) {
        Log.d(TAG, "onPre");
        List<DownloadEntity> dRunningTask = Aria.download(this).getDRunningTask();
        if (dRunningTask != null && dRunningTask.size() > MAX_TASK_COUNT) {
            sendMessage(task);
        }
    }

    /**
     * 任务开始的时候会回调此方法
     */
    void taskStart(DownloadTask task) {
        Log.d(TAG, "onStart");
        sendMessage(task);
    }

    /**
     * 进度
     */
    protected void running(DownloadTask task) {
        Log.d(TAG, "running..." + task.getExtendField());
        sendMessage(task);
    }

    /**
     * 恢复任务的时候会回调此方法
     */
    void taskResume(DownloadTask task) {
        Log.d(TAG, "resume");
        sendMessage(task);
    }

    /**
     * 停止任务的时候会回调此方法
     */
    void taskStop(DownloadTask task) {
        Log.d(TAG, "stop");
        sendMessage(task);
    }

    /**
     * 取消任务的时候会回调此方法
     */
    void taskCancel(DownloadTask task) {
        Log.d(TAG, "cancel");
        sendMessage(task);
        // The task count changes on cancel, so the counts are refreshed for the downloadSize
        // callback.
        setSize();
    }

    /**
     * 任务失败的时候会回调此方法
     */
    void taskFail(DownloadTask task) {
        Log.d(TAG, "fail");
        sendMessage(task);
    }

    /**
     * 任务完成的时候会回调此方法
     */
    void taskComplete(DownloadTask task) {
        Log.d(TAG, "path ==> " + task.toString());
        try {
            // The progress snapshot goes out before the install attempt. installApp receives the
            // task key, which snapshots report as the url, and no params, so the installed-version
            // check is skipped. Any exception is only logged.
            sendMessage(task);

            //下载完成后安装
            installApp(task.getKey(), null);
            setSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册页面恢复回调,app回到前台且打开过安装界面时,回调 apps 列表的本地下载状态
    @JavascriptInterface
    public void registerResumeApp(Object params, YdCompletionHandler<JSONArray> resultCallback) {
        LogUtils.getInstance().e("registerResume");
        // If page or apps is missing, the registration is left unchanged. apps is kept as raw JSON
        // and evaluated again on each qualifying resume.
        JSONObject paramsJsonObject = JSONObject.parseObject(params.toString());
        String page = paramsJsonObject.getString("page");
        String paramsJsonString = paramsJsonObject.getString("apps");//app列表

        //防止用户不传
        if (page != null && paramsJsonString != null) {
            if (resumeCallbacks == null) {
                resumeCallbacks = new ConcurrentHashMap<>();
            }
            resumeCallbacks.put(page, new ResumeCallback(resultCallback, paramsJsonString));
        }
        LogUtils.getInstance().e(String.valueOf(resumeCallbacks));
    }

    @Override
    public void onActivityResume() {
        // Only a resume that follows an opened installer reports states, so returning from the
        // install screen shows 8 or 9 for apps installed meanwhile.
        LogUtils.getInstance().e("onActivityResume");
        //优先判断一下是否执行了app安装代码
        if (hasToInstallApp) {
            // Every registered page gets its callback again on each qualifying resume; callbacks
            // are not removed here.
            if (resumeCallbacks != null && resumeCallbacks.size() > 0) {
                Collection<ResumeCallback> resumeCallbackList = resumeCallbacks.values();
                for (ResumeCallback callback : resumeCallbackList) {
                    JSONArray response = getLocalDownloadInfo(callback.appsJsonString);
                    LogUtils.getInstance().e("本地下载状态:" + response.toString());
                    callback.resultCallback.complete(response);
                }
            }
        }
        //不管是否执行app安装代码都需要恢复标志位
        hasToInstallApp = false;
    }

    /**
     * 更新信息
     *
     * @param task
     */
    private synchronized void sendMessage(DownloadTask task) {
        // Synchronized so two task events cannot both take the same queued callbacks before they
        // are removed.
        if (task == null) return;
        try {
            long fileSize = task.getFileSize();
            String key = task.getKey();
            String extendField = task.getExtendField();
            int state = task.getState();
            int percent = task.getPercent();
            if (updateCallbacks != null) {
                JSONObject result = new JSONObject();
                result.put("fileSize", FileUtil.formatFileSize(fileSize));
                // Bytes done are estimated from the whole-number percent; for example, 2,000,000
                // bytes at 45 gives 900,000 before formatting.
                result.put("percentSize", FileUtil.formatFileSize(fileSize * percent / 100));
                result.put("url", key);
                result.put("state", state);
                result.put("percent", percent);
                result.put("extend", extendField);
                Log.d(TAG, "updateCallback ==> " + result.toJSONString());
                // Taking a snapshot and removing exactly those callbacks means one added during
                // completion waits for the next event instead of being lost.
                List<YdCompletionHandler<JSONObject>> done = new ArrayList<>(updateCallbacks);
                for (YdCompletionHandler<JSONObject> callback : done) {
                    callback.complete(result);
                }
                updateCallbacks.removeAll(done);
            }
        } catch (Exception e) {
            // An exception here, including one thrown by a page callback, stops the loop before
            // removeAll. All snapshot callbacks then stay queued for the next event.
            e.printStackTrace();
        }
    }

    /**
     * Chooses between opening, installing and downloading again. With params, an app whose
     * installed version is current is simply opened. Otherwise the entity for the url must point
     * to an existing file ending in .apk that passes checkApkFile before the installer opens. A
     * missing path, a missing file or a failed check restarts the download, and a non-APK file
     * cancels the task. Errors from the version check are logged, and the file checks still run.
     */
    private void installApp(String url, JSONObject params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //校验下面是否已经安装app 防止历史下载 导致历史包名也去安装
        Pair<Boolean, Boolean> appInstall = null;
        if (params != null) {
            try {
                String packageName = params.getString("packageName");
                String version = params.getString("version");
                appInstall = DeviceUtil.isAppInstalled(getContext(), packageName, version);
                if (appInstall.first && !appInstall.second) {
                    DeviceUtil.openApp(getContext(), packageName);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DownloadEntity downloadEntity = Aria.download(this).getFirstDownloadEntity(url);
        // No download record for the url means there is nothing to install.
        if (downloadEntity == null) {
            return;
        }

        String filePath = downloadEntity.getFilePath();

        LogUtils.getInstance().e("文件路径" + filePath);
        Context context = getContext();
        if (TextUtils.isEmpty(filePath)) {
            reDownloadFile(context, downloadEntity);
        } else {
            File file = new File(filePath);
            if (file.exists()) {//判断下
                if (filePath.endsWith(".apk")) {
                    if (DeviceUtil.checkApkFile(getContext(), filePath)) {
                        // Only this branch sets hasToInstallApp, once installApp has returned,
                        // which arms the report in onActivityResume.
                        DeviceUtil.installApp(context, filePath);
                        // 打开安装界面成功,更改标志位
                        hasToInstallApp = true;
                    } else {
                        reDownloadFile(context, downloadEntity);
                    }
                } else {
                    if (context instanceof Activity) {
                        Toast.makeText(context, "文件链接异常，请联系应用提供商", Toast.LENGTH_SHORT).show();
                    }
                    Aria.download(this).load(downloadEntity.getId()).cancel(true);
                }
            } else {
                reDownloadFile(context, downloadEntity);

            }
        }
    }

    //做一次异常校验 如果因为用户删除文件模块误判断为存在，重新下载下
    private void reDownloadFile(Context context, DownloadEntity downloadEntity) {
        // The toast needs an Activity context, but the restart always runs and reuses the entity's
        // task id.
        if (context instanceof Activity) {
            Toast.makeText(context, "文件异常 请重新下载", Toast.LENGTH_SHORT).show();
        }
        Aria.download(this).load(downloadEntity.getId()).reStart();
    }
}
