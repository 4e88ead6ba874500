package com.prisalin.ydbox.function.shortcut

import android.view.Window

import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.base.BaseActivity

class AppletMenuActivity : BaseActivity()  {

    /**
     * This screen only hides its title bar. It has no listeners or logic of its own.
     */
    override fun initView() {
        // 去掉title
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun getLayoutId(): Int {
        return R.layout.applet_activity_menu
    }

    override fun initListener() {
    }

    override fun initLogic() {
    }
}
