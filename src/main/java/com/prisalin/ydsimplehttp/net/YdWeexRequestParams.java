/*
 * Builds the parameter map for one gateway request and turns it into a request body string and a
 * matching content type. The constructor fills in action, version, the gateway id as appid and the
 * current time as req_time, and nests the caller's map under "data". getParamsString writes the
 * map either as one JSON object or as a URL-encoded form string, depending on the parameter type.
 * The charset and the timeout are only carried here, for SimpleNet to read.
 */
package com.prisalin.ydsimplehttp.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prisalin.ydsimplehttp.SimpleHttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class YdWeexRequestParams implements YdBaseRequestParams {
    public static final int PARAM_TYPE_JSON = 0; // json格式
    public static final int PARAM_TYPE_FORM = 1;

    /**
     * put and setData write into the same map, so they can overwrite the common keys added by the
     * constructor.
     */
    protected Map<String, Object> mParams = new HashMap<String, Object>();
    protected int mParamType = PARAM_TYPE_JSON;
    private String charset = "charset=utf-8";
    private int timeout = 3000; // 毫秒

    public YdWeexRequestParams(Map<String, Object> param, String action, String version){
        // A null param map leaves out the "data" key entirely.
        addCommonParams(action, version, param);
    }
    /**
     * 字符串请求方式 {@link #PARAM_TYPE_JSON} {@link #PARAM_TYPE_FORM}
     */
    public void setParamType(int paramType) {
        // Other values are ignored, so the type stays at its previous value, JSON by default.
        if (paramType == PARAM_TYPE_JSON || paramType == PARAM_TYPE_FORM) {
            mParamType = paramType;
        }
    }

    public int getParamType() {
        return mParamType;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void put(String key, Object value) {
        mParams.put(key, value);
    }

    @Override
    public Map<String, Object> getParams() {
        return mParams;
    }

    public void setData(Object value) {
        mParams.put("data", value);
    }

    private void addCommonParams(String action, String version, Map<String, Object> param) {
        mParams.put("action", action);
        mParams.put("version", version);
        mParams.put("appid", SimpleHttpManager.getInstance().getGetWayId());
        // The timestamp is taken when the params are built, not when the request is sent.
        mParams.put("req_time", System.currentTimeMillis());
        if(null != param) {
            // In JSON mode the map is nested as an object; in form mode it becomes its toString
            // text, URL-encoded, as a single value.
            setData(param);
        }
    }

    public String getCharset() {
        return charset;
    }
    public void setCharset(String charset) {
        if(!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
    }
    @Override
    public String getContentType() {
        // The two cases cover the only values setParamType accepts.
        String contentType = null;
        int paramType = getParamType();
        switch (paramType) {
            case PARAM_TYPE_JSON:
                contentType = "application/json";
                break;
            case PARAM_TYPE_FORM:
                contentType = "application/x-www-form-urlencoded";
                break;
        }
        return contentType;
    }

    @Override
    public String getParamsString() {
        StringBuilder sb = new StringBuilder();

        // Entries become key=value joined by "&" in HashMap order, with each key and value's string
        // form URL-encoded as UTF-8.
        // An example is action=a&version=1, in either order.
        if (mParamType == PARAM_TYPE_FORM) {
            if (mParams.size() > 0) {
                for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(encode(entry.getKey()));
                    sb.append("=");
                    sb.append(encode(entry.getValue()));
                }
                return sb.toString();
            }
        } else if (mParamType == PARAM_TYPE_JSON) {
            return JSON.toJSONString(mParams);
        }
        // Reached when a form-type map is empty, which yields an empty body.
        return "";
    }

    private static String encode(Object value) {
        // A null key or value is written as the text "null".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
