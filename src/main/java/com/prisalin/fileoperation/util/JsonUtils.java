/*
 * Converts between JSON text and Java objects through one shared Gson, with each call routed
 * through the GsonInstrumentation wrapper. It can also flatten an object's simple fields into a
 * key=value&key=value string. The public parse methods delegate to private helpers, which reject
 * null input with NullPointerException.
 */
package com.prisalin.fileoperation.util;

import com.bonree.sdk.agent.engine.external.GsonInstrumentation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private static Gson gson;

    static {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    private JsonUtils() {
    }

    /**
     * 描述：Json转换为对象.
     *
     * @param content String json字符串
     * @param cls     Class 待转换的对象Class类
     * @return JavaBean 转换好的对象
     */
    public static <T> T parseJson(String content, Class<T> cls) throws Exception {
        return jsonToObject(content, cls);
    }

    /**
     * The content must be a top-level JSON array; see jsonToArray.
     */
    public static <T> List<T> parseJsonArray(String content, Class<T> cls) throws Exception {
        return jsonToArray(content, cls);
    }

    /**
     * 描述：对象转换为Json.
     *
     * @param obj Object
     * @return String
     */
    public static String objectToJson(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return GsonInstrumentation.toJson(gson, obj);
    }

    /**
     * 描述：转换KV对.
     *
     * @param obj Object
     * @return String
     */
    public static String objectToKV(Object obj) {
        StringBuilder requestBody = new StringBuilder();
        int index = 0;
        // Only fields declared on the object's own class are read, not inherited ones, and
        // reflection gives no guaranteed field order.
        for (Field f : obj.getClass().getDeclaredFields()) {
            // Only boxed types match, so primitive fields such as int or long (whose type is
            // int.class) are skipped.
            if (f.getType() == String.class || f.getType() == Integer.class ||
                    f.getType() == Long.class || f.getType() == Boolean.class ||
                    f.getType() == Double.class) {
                try {
                    f.setAccessible(true);
                    // Null fields are left out, and index counts written pairs so "&" goes only
                    // between them; for example name="a", age=3 gives "name=a&age=3".
                    if (f.get(obj) != null) {
                        if (index != 0) {
                            requestBody.append("&");
                        }
                        requestBody.append(f.getName()).append("=").
                                append(f.get(obj).toString());
                        index++;
                    }
                } catch (Exception e) {
                    // A field that can't be read is printed and skipped; the rest are still
                    // written.
                    e.printStackTrace();
                }

            }
        }
        return requestBody.toString();
    }

    /**
     * 描述：Json转换为对象.
     *
     * @param jsonString String
     * @param cls        Class
     * @return T
     */
    private static <T> T jsonToObject(String jsonString, Class<T> cls) {
        if (jsonString == null) {
            throw new NullPointerException();
        }
        T t = null;
        t = GsonInstrumentation.fromJson(gson, jsonString, cls);
        return t;
    }

    /**
     * 描述：Json数组转换为对象列表.
     *
     * @param jsonString String
     * @param cls        Class
     * @return List
     */
    private static <T> List<T> jsonToArray(String jsonString, Class<T> cls) {
        if (jsonString == null) {
            throw new NullPointerException();
        }
        // getAsJsonArray throws IllegalStateException if the parsed root is an object or a
        // primitive.
        JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();

        List<T> lst = new ArrayList<>();

        for (final JsonElement elem : array) {
            // Each element is bound to cls on its own, which avoids building a generic TypeToken
            // for List<T>.
            lst.add(GsonInstrumentation.fromJson(gson, elem, cls));
        }
        return lst;
    }
}
