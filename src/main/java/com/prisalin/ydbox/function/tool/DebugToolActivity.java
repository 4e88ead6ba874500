/*
 * Debug menu screen with three tappable entries: close the screen, start an applet scan through
 * TinyAppSDK, or open AppletListActivity. Every tap goes through the single onClick, which
 * dispatches on the clicked view's id.
 */
package com.prisalin.ydbox.function.tool;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.tinyappsdk.core.TinyAppSDK;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;

public class DebugToolActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Kept as a field because initView looks it up and initListener later attaches the listener to
     * it, so initView must run first.
     */
    ConstraintLayout clScanApplet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug_tool;
    }

    @Override
    public void initView() {
        clScanApplet = findViewById(R.id.cl_scan_applet);
    }

    @Override
    public void initListener() {
        findViewById(R.id.cl_closed).setOnClickListener(this);
        clScanApplet.setOnClickListener(this);
        findViewById(R.id.cl_applet_list).setOnClickListener(this);
    }

    @Override
    public void initLogic() {
    }

    @Override
    public void onClick(View view) {
        // This call and the end call at the bottom bracket the switch so that click tracking wraps
        // each action; ids not listed run no action but are still tracked.
        MethodInfo.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.cl_closed:
                finish();
                break;
            case R.id.cl_scan_applet:
                TinyAppSDK.INSTANCE.startScan(this);
                break;
            case R.id.cl_applet_list:
                startActivity(new Intent(this, AppletListActivity.class));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        MethodInfo.onClickEventEnd();
    }

}
