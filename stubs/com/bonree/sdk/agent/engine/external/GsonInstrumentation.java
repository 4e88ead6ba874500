// Stand-in for the Bonree APM Gson wrappers: each hands on to the Gson call it wraps.
package com.bonree.sdk.agent.engine.external;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class GsonInstrumentation {
    public static String toJson(Gson gson, Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(Gson gson, JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
