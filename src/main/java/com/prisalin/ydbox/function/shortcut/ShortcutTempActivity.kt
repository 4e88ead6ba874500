/*
 * Intermediate screen that waits for a URL check request, then validates the login token and
 * routes to a destination packed in its launch intent. The token result arrives through the view
 * model's mTokenLiveData, which initLogic observes. On success the nav component is refreshed and
 * jumpToNext runs; on error the user is sent to login. mViewModel and mUserManager are set in
 * initView and dereferenced with !! in initLogic and checkTokenDeadline, so initView has to run
 * first.
 */
package com.prisalin.ydbox.function.shortcut

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.app.NavCompInitHelper
import com.prisalin.ydbox.common.base.BaseActivity
import com.prisalin.ydbox.common.http.HttpResult
import com.prisalin.ydbox.common.http.HttpStateEnum
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener
import com.prisalin.ydbox.common.http.request.CheckUrlRequest
import com.prisalin.ydbox.common.manager.UserManager
import com.prisalin.ydbox.common.utils.ToastUtils
import com.prisalin.ydbox.function.h5.H5NavHandler
import com.prisalin.ydbox.function.home.activity.MainActivity
import com.prisalin.ydbox.function.login.LoginActivity
import com.prisalin.ydbox.function.login.SplashViewModel

class ShortcutTempActivity : BaseActivity() {
    private var mViewModel: SplashViewModel? = null
    private var mUserManager: UserManager? = null
    override fun initView() {
        //用来作为中间的跳转页
        mViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        mUserManager = UserManager.getInstance()
    }

    override fun getLayoutId(): Int= R.layout.activity_shortcut_temp

    override fun initListener() {

    }

    override fun initLogic() {
        // Skips the request and the observer when the activity is already finishing.
        if (isFinishing) return
        // Both callbacks call checkTokenDeadline, so the request's outcome never changes the flow.
        // It only delays the token check until the request completes.
        val checkUrlRequest = CheckUrlRequest(object : ApiAppNetListener<Any> {
            override fun Success(data: Any?) {
                checkTokenDeadline()
            }
            override fun onfail(httpResult: HttpResult<Any>?, msg: String?) {
                checkTokenDeadline()
            }
        })
        checkUrlRequest.getData()
        // Only the SUCCESS and ERROR states act; any other state leaves the screen waiting.
        mViewModel!!.mTokenLiveData.observe(this, Observer { result ->
            Log.e("mViewModel ", "result:" + result.state)
            if (result.state === HttpStateEnum.SUCCESS) {
                NavCompInitHelper.refreshNavComp();
                jumpToNext()
            } else if (result.state === HttpStateEnum.ERROR) {
                readyGo(LoginActivity::class.java)
                finish()
            }
        })
    }

    //跳转到快捷目标
    private fun jumpToNext() {
        val intent = this.intent
        //解析目标类型
        val destinationType = intent.getStringExtra("destination_type")
        //解析快捷方式关联的内容，可以是跳转到H5、跳转到uniapp或者跳转到其他
        val bundle = intent.extras
        val destination = bundle?.getString("destination")
        // json stays null when parsing throws or yields nothing. The h5 branch checks for this,
        // and the uni_app branch reads appId through a safe call.
        var json: JSONObject? = null
        try {
            json = JSONObject.parseObject(destination)
        } catch (ignore: Exception) {
        }
        // For example, destination_type uni_app with destination {"appId":"a1"} opens applet a1,
        // while a missing appId shows an error toast and opens MainActivity instead. Any type
        // other than uni_app or h5, including none, goes to MainActivity.
        if ("uni_app" == destinationType) {
            //打开uniapp
            val appId = json?.getString("appId")
            if (appId.isNullOrEmpty()) {
                ToastUtils.showShortToast(applicationContext, "小程序信息错误")
                readyGo(MainActivity::class.java)
            } else {
                TinyAppSDK.openUniAppWithAppId(this, appId)
                overridePendingTransition(R.anim.dcloud_unimp_host_open_enter, R.anim.dcloud_unimp_host_close_exit)
            }

        } else if ("h5" == destinationType) {
            if (json == null) {
                ToastUtils.showShortToast(applicationContext, "页面信息错误")
                readyGo(MainActivity::class.java)
            } else {
                H5NavHandler.handleFromJson(this, json)
            }
        } else {
            // Every branch, including the error ones, continues to the delayed finish below, which
            // runs 500 ms later on the main looper.
            readyGo(MainActivity::class.java)
        }
        //延时退出当前页面
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 500)
    }

    /**
     * toekn过期
     */
    private fun checkTokenDeadline() {
        val mobileNo = mUserManager!!.mobileNo
        // TextUtils.isEmpty treats null as empty, so a missing number also goes to login.
        if (TextUtils.isEmpty(mobileNo)) {
            readyGo(LoginActivity::class.java)
            finish()
        } else {
            if (mViewModel != null) {
                // No result comes back here; the outcome reaches the mTokenLiveData observer
                // registered in initLogic.
                mViewModel!!.tokenDeadline(mobileNo)
            }
        }
    }

}
