/*
 * Trades a one-time login payload for a server-side login. handle parses oneTimeLoginInfo as JSON
 * and decrypts its info field with AesUtils using the payload's authKey. It then pulls
 * oneTimeLoginCode out of the decrypted JSON and POSTs only that code with the bearer token. Local
 * parsing failures are reported synchronously on the caller's thread. Network and server outcomes
 * arrive later on an OkHttp worker thread. Each path reaches the OneTimeLoginService callback
 * once.
 */
package app.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meltera.idp4zerotrustlibrary.service.OneTimeLoginService;
import com.meltera.idp4zerotrustlibrary.service.busincess.BaseHttpHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.AesUtils;
import util.PrefsStore;

public class OneTimeLoginHandler extends BaseHttpHandler {

    /**
     * Unlike the other handlers, these fields are not final and can be reassigned after
     * construction. handle reads them at the moment it runs.
     */
    public OneTimeLoginService callback;
    public String accessToken;
    public String oneTimeLoginInfo;

    public OneTimeLoginHandler(Context context, String oneTimeLoginInfo, String accessToken, OneTimeLoginService callback) {
        super(context);
        this.oneTimeLoginInfo = oneTimeLoginInfo;
        this.accessToken = accessToken;
        this.callback = callback;
    }


    /**
     * /enterprise/onetimelogin 单点登录
     */
    public void handle() {
        String url = PrefsStore.getValue(getContext(), "token_server_path_jzyt_idp4_jwt_sdk") + "/api/bff/v1/mobile/enterprise/onetimelogin";
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        JSONObject jsonObject = new JSONObject();
        try {
            //解密
            JSONObject loginInfoJson = new JSONObject(oneTimeLoginInfo);
            String authKey = loginInfoJson.getString("authKey");
            String info = loginInfoJson.getString("info");
            info =   AesUtils.decrypt(info, authKey);

            JSONObject decryptedInfo = new JSONObject(info);
            String oneTimeLoginCode = decryptedInfo.getString("oneTimeLoginCode");

            jsonObject.put("oneTimeLoginCode",oneTimeLoginCode);
        } catch (JSONException e) {
            // A JSONException from any of these parse steps ends here: onFail gets code "1" and no
            // request is sent. The return stops a body without a code from being posted.
            e.printStackTrace();
            Log.e("OneTimeLoginHandler", "handle: e = [" + e + "]");
            getCallback().onFail("1", e.getMessage());
            return;
        }

        // The body carries only oneTimeLoginCode, so authKey and the encrypted info are never
        // sent.
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());

        OkHttpClient client = createHttpClient();
        Request request = new Request.Builder().url(url)
                .header("Authorization", "bearer " + accessToken)
                .post(requestBody)
                .build();

        Call call =  client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("OneTimeLoginHandler", "onFailure() called with: call = [" + call + "], e = [" + e + "]");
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
                        // "data" must be present even though its value is unused, or the
                        // JSONException path reports code "1".
                        jsonObject.getString("data");
                        if (jsonObject.getBoolean("success") && "200".equals(errCode)) {
                            //请求成功
                            getCallback().onSuccess(result);

                        } else {
                            // 请求失败
                            switch (errCode) {
                                case "401":
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "\u975e\u672c\u4f01\u4e1a\u7684\u4e8c\u7ef4\u7801";
                                    }
                                    break;
                                case "426":
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "\u4e8c\u7ef4\u7801\u5df2\u8fc7\u671f";
                                    }
                                    break;
                                default:
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "\u670d\u52a1\u5668\u9519\u8bef";
                                    }
                                    break;
                            }
                            getCallback().onFail(errCode, errMsg);
                        }

                    } catch (JSONException e) {
                        getCallback().onFail("1", "\u670d\u52a1\u5668\u9519\u8bef\uff0cresult\u89e3\u6790\u5f02\u5e38\uff1aresult\uff1a" + result);

                    }

                } else if (code == 401) {
                    // HTTP 401 concerns the accessToken and gets a fixed message. A body code
                    // "401" inside a 200 response is a separate case, yet both reach onFail as
                    // "401".
                    response.close();
                    getCallback().onFail(code + "", "accessToken\u65e0\u6548");
                } else {
                    response.close();
                    getCallback().onFail(code + "", "\u670d\u52a1\u5668\u9519\u8bef");
                }
            }
        });

    }

    private OneTimeLoginService getCallback() {
        return callback;
    }





}
