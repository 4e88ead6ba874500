/*
 * Stores each named config as text under "config_" plus its name through SpUtils and reads it
 * back, optionally walking nested JSON keys. getConfigSync and saveConfig lock the singleton.
 * getConfig runs the read on a single background thread and calls the listener there. saveConfig
 * merges JSON objects at the top level.
 */
package com.prisalin.configuration;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisalin.configuration.util.SpUtils;
import com.prisalin.localconfig.YdLocalConfigManage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 配置读取：每项配置以 JSON 文本按名称存放，读取时可按 key 逐层取值。回调在工作线程
 */
public class ConfigCenterHelper {
    private static final String PREFIX = "config_";
    private static final ConfigCenterHelper INSTANCE = new ConfigCenterHelper();
    /**
     * Queued getConfig requests run one at a time in order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface ConfigListener {
        void onSuccess(String config);

        void onFail(String errorMsg);
    }

    public static ConfigCenterHelper getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return YdLocalConfigManage.getInstance().getApplication();
    }

    public void getConfig(String name, ConfigListener listener, String... keys) {
        executor.execute(() -> {
            String value = getConfigSync(name, keys);
            if (value == null) {
                // A missing config and a missing key path both end here.
                listener.onFail("config not found: " + name);
            } else {
                listener.onSuccess(value);
            }
        });
    }

    /**
     * @return 取到的值（对象为 JSON 文本），没有时为 null
     */
    public synchronized String getConfigSync(String name, String... keys) {
        // Without a registered application, nothing is read or written.
        if (context() == null) {
            return null;
        }
        // Defaults to "", so an absent or empty entry is treated as missing.
        String config = (String) SpUtils.get(context(), PREFIX + name, "");
        if (config == null || config.isEmpty()) {
            return null;
        }
        if (keys == null || keys.length == 0) {
            return config;
        }
        // Stored {"a":{"b":1}}: keys "a","b" give "1", key "a" gives {"b":1} as JSON text, and
        // keys "a","b","c" give null. Text that is not JSON yields null for any key.
        Object value = parseOrSelf(config);
        for (String key : keys) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            value = ((JSONObject) value).get(key);
        }
        if (value == null) {
            return null;
        }
        // String values come back without JSON quotes.
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    /**
     * 合并保存：value 为 JSON 对象时按第一层 key 覆盖，否则整体替换
     */
    public synchronized void saveConfig(String name, Object value) {
        if (context() == null) {
            return;
        }
        // Reentrant, since getConfigSync locks the same monitor.
        String old = getConfigSync(name);
        Object parsed = value instanceof String ? parseOrSelf((String) value) : JSON.toJSON(value);
        // Merges one level deep only. Old {"a":1,"b":{"x":1}} plus new {"b":{"y":2}} gives
        // {"a":1,"b":{"y":2}}.
        if (parsed instanceof JSONObject && old != null && parseOrSelf(old) instanceof JSONObject) {
            JSONObject merged = (JSONObject) parseOrSelf(old);
            merged.putAll((JSONObject) parsed);
            parsed = merged;
        }
        SpUtils.put(context(), PREFIX + name, parsed instanceof String ? parsed : JSON.toJSONString(parsed));
    }

    private static Object parseOrSelf(String text) {
        try {
            // May return an object, array, number or other value; text that fails to parse comes
            // back as is.
            return JSON.parse(text);
        } catch (Exception e) {
            return text;
        }
    }
}
