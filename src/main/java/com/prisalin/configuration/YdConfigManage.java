/*
 * Posts the app identity plus caller parameters to the configured URL. On a success envelope it
 * saves each entry of body through ConfigCenterHelper and notifies change listeners with the
 * stored result. setDefaultConfig seeds defaults for names not yet stored, always including an
 * empty h5Config. setConfigUrl and the YdLocalConfigManage application must be set before
 * pullConfig.
 */
package com.prisalin.configuration;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisalin.localconfig.YdLocalConfigManage;
import com.prisalin.log.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 配置中心：从配置服务拉取配置（响应 body 为 名称->配置 的对象）并存到本地
 */
public class YdConfigManage {
    private static final YdConfigManage INSTANCE = new YdConfigManage();
    /**
     * One client is reused for every pull.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Copy-on-write lets listeners be added while a pull is notifying them from the OkHttp thread.
     */
    private final List<OnConfigChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    /**
     * Filled by putDefaultConfig; the order in which defaults are applied is undefined.
     */
    private final Map<String, Object> defaultConfig = new HashMap<>();
    private String configUrl;

    public interface OnPullConfigListener {
        void onSuccess(String message);

        void onFail(String message);
    }

    /** 某项配置被拉取更新 */
    public interface OnConfigChangeListener {
        void onConfigChange(String name, String config);
    }

    public static YdConfigManage getInstance() {
        return INSTANCE;
    }

    /** 配置服务地址 */
    public YdConfigManage setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
        return this;
    }

    public void addConfigChangeListener(OnConfigChangeListener listener) {
        changeListeners.add(listener);
    }

    public YdConfigManage putDefaultConfig(String name, Object config) {
        defaultConfig.put(name, config);
        return this;
    }

    /** 本地没有的配置写入默认值 */
    public void setDefaultConfig() {
        // putIfAbsent keeps a caller's own h5Config default.
        defaultConfig.putIfAbsent("h5Config", new JSONObject());
        for (Map.Entry<String, Object> entry : defaultConfig.entrySet()) {
            // Only entries that are absent or empty get the default; an existing value stays even
            // when the default differs.
            if (ConfigCenterHelper.getInstance().getConfigSync(entry.getKey()) == null) {
                ConfigCenterHelper.getInstance().saveConfig(entry.getKey(), entry.getValue());
            }
        }
    }

    public void pullConfig(Map<String, Object> params, OnPullConfigListener listener) {
        YdLocalConfigManage local = YdLocalConfigManage.getInstance();
        // This failure is reported on the caller's thread; all later results arrive on an OkHttp
        // thread.
        if (TextUtils.isEmpty(configUrl) || local.getApplication() == null) {
            listener.onFail("config url or application not set");
            return;
        }
        JSONObject req = new JSONObject();
        req.put("appId", local.getGatewayId());
        req.put("appKey", local.getAppKey());
        req.put("channel", local.getChannel());
        if (params != null) {
            // Added after the identity fields, so params with the same keys override appId, appKey
            // or channel.
            req.putAll(params);
        }
        Request request = new Request.Builder().url(configUrl)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req.toJSONString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the text is kept for parsing and for
                // onSuccess.
                String text = response.body() == null ? null : response.body().string();
                try {
                    JSONObject res = JSON.parseObject(text);
                    // Fails on a non-2xx status, an unparsable or empty body, or a success flag
                    // that is false or missing. The message is the status code when there is no
                    // JSON, otherwise msg.
                    if (!response.isSuccessful() || res == null || !res.getBooleanValue("success")) {
                        listener.onFail(res == null ? "" + response.code() : res.getString("msg"));
                        return;
                    }
                    JSONObject body = res.getJSONObject("body");
                    if (body != null) {
                        for (String name : body.keySet()) {
                            // saveConfig merges into what is stored, so listeners get the merged
                            // text. Stored {"a":1} and pulled {"b":2} give {"a":1,"b":2}.
                            ConfigCenterHelper.getInstance().saveConfig(name, body.get(name));
                            String saved = ConfigCenterHelper.getInstance().getConfigSync(name);
                            for (OnConfigChangeListener l : changeListeners) {
                                l.onConfigChange(name, saved);
                            }
                        }
                    }
                    // Receives the whole response text, not just body.
                    listener.onSuccess(text);
                } catch (Exception e) {
                    // Parse errors, and exceptions thrown while saving or inside listener code
                    // within the try, all end here.
                    LogUtils.getInstance().e("config parse error " + e);
                    listener.onFail(e.toString());
                }
            }
        });
    }
}
