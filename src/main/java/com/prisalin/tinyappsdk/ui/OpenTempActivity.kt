/*
 * Shows a short-lived page that opens a mini program through UniAppManager and reports the result
 * to the caller. The companion start functions put the app id or AppletInfo, the extra data and
 * the path into the Intent, and store the caller's SimpleOpenCallback in the static
 * pendingCallback. onCreate then runs initView, which reads these back, builds a
 * UniMPOpenConfiguration and starts the open with a UiOpenCallback. Of the IOpenUI overrides,
 * showOpenSuccess forwards success and closes after a delay, and showOpenFailed shows either the
 * update panel or a dialog. finish clears pendingCallback only while it still holds this page's
 * callback.
 */
package com.prisalin.tinyappsdk.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.prisalin.tinyappsdk.R
import com.prisalin.tinyappsdk.core.SimpleOpenCallback
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.manager.UniAppManager
import com.prisalin.tinyappsdk.manager.bean.AppletInfo
import com.prisalin.tinyappsdk.util.StatusBarUtil

import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

import org.json.JSONObject

/**
 * 小程序临时打开页
 */
class OpenTempActivity : AppCompatActivity(), IOpenUI {

    /**
     * Used only when the Intent carries no AppletInfo, because the AppletInfo branch is checked
     * first in initView.
     */
    private var appId: String? = null
    private var redirectPath: String? = null
    /**
     * Starts as the AppletInfo from the Intent and is replaced each time showAppletInfo is called.
     */
    private var appletInfo: AppletInfo? = null
    private var startExtraData: JSONObject? = null
    /**
     * A copy taken from pendingCallback in initView, so this page reports to its own caller even
     * if a later start changes the static slot.
     */
    private var openCallback: SimpleOpenCallback? = null

    /**
     * Created in initView because it is handed to the lifecycle and to the open call.
     */
    private var uiOpenCallback: UiOpenCallback? = null

