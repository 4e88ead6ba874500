/*
 * Fetches the application menu list with a bearer-token GET to a fixed path under the stored
 * server base and reports through LoadAppsService. handle queues the call and returns at once, and
 * the callback runs later on an OkHttp worker thread. Success needs HTTP 200 plus a JSON body with
 * success true and code "200". All other paths call onFail once.
 */
package app.handler;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meltera.idp4zerotrustlibrary.service.LoadAppsService;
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

public class LoadAppsHandler extends BaseHttpHandler {

    public final LoadAppsService callback;
    public final String accessToken;

    public LoadAppsHandler(Context context, String accessToken, LoadAppsService callback) {
        super(context);
        this.accessToken = accessToken;
        this.callback = callback;
    }


    /**
     * 请求应用菜单(自带token)
     */
    public void handle() {
        // The base comes from PrefsStore under the same key the other handlers use, so changing
        // that stored value redirects all of them at once. Unlike LoadAppAccountHandler, the path
        // here is fixed and not supplied by the caller.
        String url = PrefsStore.getValue(getContext(), "token_server_path_jzyt_idp4_jwt_sdk") + "/api/bff/v1/mobile/enterprise/application/list";
        OkHttpClient okHttpClient = createHttpClient();
        Request request = new Request.Builder().url(url)
                .header("Authorization", "bearer " + accessToken)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("LoadAppsHandler", "onFailure() called with: call = [" + call + "], e = [" + e + "]");
                getCallback().onFail("1", e.getMessage());

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errCode = jsonObject.getString("code");
                        String errMsg = jsonObject.getString("message");
                        // "data" is read only to require that it is present. A missing key throws
                        // JSONException and turns a 200 response into onFail with code "1".
                        jsonObject.getString("data");
                        if (jsonObject.getBoolean("success") && "200".equals(errCode)) {
                            //请求成功
                            getCallback().onSuccess(result);

                        } else {
                            // 请求失败
                            getCallback().onFail(errCode, errMsg);
                        }

                    } catch (JSONException e) {
                        getCallback().onFail("1", "\u670d\u52a1\u5668\u9519\u8bef\uff0cresult\u89e3\u6790\u5f02\u5e38\uff1aresult\uff1a" + result);

                    }

                } else if (code == 401) {
                    // For statuses other than 200 the status becomes the failure code, for example
                    // "404". Only 401 gets a separate fixed message.
                    response.close();
                    getCallback().onFail(code + "", "accessToken\u65e0\u6548");
                } else {
                    response.close();
                    getCallback().onFail(code + "", "\u670d\u52a1\u5668\u9519\u8bef");
                }
            }
        });
    }

    private LoadAppsService getCallback() {
        return callback;
    }







}
