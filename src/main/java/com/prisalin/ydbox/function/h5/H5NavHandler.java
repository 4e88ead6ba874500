package com.prisalin.ydbox.function.h5;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.prisalin.ydbox.function.h5.ui.H5NavActivity;

import java.util.HashMap;
import java.util.Map;

public class H5NavHandler {
    public static void handleFromJson(Context context, JSONObject jsonObject) {
        String title = jsonObject.getString("name");
        if (TextUtils.isEmpty(title)) {
            title = jsonObject.getString("action");
        }

        String url = jsonObject.getString("url");
        int rightActionId = jsonObject.getIntValue("rightActionId");
        if (rightActionId < 0) {
            rightActionId = 0;
        }

        boolean haveTitle = false;
        if (!TextUtils.isEmpty(title)) {
            haveTitle = true;
        } else {
            title = url;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }

        HashMap<String, Object> paramsMap = null;
        if (jsonObject.containsKey("params")) {
            paramsMap = JSONObject.parseObject(jsonObject.getString("params"), HashMap.class);
        }

        Intent intent = H5NavActivity.createLaunchIntent(context, title, haveTitle, paramsMap, rightActionId);
        context.startActivity(intent);
    }
}
