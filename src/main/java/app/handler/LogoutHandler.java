/*
 * Logs the device out of the enterprise session. handle turns the device id into a JSON body and
 * POSTs it with the bearer token to the logout endpoint, then reports through AppAccountService.
 * The URL joins the stored server base, a fixed path and the stored enterprise id as the
 * _enterprise_id query parameter. The call runs asynchronously, and the callback fires on an
 * OkHttp worker thread. Success needs HTTP 200 with success true and code "200". Any other result
 * calls onFail once, and an empty server message is replaced by a fixed default.
 */
package app.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meltera.idp4zerotrustlibrary.service.busincess.BaseHttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.AppAccountService;
import util.PrefsStore;

public class LogoutHandler extends BaseHttpHandler {

    public final String accessToken;
    public final String deviceId;
    public final AppAccountService callback;

    public LogoutHandler(Context context, String accessToken, String deviceId, AppAccountService callback) {
        super(context);
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.callback = callback;
    }


    /**
     * /enterprise/logout 退出登录
     */
    public void handle() {
        // 1. 生成json数据
        String json = buildBody();
        // The enterprise id is concatenated as stored, with no URL encoding applied here.
        String url = PrefsStore.getValue(getContext(), "token_server_path_jzyt_idp4_jwt_sdk") + "/api/bff/v1/mobile/enterprise/logout" +"?_enterprise_id="+PrefsStore.getValue(getContext(), "enterprise_id_jzyt_idp4_jwt_sdk");
        OkHttpClient okHttpClient = createHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The charset in the media type makes OkHttp encode the JSON string as UTF-8.
        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder().url(url).post(body)
                .header("Authorization", "bearer " + accessToken)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("LogoutHandler", "onFailure() called with: call = [" + call + "], e = [" + e + "]");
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
                        jsonObject.getString("data");
                        if (jsonObject.getBoolean("success") && "200".equals(errCode)) {
                            //注销成功
                            getCallback().onSuccess(result);

                        } else {
                            // 请求失败
                            switch (errCode) {
                                case "401":
                                    // Only an empty message is replaced, so text supplied by the
                                    // server passes through unchanged. Code "401" gets its own
                                    // default text, and every other code gets the generic one.
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "accessToken无效或过期";
                                    }
                                    break;

                                default:
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "\u670d\u52a1\u5668\u9519\u8bef";
                                    }
                                    break;
                            }
                            // The code from the body is passed on even though the HTTP status was
                            // 200. A body code of "401" therefore reaches onFail as "401".
                            getCallback().onFail(errCode, errMsg);
                        }

                    } catch (JSONException e) {
                        getCallback().onFail("1", "\u670d\u52a1\u5668\u9519\u8bef\uff0cresult\u89e3\u6790\u5f02\u5e38\uff1aresult\uff1a" + result);


                    }

                } else {
                    String msg;
                    // This switch has only a default branch, so every non-200 status, 401
                    // included, gets the same fixed message. The status number becomes the failure
                    // code.
                    switch (code) {
                        default:
                            msg = "\u670d\u52a1\u5668\u9519\u8bef";
                            break;
                    }
                    response.close();
                    getCallback().onFail(code + "", msg);

                }
            }
        });
    }

    /**
     * Keys go into a TreeMap, so they come out sorted; with only deviceId the order makes no
     * difference. mapToJson comes from BaseHttpHandler, and deviceId is read each time the body is
     * built.
     */
    public final String buildBody() {
        Map<String, String> parameters = new TreeMap<>();
        parameters.put("deviceId", deviceId);

        return mapToJson(parameters);

    }

    private AppAccountService getCallback() {
        return callback;
    }






}
