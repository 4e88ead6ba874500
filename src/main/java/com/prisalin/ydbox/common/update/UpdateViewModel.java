/*
 * Asks the update gateway whether a newer app version exists and publishes the answer as an
 * HttpState in mCheckWtVersionLiveData. checkVersion builds an UpdateParam from config values, the
 * device id, the current version name and any gray tags. It sets LOADING synchronously and then
 * posts JSON to the configured gateway URL. The callback either hands the response to
 * handleResponse or posts an ERROR. clickCancelData is written by the update dialog and holds no
 * logic here.
 */
package com.prisalin.ydbox.common.update;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.prisalin.yd_app_update.bean.UpdateParam;
import com.prisalin.yd_app_update.http.HttpCallback;
import com.prisalin.yd_app_update.http.HttpManager;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.utils.LogUtils;
import com.prisalin.ydbox.common.utils.PackageUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.function.gray.GrayTagProvider;
import com.prisalin.ydbox.function.user.bean.WtVersionBean;

import java.util.Map;

public class UpdateViewModel extends BaseViewModel {

    /**
     * 点击取消
     */
    public MutableLiveData<Boolean> clickCancelData = new MutableLiveData<>();

    public MutableLiveData<HttpState<WtVersionBean>> mCheckWtVersionLiveData = new MutableLiveData<>();

    /**
     * 检查版本升级
     */
    public void checkVersion() {
        String deviceId = SystemUtils.getDeviceId(App.app);
        UpdateParam updateParam = new UpdateParam();
        updateParam.setAppid(Config.getConfig("GATE_WAY_APP_ID"));
        updateParam.setAppkey(Config.getConfig("WT_APP_KEY"));
        updateParam.setDeviceId(deviceId);
        updateParam.setVersion(PackageUtils.getVersionName());
        Map<String, Object> grayTags = GrayTagProvider.getGrayTags();
        // Tags are attached only when at least one exists; a null or empty map leaves tagMap
        // unset.
        if (grayTags != null && !grayTags.isEmpty()) {
            updateParam.setTagMap(grayTags);
        }
        // setValue must run on the main thread, so checkVersion has to be called there; the
        // callbacks use postValue, which works from any thread.
        mCheckWtVersionLiveData.setValue(HttpState.LOADING());
        HttpManager.getInstance().postJson(Config.getConfig("GATE_WAY_URL"), updateParam, new HttpCallback() {
            @Override
            public void onResponse(String value) {
                handleResponse(value, mCheckWtVersionLiveData);
            }

            @Override
            public void onFailure(String msg) {
                mCheckWtVersionLiveData.postValue(HttpState.ERROR(msg));
            }
        });
    }

    /**
     * 处理响应
     *
     * @param value              响应
     */
    private static void handleResponse(String value, MutableLiveData<HttpState<WtVersionBean>> retrunHttpResult) {
        try {
            LogUtils.i("tag", "checkWtUpdateJson:" + value);
            BaseResult<WtVersionBean> httpResult = JSON.parseObject(value, new TypeReference<BaseResult<WtVersionBean>>() {
            });
            // Success needs two checks: the gateway envelope must report success, and its body
            // code must be 200. Any other body code is posted as an ERROR whose message says the
            // current version is already the latest.
            if (httpResult.isSuccess()) {
                // 网关状态返回成功
                if (httpResult.getBody().getCode() == 200) {
                    HttpResult<WtVersionBean> body = httpResult.getBody();
                    HttpState<WtVersionBean> successResult = HttpState.SUCCESS(body.getData(), body.getMsg());
                    successResult.setCode(body.getCode());
                    retrunHttpResult.postValue(successResult);
                } else {
                    HttpState<WtVersionBean> httpState = HttpState.ERROR("当前版本已经是最新版本");
                    retrunHttpResult.postValue(httpState);
                }
            } else {
                // When the gateway itself fails, its own message is passed through.
                retrunHttpResult.postValue(HttpState.ERROR(httpResult.getMsg()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            retrunHttpResult.postValue(HttpState.ERROR(e.getMessage()));
        }
    }
}
