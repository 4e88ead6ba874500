/*
 * Deprecated user-info screen that only supplies its layout. Its three init hooks are empty, so it
 * shows no data and has no behaviour.
 */
package com.prisalin.ydbox.function.user.activity;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;

/**
 * 备注：用户信息
 */
@Deprecated
public class UserInfoActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initLogic() {

    }
}