    /**
     * 初始化视图
     */
    private fun initView() {
        // Status bar styling is applied before the layout is set.
        StatusBarUtil.setStatusUi(this, Color.WHITE)
        setContentView(R.layout.tiny_activity_open_temp)

        // Bind views.
        flLoading = findViewById(R.id.fl_loading)
        clUpdateApp = findViewById(R.id.cl_update_app)

        // 获取入参
        appId = intent.getStringExtra(INTENT_APP_ID)
        redirectPath = intent.getStringExtra(INTENT_REDIRECT_PATH)
        val incomingData = intent.getParcelableExtra<AppletInfo>(INTENT_APP_INFO)
        appletInfo = incomingData
        // If the extra is not valid JSON, the exception is swallowed and startExtraData stays
        // null, so the configuration gets no extraData.
        intent.getStringExtra(INTENT_EXTRA_DATA)?.let {
            try {
                startExtraData = JSONObject(it)
            } catch (_: Exception) {
            }
        }
        // The callback is the caller's own instance, handed over in memory by the start functions.
        openCallback = pendingCallback

        // 配置
        val configuration = UniMPOpenConfiguration()
        if (null != startExtraData) {
            configuration.extraData = startExtraData
        }
        // A null or empty path leaves the configuration's default path unchanged.
        if (!redirectPath.isNullOrEmpty()) {
            configuration.path = redirectPath
        }

        // 开始创建小程序
        uiOpenCallback = UiOpenCallback()
        // The callback receives this page before it is added as a lifecycle observer and before
        // the open starts.
        uiOpenCallback!!.onActivityCreate(this)
        lifecycle.addObserver(uiOpenCallback!!)
        // Example: a page started by startWithAppInfo has no app id extra and takes openWithInfo.
        // A page started by startWithAppId takes openWithAppId. With neither extra, a dialog
        // appears and its confirm button finishes the page.
        if (null != incomingData) {
            UniAppManager.openWithInfo(this, incomingData, configuration, uiOpenCallback!!)
        } else if (null != appId) {
            UniAppManager.openWithAppId(this, appId!!, configuration, uiOpenCallback!!)
        } else {
            showDialog(
                this,
                "小程序信息异常，打开失败",
            ) { dialog, which ->
                finish()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
        }
        /**设置更新按钮点击事件 */
        findViewById<TextView>(R.id.btn_update_app).setOnClickListener { view ->
            TinyAppSDK.clickUpdateAppListener?.onClickUpdateApp(this)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        /**设置更新取消按钮点击事件 */
        findViewById<TextView>(R.id.tv_update_cancel).setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun showDialog(
        context: Context,
        message: String,
        clickListener: DialogInterface.OnClickListener
    ) {
        // The dialog cannot be dismissed by touching outside it, so the confirm button and its
        // listener are the only way out.
        val dialog = AlertDialog.Builder(context).create()
        dialog.setMessage(message)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认", clickListener)
        dialog.show()
    }

    override fun showOpenSuccess() {
        openCallback?.onOpenSuccess()
        // finish runs on the main looper 500 ms after the success callback, not right away.
        Handler(Looper.getMainLooper()).postDelayed({
            finish()
        }, 500)
    }

    override fun showOpenFailed(code: Int, msg: String) {
        // The loading view is hidden before either failure branch, and the caller is told before
        // any UI is shown.
        flLoading?.visibility = View.GONE
        openCallback?.onOpenFailed(code, msg)

        // 如果是需要更新的情况，显示更新界面
        if (code == -7) {
            showUpdateUI()
        } else {
            // 其他错误显示弹窗，确认后关闭
            showDialog(
                this,
                msg,
            ) { dialog, which ->
                finish()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
        }
    }

    private var flLoading: ConstraintLayout? = null
    private var clUpdateApp: ConstraintLayout? = null

    private fun showUpdateUI(){
        clUpdateApp?.visibility = View.VISIBLE

    }

    override fun showAppletInfo(appletInfo: AppletInfo) {
        this.appletInfo = appletInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        initView()
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(this.javaClass.name)
        // Identity check: if a newer start has already stored a different callback, finishing this
        // page leaves it in place. Example: page A holds callback a, a new start stores b, and A
        // finishing keeps b.
        if (pendingCallback === openCallback) {
            pendingCallback = null
        }
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
        ActivityInfo.endPauseActivity(this.javaClass.name)
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(this.javaClass.name)
        super.onRestart()
        ActivityInfo.endReStartTrace(this.javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(this.javaClass.name)
        super.onStart()
        ActivityInfo.endStartTrace(this.javaClass.name)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    companion object {
        /**
         * Intent extra keys shared by the start functions and initView. Both sides must use the
         * same key.
         */
        const val INTENT_APP_ID = "app_id"
        const val INTENT_REDIRECT_PATH = "redirect_path"
        const val INTENT_APP_INFO = "app_info"
        const val INTENT_EXTRA_DATA = "start_extra_data"
        const val INTENT_CALLBACK = "open_callback"

        /**
         * A single slot shared by every start. If two starts happen before the first page runs
         * initView, both pages read the second callback.
         */
        private var pendingCallback: SimpleOpenCallback? = null

        /**
         * 启动模式配置
         * @param context 上下文
         * @param appId 小程序 ID
         * @param startExtraData 打开上下文
         * @param redirectPath 跳转路径
         * @param callback 打开回调
         */
        fun startWithAppId(
            context: Context,
            appId: String,
            startExtraData: JSONObject?,
            redirectPath: String?,
            callback: SimpleOpenCallback?
        ) {
            // Only the app id goes into the Intent, so initView uses openWithAppId for this path.
            val intent = Intent(context, OpenTempActivity::class.java)
            intent.putExtra(INTENT_APP_ID, appId)
            if (null != startExtraData) {
                // The JSON goes through the Intent as a string and is parsed back in initView.
                intent.putExtra(INTENT_EXTRA_DATA, JSONObjectInstrumentation.toString(startExtraData))
            }
            if (!redirectPath.isNullOrEmpty()) {
                intent.putExtra(INTENT_REDIRECT_PATH, redirectPath)
            }
            // The callback stays in memory and is taken by the page in initView.
            pendingCallback = callback
            // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
            // added.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * 启动模式配置
         * @param context 上下文
         * @param appletInfo 小程序
         * @param startExtraData 打开上下文
         * @param redirectPath 跳转路径
         * @param callback 打开回调
         */
        fun startWithAppInfo(
            context: Context,
            appletInfo: AppletInfo,
            startExtraData: JSONObject?,
            redirectPath: String?,
            callback: SimpleOpenCallback?
        ) {
            val intent = Intent(context, OpenTempActivity::class.java)
            // AppletInfo is passed as a Parcelable, and initView reads it back with
            // getParcelableExtra.
            intent.putExtra(INTENT_APP_INFO, appletInfo)
            if (null != startExtraData) {
                intent.putExtra(INTENT_EXTRA_DATA, JSONObjectInstrumentation.toString(startExtraData))
            }
            if (!redirectPath.isNullOrEmpty()) {
                intent.putExtra(INTENT_REDIRECT_PATH, redirectPath)
            }
            // Stored before startActivity, so the value is already set when the new page reads it
            // in initView.
            pendingCallback = callback
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }
}
