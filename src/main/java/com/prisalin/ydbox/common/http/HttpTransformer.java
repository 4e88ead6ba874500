/*
 * Converts a single server reply into an HttpState and publishes each step to a LiveData. LOADING
 * is posted on subscribe. The reply is then mapped on a new thread, checking protocol success,
 * encryption and the business result in that order. A returned token is saved there, and
 * token-expiry codes can restart login. Any exception becomes an error state with the busy-network
 * text, and the final state is posted too.
 */
package com.prisalin.ydbox.common.http;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.bonree.sdk.agent.engine.external.GsonInstrumentation;
import com.google.gson.Gson;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.login.SplashActivity;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class HttpTransformer<T> implements SingleTransformer<BaseResult<T>, HttpState<T>> {

    private MutableLiveData<HttpState<T>> liveData;

    public HttpTransformer(MutableLiveData<HttpState<T>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public SingleSource<HttpState<T>> apply(Single<BaseResult<T>> upstream) {
        return upstream.map(new Function<BaseResult<T>, HttpState<T>>() {
            @Override
            public HttpState<T> apply(BaseResult<T> baseResult) {
                try {
                    Gson gson = new Gson();
                    // The reply is logged as JSON. A serialization failure is ignored so that
                    // logging cannot change the result.
                    UtilsLog.d(!(gson instanceof Gson) ? gson.toJson(baseResult) : GsonInstrumentation.toJson(gson, baseResult));
                }catch (Exception ex){
                }
                HttpState<T> state;
                if (baseResult.isSuccess()) {//判断协议层是否成功解析
                    // An encrypted reply is not decoded here and is reported as an error carrying
                    // the envelope message.
                    if (baseResult.isCipher()) {//返回数据是否加密
                        state = HttpState.ERROR(baseResult.getMsg());
                        return state;
                    } else {
                        HttpResult<T> body = baseResult.getBody();
                        UtilsLog.d("Interceptor-Error" + baseResult.getBody().toString());
                        int code = body.getCode();
                        String msg = body.getRemark();
                        if (body.isResult()) {// 请求成功
                            //检测token是否被替换更新
                            if (!TextUtils.isEmpty(body.getToken())){
                                checkToken(body);
                            }
                            state = HttpState.SUCCESS(body.getData(), msg);
                            state.setCode(body.getCode());
                        } else {
                            //请求失败
                            errorMessageProcess(code, msg);
                            state = HttpState.ERROR(msg);
                            state.setCode(body.getCode());
                            // These two codes also send a push message, of type 3 and 12
                            // respectively, through PushUtils.
                            if (body.getCode()==999999){
                                PushUtils.PushMessage(new MessageModel(3,null));
                            }else if (body.getCode()==888888){
                                PushUtils.PushMessage(new MessageModel(12,null));
                            }
                        }
                    }
                } else {
                    //协议层失败
                    String errorcode = baseResult.getErrorcode();
                    String errorMsg = baseResult.getMsg();
                    errorMessageProcess(errorcode, errorMsg);
                    state = HttpState.ERROR(baseResult.getMsg());
                    // -100 marks a protocol-level failure, keeping it apart from the codes carried
                    // in the body.
                    state.setCode(-100);
                }
                return state;
            }
        })
                .subscribeOn(Schedulers.newThread())
                .onErrorReturn(new Function<Throwable, HttpState<T>>() {
                    // onErrorReturn sits before doOnSuccess, so an exception thrown in the map,
                    // such as from a missing body, still ends in an error state that is posted to
                    // the LiveData.
                    @Override
                    public HttpState<T> apply(Throwable throwable) {
                        UtilsLog.e("Interceptor-Error: " + throwable.getMessage());
                        return HttpState.ERROR(App.mContext.getString(R.string.text_net_busy));
                    }
                })
                .doOnSuccess(new Consumer<HttpState<T>>() {
                    @Override
                    public void accept(HttpState<T> tHttpState) {
                        UtilsLog.i("服务端成功返回数据结果");
                        // postValue is used because this runs off the main thread, on the thread
                        // chosen by subscribeOn.
                        liveData.postValue(tHttpState);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // LOADING is posted when the chain is subscribed, before the reply
                        // arrives.
                        liveData.postValue(HttpState.LOADING());
                    }
                });
    }

    /**
     * Starts a fresh login task when the body code equals HttpCode.TOKEN_EXPIRED (111), unless the
     * current activity is a SplashActivity.
     */
    private void errorMessageProcess(int errorcode, String errorMsg) {
        if (isSplashActivity() && errorcode == HttpCode.TOKEN_EXPIRED) {
            App.startNewTaskLogin(errorMsg);
        }
    }

    private void errorMessageProcess(String errorcode, String errorMsg) {
        if (isSplashActivity() && HttpCode.NET_TOKEN_EXPIRED.equals(errorcode)) {
            App.startNewTaskLogin(errorMsg);
        }
    }

    /**
     * Returns true when the current activity is not a SplashActivity, including when there is no
     * current activity.
     */
    private boolean isSplashActivity() {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof SplashActivity) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the token, public key and openid from the reply into a new Token and saves it through
     * TokenManager.
     */
    private void checkToken(HttpResult<T> body) {
        Token token = new Token();
        token.setToken(body.getToken());
        token.setPublicKey(body.getPublicKey());
        token.setOpenid(body.getOpenid());
        TokenManager.getInstance().saveToken(token);
    }
}
