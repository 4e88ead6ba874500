/*
 * A WebView that links the page to native modules for that page. The page calls the single
 * injected Bridge object, and dispatch splits "module.method" and gets the module from the
 * attached H5SdkInstance. It then finds a matching @JavascriptInterface method by reflection and
 * runs it on the main thread. Sync results come back as the call's return text; async ones go to
 * the page's named callback through sendCallback, possibly several times for progress.
 * Native-to-page calls go through callHandler, and a view with no H5SdkInstance answers every page
 * call with code -1.
 */
package com.prisalin.ydx5webview.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.prisalin.log.LogUtils;
import com.prisalin.ydx5webview.jsbridge.callback.OnHistoryChangeListener;
import com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler;
import com.prisalin.ydx5webview.jsbridge.defalult.DefaultView;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 带 JS 桥的网页视图。
 * 页面调用原生：window._ydbridge.call("模块名.方法名", '{"data":参数, "_cb":"回调函数名"}')，
 * 同步返回 '{"code":0,"data":结果}'；异步方法的结果以 window[回调函数名](结果文本, 是否结束) 送回。
 * 原生调用页面：callHandler(名称, 参数, 回调) 执行 window._ydH5Handler(名称, 参数数组文本)。
 */
public class YdWebView extends WebView {
    public static final String BRIDGE_NAME = "_ydbridge";
    private static final String JS_HANDLER = "_ydH5Handler";
    /**
     * Main-thread handler, used to evaluate JavaScript and to run module methods requested from
     * other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private H5SdkInstance mH5SdkInstance;
    private DefaultView.ProgressBarView mProgressBarView;
    private OnHistoryChangeListener mHistoryChangeListener;

    public YdWebView(Context context) {
        super(context);
        init();
    }

    public YdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Network images can be held back at start by the global flag; onPageFinished always turns
        // them back on.
        settings.setBlockNetworkImage(YdH5ConfigManager.getInstance().isBlockImageEnable());
        // The page sees the Bridge object as window._ydbridge.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page resets the progress bar to 0 before progress callbacks arrive.
                showProgress(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Images blocked in init load only from here on, once the first page finishes.
                getSettings().setBlockNetworkImage(false);
                showProgress(100);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (mHistoryChangeListener != null) {
                    mHistoryChangeListener.onHistoryChanged(view, url, isReload);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                showProgress(progress);
            }
        });
    }

    private void showProgress(int progress) {
        if (mProgressBarView != null) {
            mProgressBarView.setProgress(progress);
        }
    }

    public void setH5SdkInstance(H5SdkInstance h5SdkInstance) {
        // Links both ways, so the instance's getWebView returns this view, which onActivityBack
        // relies on.
        mH5SdkInstance = h5SdkInstance;
        if (h5SdkInstance != null) {
            h5SdkInstance.setWebView(this);
        }
    }

    public H5SdkInstance getH5SdkInstance() {
        return mH5SdkInstance;
    }

    public void setProgressBarView(DefaultView.ProgressBarView progressBarView, Context context) {
        // Removes the old bar's view before adding the new one; passing null just removes the old
        // bar.
        if (mProgressBarView != null && mProgressBarView.getView() != null) {
            removeView(mProgressBarView.getView());
        }
        mProgressBarView = progressBarView;
        if (progressBarView != null) {
            addView(progressBarView.createView(context));
        }
    }

    public void setHistoryChangeListener(OnHistoryChangeListener listener) {
        mHistoryChangeListener = listener;
    }

    /** 调用页面注册的方法，handler 收到页面返回值 */
    public void callHandler(String method, Object[] args, ValueCallback<String> handler) {
        // Arguments become JSON text and then a quoted JS string, so the page receives text it
        // must parse. For "onBack" with null args, the script is
        // window._ydH5Handler&&window._ydH5Handler("onBack","[]"). The && guard makes it do
        // nothing on pages without the handler.
        String js = "window." + JS_HANDLER + "&&window." + JS_HANDLER + "(" + JSONObject.quote(method) + ","
                + JSONObject.quote(JSON.toJSONString(args == null ? new Object[0] : args)) + ")";
        runOnMain(() -> evaluateJavascript(js, handler));
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once; on any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Renders a value as JSON text: null or the org.json NULL as null, org.json objects and arrays
     * by their toString, strings quoted, and anything else through fastjson.
     */
    static String toJson(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return JSON.toJSONString(value);
    }

    private static String result(int code, String msg, Object data) {
        // For example, result(-1, "bad args", null) gives {"code":-1,"msg":"bad
        // args","data":null}.
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + ",\"data\":" + toJson(data) + "}";
    }

    /** 回传异步结果 */
    private void sendCallback(String callbackName, Object value, boolean complete) {
        // Without a callback name there is nowhere to send the value, so it is dropped.
        if (callbackName == null || callbackName.isEmpty()) {
            return;
        }
        String fn = "window." + callbackName;
        // For callback "cb" and value 5 with complete true, this runs
        // window.cb&&window.cb("{\"code\":0,\"msg\":\"\",\"data\":5}",true);delete window.cb, so
        // the callback is removed after its last call. Progress calls pass false and keep it.
        String js = fn + "&&" + fn + "(" + JSONObject.quote(result(0, "", value)) + "," + complete + ")"
                + (complete ? ";delete " + fn : "");
        runOnMain(() -> evaluateJavascript(js, null));
    }

    /**
     * 按"模块名.方法名"调用本页模块上带 @JavascriptInterface 的方法
     */
    public String dispatch(String method, String argStr) {
        // Splits at the last dot, so "a.b.c" means module "a.b" and method "c". No dot, or a
        // leading dot, gives dot <= 0 and is rejected.
        int dot = method == null ? -1 : method.lastIndexOf('.');
        if (dot <= 0 || mH5SdkInstance == null) {
            return result(-1, "bad method " + method, null);
        }
        BaseH5Module module = mH5SdkInstance.getModuleInstance(method.substring(0, dot));
        if (module == null) {
            return result(-1, "module not found: " + method, null);
        }
        String name = method.substring(dot + 1);
        Object data = null;
        String callbackName = null;
        try {
            if (argStr != null && !argStr.isEmpty()) {
                // The arguments are a JSON object: "data" is passed to the method and "_cb" names
                // the page callback. Text that is not a JSON object gives "bad args".
                JSONObject args = new JSONObject(argStr);
                data = args.opt("data");
                callbackName = args.optString("_cb", null);
            }
        } catch (Exception e) {
            return result(-1, "bad args", null);
        }
        // A JSON null in data reaches the method as Java null.
        if (data == JSONObject.NULL) {
            data = null;
        }
        // When both forms exist, the async form taking (Object, YdCompletionHandler) wins over the
        // one-argument form.
        Method async = find(module, name, true);
        Method sync = async == null ? find(module, name, false) : null;
        if (async == null && sync == null) {
            return result(-1, "method not found: " + method, null);
        }
        final Object arg = data;
        final String cb = callbackName;
        // Single-element arrays carry the result and the error out of the lambda, which may run on
        // another thread.
        final Object[] ret = new Object[1];
        final Exception[] err = new Exception[1];
        Runnable call = () -> {
            try {
                if (async != null) {
                    // The call itself returns at once with code 0 and data null. The handler's
                    // complete sends the final value and removes the page callback, while
                    // setProgressData sends intermediate values and keeps it.
                    async.invoke(module, arg, new YdCompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            sendCallback(cb, retValue, true);
                        }

                        @Override
                        public void complete() {
                            sendCallback(cb, null, true);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            sendCallback(cb, value, false);
                        }
                    });
                } else {
                    ret[0] = sync.invoke(module, arg);
                }
            } catch (Exception e) {
                err[0] = e;
                LogUtils.getInstance().e("H5", "call " + method + " failed " + e);
            }
        };
        // Module methods run on the main thread. A caller already on it runs the call directly,
        // since waiting there for a posted task would block the very thread that must run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            Runnable task = () -> {
                call.run();
                latch.countDown();
            };
            mainHandler.post(task);
            try {
                // The calling thread waits up to 10 seconds. On timeout, the posted task is
                // removed if it is still pending, and the page gets a timeout error.
                if (!latch.await(10, TimeUnit.SECONDS)) {
                    mainHandler.removeCallbacks(task);
                    return result(-1, "timeout: " + method, null);
                }
            } catch (InterruptedException e) {
                mainHandler.removeCallbacks(task);
                // Restores the interrupt flag before returning the error.
                Thread.currentThread().interrupt();
                return result(-1, "interrupted: " + method, null);
            }
        }
        // When the module method throws, Method.invoke wraps the exception in
        // InvocationTargetException, so its cause, the module's own exception, becomes msg.
        return err[0] != null ? result(-1, String.valueOf(err[0].getCause()), null) : result(0, "", ret[0]);
    }

    private static Method find(Object module, String name, boolean async) {
        // getMethods lists public methods, inherited ones included. The first one with this name,
        // the annotation and exactly matching parameter types is used.
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            // Parameter types must be exactly Object, plus YdCompletionHandler for the async form,
            // so a method declared with String or JSONObject parameters is not found.
            if (async && p.length == 2 && p[0] == Object.class && p[1] == YdCompletionHandler.class) {
                return m;
            }
            if (!async && p.length == 1 && p[0] == Object.class) {
                return m;
            }
        }
        return null;
    }

    /** 注入页面的唯一 JS 对象 */
    private class Bridge {
        /**
         * The annotation makes call reachable from page script, and every page call goes through
         * dispatch.
         */
        @JavascriptInterface
        public String call(String method, String argStr) {
            return dispatch(method, argStr);
        }
    }
}
