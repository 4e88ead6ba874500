/*
 * Activity that hosts one H5 page. onCreate reads the URL, the action flag and the options map
 * from the launching intent, then loads the page either through the router or directly.
 * launchH5Activity puts these extras under the keys that getWebArgs reads.
 */
package com.prisalin.hybrid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prisalin.hybrid.utils.SerializableMap;

import java.util.HashMap;

/**
 * H5页面容器类
 */
public class WebActivity extends YdH5BaseActivity {
    /**
     * Copied from the "isAction" extra and passed only to the direct loading path.
     */
    private boolean isAction = false;

    //生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadPage, which reads the url and optionsMap fields that getWebArgs
        // fills in.
        getWebArgs();
        loadPage();
    }

    //获取传递过来的参数
    private void getWebArgs() {
        // Each field is overwritten only when its extra is present, so an absent extra leaves the
        // value inherited from the base class unchanged. A null SerializableMap likewise leaves
        // optionsMap as it was.
        if (getIntent().hasExtra("h5Url")) {
            url = getIntent().getStringExtra("h5Url");
        }
        if (getIntent().hasExtra("isAction")) {
            isAction = getIntent().getBooleanExtra("isAction", false);
        }
        if (getIntent().hasExtra("options")) {
            SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("options");
            if (serializableMap != null) {
                optionsMap = serializableMap.getMap();
            }
        }
    }

    //加载H5页面
    private void loadPage() {
        // The mere presence of the "YD_ROUTER_PUSH" extra selects the router path; its value is
        // never read. launchH5Activity does not set it, so pages started that way load directly.
        if (getIntent().hasExtra("YD_ROUTER_PUSH")) {
            loadH5ByRouterPush(url, optionsMap);
        } else {
            loadH5ByDirectPush(url, isAction, optionsMap);
        }
        // Logs the WebView user agent at error level after loading has started.
        Log.e("==userAgent==", getYdx5Web().getSettings().getUserAgentString());

    }

    //启动WebActivity
    public static void launchH5Activity(Context context, String url, boolean isAction, HashMap<String, Object> params) {

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("h5Url", url);
        intent.putExtra("isAction", isAction);

        //序列化获取的参数
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(params);
        intent.putExtra("options", myMap);
        context.startActivity(intent);
    }
}
