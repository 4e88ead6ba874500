/*
 * Sends the account and password login as a JSON POST and turns the server's answer into a
 * callback. The static post is shared with RefreshTokenHandler. post appends the path to a base
 * URL read from preferences, adds a bearer header only when a token is given, and enqueues the
 * call on the handler's client. OkHttp then reports transport errors, non-200 statuses, parse
 * failures and the success envelope to onFail or onSuccess on its worker thread.
 */
package app.handler;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meltera.idp4zerotrustlibrary.service.BaseService;
import com.meltera.idp4zerotrustlibrary.service.PwdLoginService;
import com.meltera.idp4zerotrustlibrary.service.busincess.BaseHttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.PrefsStore;

/**
 * Logs in with account and password by a JSON POST under the stored server base. The outcome
 * reaches callback on an OkHttp worker thread.
 */
public class PwdLoginHandler extends BaseHttpHandler {

    /**
     * Set once in the constructor; requestLogin reads them on every call.
     */
    public final PwdLoginService callback;
    public final String account;
    public final String pwd;
    public final String subApp;

    public PwdLoginHandler(Context context, String account, String pwd, String subApp, PwdLoginService callback) {
        super(context);
        this.account = account;
        this.pwd = pwd;
        this.subApp = subApp;
        this.callback = callback;
    }

    /**
     * /enterprise/login 账号密码登录
     */
    public void requestLogin() {
        // TreeMap iterates its keys alphabetically: account, password, subApp.
        Map<String, String> parameters = new TreeMap<>();
        parameters.put("account", account);
        parameters.put("password", pwd);
        parameters.put("subApp", subApp);
        // A null token means no Authorization header is sent. The tag only labels the failure log.
        post(this, "/api/bff/v1/mobile/enterprise/login", null, mapToJson(parameters), "PwdLoginHandler", callback);
    }

    /**
     * POSTs json to base + path (with a bearer token when one is given). A body of {success:true,
     * code:"200"} goes to onSuccess unparsed; anything else to onFail.
     */
    static void post(BaseHttpHandler handler, String path, String accessToken, String json, final String tag, final BaseService callback) {
        // The base is read on every call and joined by plain concatenation, so a stored base that
        // ends in "/" produces a double slash before "api".
        String url = PrefsStore.getValue(handler.getContext(), "token_server_path_jzyt_idp4_jwt_sdk") + path;
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        if (accessToken != null) {
            builder.header("Authorization", "bearer " + accessToken);
        }
        // enqueue returns at once. Every callback below runs on an OkHttp dispatcher thread, not
        // the main thread.
        handler.createHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(tag, "onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // Transport failures always report code "1" with the exception message.
                callback.onFail("1", e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int code = response.code();
                // Any status other than 200 closes the response without reading it and reports the
                // status as the code. A 401 gets its own message: for example 401 gives
                // onFail("401", …), while 500 gives onFail("500", the general server-error
                // message).
                if (code != 200) {
                    response.close();
                    callback.onFail(code + "", code == 401 ? "accessToken\u65e0\u6548" : "\u670d\u52a1\u5668\u9519\u8bef");
                    return;
                }
                // string() reads the whole body and closes it.
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both "code" and "message" must be present. If either is missing, getString
                    // throws and the catch branch reports failure, even when success is true.
                    String errCode = jsonObject.getString("code");
                    String errMsg = jsonObject.getString("message");
                    // Success needs the boolean flag and the code as the string "200". Anything
                    // else passes the server's own code and message on.
                    if (jsonObject.getBoolean("success") && "200".equals(errCode)) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(errCode, errMsg);
                    }
                } catch (JSONException e) {
                    // Unparsable bodies report code "1", and the message carries the raw text.
                    callback.onFail("1", "\u670d\u52a1\u5668\u9519\u8bef\uff0cresult\u89e3\u6790\u5f02\u5e38\uff1aresult\uff1a" + result);
                }
            }
        });
    }
}
