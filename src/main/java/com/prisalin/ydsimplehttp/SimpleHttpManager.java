/*
 * Holds process-wide request settings (parameter format, charset, timeout) in a lazily created
 * singleton and sends gateway POSTs with them. The gateway URL and id are read fresh from
 * YdLocalConfigManage on every call, so they must be configured before posting. post checks that
 * configuration and its required arguments, copies the current settings into a new
 * YdWeexRequestParams, and hands it to a new SimpleNet for the network call.
 */
package com.prisalin.ydsimplehttp;

import android.text.TextUtils;

import com.prisalin.localconfig.YdLocalConfigManage;
import com.prisalin.ydsimplehttp.bean.ResponseBean;
import com.prisalin.ydsimplehttp.net.SimpleNet;
import com.prisalin.ydsimplehttp.net.YdWeexRequestParams;

import java.util.Map;

public class SimpleHttpManager<T> {
    // 字符串请求方式
    private int mParamType = YdWeexRequestParams.PARAM_TYPE_JSON;
    /**
     * Includes the "charset=" prefix because SimpleNet appends it after ";" to the content type.
     */
    private String charset = "charset=utf-8";
    private int timeout = 3000;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SimpleHttpManager instance;

    private SimpleHttpManager() {}

    public static SimpleHttpManager getInstance(){
        if(null == instance){
            synchronized (SimpleHttpManager.class){
                if(null == instance){
                    instance = new SimpleHttpManager();
                }
            }
        }
        return instance;
    }
    /**
     * Any int is stored, but YdWeexRequestParams ignores values other than JSON or FORM and keeps
     * JSON.
     */
    public void setParamType(int paramType) {
        mParamType = paramType;
    }

    public void setCharset(String charset) {
        if(!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
    }

    /**
     * Milliseconds; SimpleNet uses it for the connect, write and read timeouts alike.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getServerUrl() {
        return YdLocalConfigManage.getInstance().getGatewayUrl();
    }

    public String getGetWayId() {
        return YdLocalConfigManage.getInstance().getGatewayId();
    }


    public void post(Map<String, Object> param, final String action, String version, Class<ResponseBean> classOfT, final SimpleNet.HttpHandler<ResponseBean> responseHandler) {
        // These early failures call the handler synchronously on the caller's thread and without a
        // null check, unlike network results, which are posted to the main thread.
        if(TextUtils.isEmpty(getServerUrl()) || TextUtils.isEmpty(getGetWayId())){
            responseHandler.onFailure("-1", "请先初始化YdLocalConfig!");
            return;
        }

        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(version)) {
            responseHandler.onFailure("-1", "必要参数不能为空!");
            return;
        }

        // Settings are copied at call time, so changing them later does not affect requests
        // already built.
        YdWeexRequestParams requestParams = new YdWeexRequestParams(param, action, version);
        requestParams.setCharset(charset);
        requestParams.setParamType(mParamType);
        requestParams.setTimeout(timeout);
        new SimpleNet<ResponseBean>().postOkHttp(getServerUrl(), requestParams, classOfT, responseHandler);
    }
}
