/*
 * Sends one authenticated GET for an application's account data and reports the outcome through
 * the LoadAppAccountService callback. handle picks the URL, attaches the bearer token and queues
 * the call, then returns at once; the result arrives later on an OkHttp worker thread, not the
 * caller's thread. A response counts as success only when the HTTP status is 200 and the JSON body
 * has success true and code "200". Every other outcome calls onFail once, with a code string and a
 * message.
 */
package app.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meltera.idp4zerotrustlibrary.service.LoadAppAccountService;
import com.meltera.idp4zerotrustlibrary.service.busincess.BaseHttpHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.PrefsStore;

public class LoadAppAccountHandler extends BaseHttpHandler {

    public final LoadAppAccountService callback;
    public final String accessToken;
    public final String urlPath;

    public LoadAppAccountHandler(Context context, String accessToken, String urlPath, LoadAppAccountService callback) {
        super(context);
        this.accessToken = accessToken;
        this.urlPath = urlPath;
        this.callback = callback;
    }


    /**
     * 请求应用账号(自带token)
     */
    public void handle() {
        String url;
        // A urlPath that starts with "http://" or "https://" is used as the whole URL. Anything else,
        // including null or empty, is appended to the stored server base path. For example, "/x"
        // becomes base + "/x".
        if(!TextUtils.isEmpty(urlPath) && (urlPath.startsWith("http://") || urlPath.startsWith("https://"))){
            url = urlPath;
        }else {
            url = PrefsStore.getValue(getContext(), "token_server_path_jzyt_idp4_jwt_sdk") + urlPath;

        }



        OkHttpClient okHttpClient = createHttpClient();
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization", "bearer " + accessToken)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("LoadAppAccountHandler", "onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // Network-level failures such as no connection, a timeout or cancellation are
                // reported with code "1" and the exception's message, which may be null.
                getCallback().onFail("1", e.getMessage());

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    // Reading the body as a string consumes it and closes it, so this branch needs
                    // no explicit close, unlike the non-200 branches.
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errCode = jsonObject.getString("code");
                        String errMsg = jsonObject.getString("message");
                        // The value of "data" is thrown away, but the key must be present. A
                        // missing "data", "code", "message" or "success" key throws JSONException
                        // and lands in the catch below. onSuccess receives the whole raw body, not
                        // just data.
                        jsonObject.getString("data");
                        if (jsonObject.getBoolean("success") && "200".equals(errCode)) {
                            //请求成功
                            getCallback().onSuccess(result);

                        } else {
                            // 请求失败
                            getCallback().onFail(errCode, errMsg);
                        }

                    } catch (JSONException e) {
                        // Code "1" is also used for network failures, so a caller can't tell the
                        // two apart by code alone. The message carries the raw body for diagnosis.
                        getCallback().onFail("1", "\u670d\u52a1\u5668\u9519\u8bef\uff0cresult\u89e3\u6790\u5f02\u5e38\uff1aresult\uff1a" + result);

                    }

                } else if (code == 401) {
                    // Non-200 bodies are closed unread to release the connection. The HTTP status
                    // itself becomes the failure code, so 503 gives "503", and 401 gets its own
                    // fixed message apart from other statuses.
                    response.close();
                    getCallback().onFail(code + "", "accessToken\u65e0\u6548");
                } else {
                    response.close();
                    getCallback().onFail(code + "", "\u670d\u52a1\u5668\u9519\u8bef");
                }
            }
        });
    }

    private LoadAppAccountService getCallback() {
        return callback;
    }







}
