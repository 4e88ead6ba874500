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
        // "name" is the page's name, not an address (the nav bar shows no title): the page is the action when
        // one is given, else the url.
        String action = jsonObject.getString("action");
        String url = jsonObject.getString("url");
        int rightActionId = jsonObject.getIntValue("rightActionId");
        if (rightActionId < 0) {
            rightActionId = 0;
        }

        boolean isAction = !TextUtils.isEmpty(action);
        String page = isAction ? action : url;
        if (TextUtils.isEmpty(page)) {
            return;
        }

        HashMap<String, Object> paramsMap = null;
        if (jsonObject.containsKey("params")) {
            paramsMap = JSONObject.parseObject(jsonObject.getString("params"), HashMap.class);
        }

        Intent intent = H5NavActivity.createLaunchIntent(context, page, isAction, paramsMap, rightActionId);
        context.startActivity(intent);
    }
}
