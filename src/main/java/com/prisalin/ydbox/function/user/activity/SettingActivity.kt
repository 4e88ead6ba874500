/*
 * Settings screen with logout, an optional registration reset and a silent-update switch. initView
 * looks up the views. initLogic gets the LoginViewModel, draws the initial state and observes the
 * reset result, and initListener wires the clicks; the lateinit views must be assigned before
 * those two run. Logout and reset both end by opening the login screen as a new task and finishing
 * this activity, but only reset clears the stored user, account, fingerprint id, gesture id and
 * lock string.
 */
package com.prisalin.ydbox.function.user.activity

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.prisalin.android.nav.util.LoadingDialogUtil
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.base.BaseNavActivity
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils
import com.prisalin.ydbox.common.http.HttpStateEnum
import com.prisalin.ydbox.common.manager.AccountManager
import com.prisalin.ydbox.common.manager.UserManager
import com.prisalin.ydbox.common.utils.SpUtils
import com.prisalin.ydbox.common.utils.ToastUtils
import com.prisalin.ydbox.common.utils.app.LoginUtils
import com.prisalin.ydbox.function.login.LoginActivity
import com.prisalin.ydbox.function.login.LoginViewModel
import com.prisalin.ydbox.function.user.SettingManager

/**
 * 通用设置
 */
class SettingActivity : BaseNavActivity() {
    private lateinit var clRemoveRegistration :  View
    private var loginViewModel: LoginViewModel? = null
    private lateinit var imgSilentUpdate: ImageView

    /**
     * Read once when the activity is created; after that, the click handler keeps this flag and
     * the stored setting in step.
     */
    private var enableSilentUpdate: Boolean = SettingManager.isEnableSilentUpdate()
    override fun getLayoutId(): Int {
        return R.layout.user_activity_setting
    }

    override fun initView() {
        clRemoveRegistration = findViewById(R.id.cl_remove_registration)
        imgSilentUpdate = findViewById(R.id.img_update_mini)
    }

    override fun initLogic() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        updateRemoveRegistrationUi()
        updateMiniUpdateUi()
        loginViewModel!!.mResetRegistrationLiveData.observe(this, Observer {
            // Only SUCCESS and ERROR are handled; any other state leaves the loading dialog
            // showing.
            if (it.state === HttpStateEnum.SUCCESS) {
                UserManager.getInstance().clear()
                AccountManager.getInstance().clear()
                // Stored identifiers are wiped before the login screen opens, and finish then
                // removes this screen.
                SpUtils.getInstance("Finger").remove("uniformId")
                SpUtils.setGestureUniFormId("")
                SpUtils.setLockString("")
                LoadingDialogUtil.hideLoading()
                LoginActivity.startNewTask(this,null)
                finish()
            } else if (it.state === HttpStateEnum.ERROR) {
                LoadingDialogUtil.hideLoading()
                ToastUtils.showShortToast(applicationContext, it.msg)
            }
        })
    }

    private fun updateMiniUpdateUi() {
        if (enableSilentUpdate) {
            imgSilentUpdate.setImageResource(R.drawable.icon_switch_open)
        } else {
            imgSilentUpdate.setImageResource(R.drawable.icon_switch_close)
        }
    }

    private fun updateRemoveRegistrationUi() {
        // Shown only when the string stored under "success" plus the current mobile number is
        // exactly "true"; a missing value compares unequal, so the row is hidden.
        val isRegister = "true" == SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance()
                .mobileNo)
        if (isRegister) {
            clRemoveRegistration.visibility= View.VISIBLE
        } else {
            clRemoveRegistration.visibility = View.GONE
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.cl_closed).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.cl_logout).setOnClickListener { confirmLogout() }
        clRemoveRegistration.setOnClickListener { showRemoveRegistrationDialog() }
        imgSilentUpdate.setOnClickListener {
            // Flips the flag, persists it, redraws the switch icon and passes the new state, with
            // the fixed 01:00:00 to 05:00:00 window, to TinyAppSDK.
            enableSilentUpdate = !enableSilentUpdate
            SettingManager.enableSilentUpdate(enableSilentUpdate)
            updateMiniUpdateUi()
            TinyAppSDK.enableTimeLimit(enableSilentUpdate, "01:00:00", "05:00:00")
        }
    }

    private fun showRemoveRegistrationDialog() {
        BottomSheetDialogUtils.with(this)
                .setMessage(getString(R.string.text_confirm_exit))
                .setContentList(getString(R.string.text_confirm), getString(R.string.text_cancel))
                .show { view, index ->
                    if (index == 0){
                        LoadingDialogUtil.showLoading(this, "请求中...")
                        loginViewModel?.resetRegistration()
                    }
                }
    }

    private fun confirmLogout() {
        BottomSheetDialogUtils.with(this)
                .setTitle("确认退出当前账号")
                .setContentList("确认", "取消")
                .show { view, index ->
                    if (index == 0) {
                        LoginUtils.logout()
                        TinyAppSDK.closeAllApp()
                        LoginActivity.startNewTask(this, null)
                        finish()
                    }
                }
    }
}
