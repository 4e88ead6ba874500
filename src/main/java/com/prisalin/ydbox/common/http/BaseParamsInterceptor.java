/*
 * Rewrites each outgoing OkHttp request before it is sent. Every request gets a User-Agent header
 * and a JSON Content-Type header. A form-encoded body becomes a JSON envelope: fields other than
 * action and option are gathered into a map and serialized. That JSON is nested as the data member
 * of a BaseRequest, which also carries a version, a timestamp, the app id and, when present, the
 * token held by TokenManager. The final request is logged as a curl command and then passed down
 * the chain.
 */
package com.prisalin.ydbox.common.http;

import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.GsonInstrumentation;
import com.google.gson.Gson;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.constant.ActionConstant;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.utils.CheckUtils;
import com.prisalin.ydbox.common.utils.PackageUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class BaseParamsInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Media type of the rebuilt JSON body. It applies only to form requests, while the
     * Content-Type header is always the fixed JSON value.
     */
    private final String mediaType;
    private String curlOptions;
    private final String SignMethod;

    BaseParamsInterceptor(String mediaType) {
        this.mediaType = mediaType;
        SignMethod = Config.getConfig("sign_method");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request request;
        String urlpath = originalRequest.url().toString();

        UtilsLog.d("url ： " + urlpath + " ");

        final String userAgent = getUserAgent();

        // addHeader appends rather than replaces, so a header of the same name already on the
        // request stays next to the new one.
        Request.Builder builder =  originalRequest.newBuilder()
                .addHeader("User-Agent", userAgent)
                .addHeader("Content-Type", "application/json")
                .url(originalRequest.url());

        RequestBody requestBody = originalRequest.body();

        // Only form bodies are rewritten. Any other body, or a request with no body, goes on
        // unchanged apart from the headers.
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;

            Map<String, Object> fieldMaps = new HashMap<>(5);
            int bodyLength = formBody.size();

            BaseRequest baseRequest = new BaseRequest();

            // Names are matched in their encoded form. The action value is stored still
            // URL-encoded, and option becomes true only for the text true in any letter case.
            for (int i = 0; i < bodyLength; i++) {
                String key = formBody.encodedName(i);
                String value = formBody.encodedValue(i);
                if ("action".equals(key)) {
                    baseRequest.setAction(value);
                } else if ("option".equals(key)) {
                    baseRequest.setOption(Boolean.parseBoolean(value));
                } else {
                    key = URLDecoder.decode(key, "UTF-8");
                    // Repeated names collect into a list: a=1 then a=2 stores [1, 2], and a third
                    // a=3 appends to that same list.
                    fieldMaps.put(key, getValue(fieldMaps, key, URLDecoder.decode(value, "UTF-8")));
                }

            }

            Gson gson = new Gson();
            baseRequest.setVersion("V1.0");
            baseRequest.setReq_time(System.currentTimeMillis());
            String json;
            if (!(gson instanceof Gson)) {
                json = gson.toJson(fieldMaps);
            } else {
                json = GsonInstrumentation.toJson(gson, fieldMaps);
            }
            baseRequest.setData(json);
            String data = json;
            baseRequest.setAppid(ActionConstant.APP_ID);
            // This is the token HttpTransformer.checkToken saved from an earlier response. An
            // empty or absent token is simply not set.
            String token = TokenManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                baseRequest.setToken(token);
            }

            if (!(gson instanceof Gson)) {
                json = gson.toJson(baseRequest);
            } else {
                json = GsonInstrumentation.toJson(gson, baseRequest);
            }

            // The serialized data string is replaced by the JSON text it holds, so data appears
            // as a nested object.
            json = json.replace(gson.toJson(data), data);

            UtilsLog.i("Interceptor-Action  " + baseRequest.getAction());
            UtilsLog.i("Interceptor-Params  " + json);

            RequestBody body = RequestBody.create(MediaType.parse(mediaType), json);

            // The original method is kept, and only the body is swapped for the JSON envelope.
            builder.method(originalRequest.method(), body);

        }

        request = builder.build();

        printParams(request);

        return chain.proceed(request);
    }

    /**
     * Returns what should be stored under key: the value itself the first time the key is seen, a
     * new two-item list when a string is already present, or the existing list with the value
     * appended.
     */
    private Object getValue(Map<String, Object> fieldMaps, String key, Object value) {

        if (fieldMaps.containsKey(key)) {
            Object object = fieldMaps.get(key);
            if (object instanceof String) {
                List<Object> objects = new ArrayList<>();
                objects.add(object);
                objects.add(value);
                return objects;
            } else if (object instanceof List) {
                ((List<Object>) object).add(value);
                return object;
            }
            return null;
        }

        return value;
    }

    /**
     * Builds a value of the form ydtb/versionName/versionCode(osVersion/model), for example
     * ydtb/2.1.0/21(10/M1). The model is replaced by other when CheckUtils.checkChinese reports
     * true for it.
     */
    private String getUserAgent() {
        String packName = "ydtb";
        String appVersion = PackageUtils.getVersionName();
        int appVersionCode = PackageUtils.getVersionCode();
        String osVersion = SystemUtils.getOSVersion();
        String deviceModel = SystemUtils.getDeviceModel();
        boolean checkDeviceModel = CheckUtils.checkChinese(deviceModel);
        return packName + "/" +
                appVersion + "/" +
                appVersionCode + "(" +
                osVersion + "/" +
                (checkDeviceModel ? "other" : deviceModel) + ")";
    }

    /**
     * Logs a curl command that reproduces the final request: the method, every header, the body
     * read in its content-type charset (UTF-8 when none is given), and the URL.
     */
    private void printParams(Request request) {

        try {
            String curlCommand = curlOptions != null ? ("curl " + curlOptions) : "curl";

            String url = request.url().toString();
            Headers headers = request.headers();
            curlCommand += " -X " + request.method().toString();
            boolean compressedFlag = false;
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                String value = headers.value(i);
                // A gzip Accept-Encoding header adds --compressed, so that curl decodes the reply.
                if ("Accept-Encoding".equalsIgnoreCase(name) && "gzip".equalsIgnoreCase(value)) {
                    compressedFlag = true;
                }
                curlCommand += (" -H \"" + name + ": " + value + "\"");
            }

            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                // Newlines are escaped because the body sits inside bash $'...' quoting, where \n
                // is read back as a newline.
                curlCommand += (" --data $'" + buffer.readString(charset).replace("\n", "\\n") + "'");
            }
            curlCommand += (compressedFlag ? " --compressed " : " ") + url;
            UtilsLog.i(curlCommand);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
