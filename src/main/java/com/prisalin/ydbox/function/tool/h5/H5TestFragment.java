/*
 * Opens any URL in WebActivity for testing and remembers the last URL entered. initData reads that
 * URL back from the "Test" SpUtils store into the text field. The button saves the current text
 * under the same key before launching, and passes the checkbox state as the launch flag.
 */
package com.prisalin.ydbox.function.tool.h5;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.hybrid.WebActivity;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseFragment;
import com.prisalin.ydbox.common.utils.SpUtils;

public class H5TestFragment extends BaseFragment {
    private EditText mEtUrl;
    /**
     * Assigned only in initLogic, so the button handler's put depends on initData having run
     * first.
     */
    private SpUtils mInstance;
    private CheckBox cbLoadAction;

    @Override
    public int getLayoutId() {
        return R.layout.tool_fragment_h5_test;
    }

    @Override
    protected void initView(View rootView) {
        mEtUrl = rootView.findViewById(R.id.etUrl);
        cbLoadAction = rootView.findViewById(R.id.cbLoadAction);
        rootView.findViewById(R.id.btn_open_h5_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click body sits between MethodInfo's enter and end calls and also reports
                // the click to SensorsDataAutoTrackHelper.
                MethodInfo.onClickEventEnter(v, H5TestFragment.class);
                String url = mEtUrl.getText().toString();
                // Saving before the launch means the URL is stored whatever the launch then does.
                mInstance.put("test_h5_url", url);
                WebActivity.launchH5Activity(requireActivity(), url, cbLoadAction.isChecked(), null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });
        
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        initLogic();
    }

    public void initLogic() {
        mInstance = SpUtils.getInstance("Test");
        // Empty string when nothing has been saved yet, which leaves the field blank.
        String url = mInstance.getString("test_h5_url", "");
        mEtUrl.setText(url);
    }
}
