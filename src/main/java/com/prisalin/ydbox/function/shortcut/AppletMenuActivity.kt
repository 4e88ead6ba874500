/*
 * Shows the applet_activity_menu layout as a screen without a title. The view, listener and logic
 * hooks from BaseActivity are left empty, so it does no work of its own.
 */
package com.prisalin.ydbox.function.shortcut

import android.os.Bundle
import android.view.Window

import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.base.BaseActivity

class AppletMenuActivity : BaseActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        // 去掉title：须在 BaseActivity.onCreate 的 setContentView 之前
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.applet_activity_menu
    }

    override fun initListener() {
    }

    override fun initLogic() {
    }
}
