/*
 * Shows the app label taken from the application info and the installed version name, and closes
 * on a tap on the close view. The layout, the views and the listener come from the BaseActivity
 * hooks this class fills in.
 */
package com.prisalin.ydbox.function.user.activity;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.function.tool.utils.DeviceUtils;

/**
 * 关于我们: the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        PackageInfo packageInfo = DeviceUtils.getPackageInfo(this);
        // A missing versionName, as in the empty PackageInfo that DeviceUtils returns on failure,
        // shows just "V".
        tvVersion.setText("V" + (packageInfo.versionName == null ? "" : packageInfo.versionName));
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.cl_closed).setOnClickListener((View v) -> finish());
    }
}
