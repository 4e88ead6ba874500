/*
 * Lets uni-app scripts check which document apps are installed and open a local file in a chosen
 * app, through the DocOpenAPI singleton. Both methods run off the UI thread and return a
 * JSONObject synchronously instead of using a callback. In open, success only means the open
 * request was issued. The real outcome arrives later in OpenCallback, where a failure is only
 * logged.
 */
package com.prisalin.ydbox.function.applet.module;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.prisalin.log.LogUtils;
import com.prisalin.opendoc.open.DocOpenAPI;
import com.prisalin.opendoc.open.OpenCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.util.List;

public class UniDocumentModule extends UniModule {

    //com.prisalin.ydbox.function.applet.module.UniDocumentModule.isInstall
    @UniJSMethod(uiThread = false)
    public JSONObject isInstall(List<String> options) {
        //返回值与参数一致
        JSONObject jsonObject = new JSONObject();

        try {
            // Each non-null name becomes a key whose value is the string "true" or "false", not a
            // boolean. Null entries are skipped, and a repeated name keeps the last result. For
            // example, ["a", null] gives {"a":"false"} when a is not installed.
            for (int i = 0; i < options.size(); i++) {
                String s = options.get(i);
                if (s != null) {
                    boolean appStatus = DocOpenAPI.INSTANCE.isInstallApp(mUniSDKInstance.getContext().getApplicationContext(), s);
                    jsonObject.put(s, appStatus ? "true" : "false");
                }

            }
        } catch (Exception e) {
            // Any failure, including a null options list failing at size(), is rethrown unchecked
            // rather than reported in the result.
            throw new RuntimeException(e);
        }
        return jsonObject;
    }

    //com.prisalin.ydbox.function.applet.module.UniDocumentModule.open
    @UniJSMethod(uiThread = false)
    public JSONObject open(JSONObject options) {
        // On a normal return rt always holds "success". errCode 1001 means an empty path and 1002
        // means the file does not exist. If an exception is thrown, success is false and errMessage holds its message.
        JSONObject rt = new JSONObject();
        try {
            String path = options.getString("path");
            options.getString("url");
            String appInfo = options.getString("app");
            // A missing app key becomes an empty string, so openFileWithApp never receives null
            // here.
            appInfo = (appInfo == null)?"":appInfo;
            if (TextUtils.isEmpty(path)) {
                rt.put("success", false);
                rt.put("errCode", 1001);
                rt.put("errMessage", "path参数为空");
            } else {
                File target = new File(path);
                Context context = mUniSDKInstance.getContext();
                if (target.exists()) {
                    DocOpenAPI.INSTANCE.openFileWithApp(context, path, appInfo, new OpenCallback() {
                        @Override
                        public void openFail(String s) {
                            LogUtils.getInstance().e("文档打开失败->" + s);
                        }

                        @Override
                        public void openSuccess() {
                        }
                    });
                    rt.put("success", true);
                } else {
                    rt.put("success", false);
                    rt.put("errCode", 1002);
                    rt.put("errMessage", "本地文件不存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rt.put("success", false);
            // String.valueOf turns a null exception message into the text "null", so errMessage is
            // always set in this branch.
            rt.put("errMessage", String.valueOf(e.getMessage()));
        }
        return rt;
    }
}
