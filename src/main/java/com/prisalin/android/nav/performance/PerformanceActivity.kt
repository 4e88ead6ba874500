/*
 * Hosts an H5 page in a web view and turns the share view model's download states into a progress
 * dialog, a toast or a system share. onCreate runs its steps in a fixed order: create and attach
 * the web view, read the URL, load the page, start observing, register the bridge module, then
 * build the dialog. Lifecycle, result and permission callbacks are forwarded to the same H5Page.
 * Back presses walk the web view history first.
 */
package com.prisalin.android.nav.performance

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.R
import com.prisalin.android.nav.repository.NavParamRepository
import com.prisalin.android.nav.ui.BaseNavActivity
import com.prisalin.android.nav.ui.WebProgressBar
import com.prisalin.hybrid.callback.H5LoadCallback
import com.prisalin.hybrid.extend.H5Page
import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager
import com.prisalin.ydx5webview.jsbridge.YdWebView
import java.util.HashMap

/**
 * description：1、WebView 打开和事件交互的处理
 * - 处理H5下载任务提供文件导出分享的功能
 * - 需要自己弹出原生对话框 Dialog 完成文件下载进度的提示
 **/
class PerformanceActivity : BaseNavActivity(), H5LoadCallback {
    var url: String? = null
    private var mH5Page: H5Page? = null
    private var mYdWebView: YdWebView? = null
    private var flContainer: FrameLayout? = null
    private var mProgressBar: ProgressBar? = null
    /**
     * Created on first access in observeVM and scoped to this activity, so it outlives
     * configuration changes.
     */
    private val shareVM by lazy { ViewModelProvider(this).get(ShareFileVM::class.java) }
    private var mProgressDialog: AlertDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseNavActivity>.onCreate(savedInstanceState)
        setContentView(R.layout.nav_h5_container)
        addWebView()
        getWebArgs()
        // loadPage needs mH5Page from addWebView and url from getWebArgs, so both must run before
        // it.
        loadPage()
        observeVM()
        // 注册H5 Bridge 桥接模块
        YdH5ModuleManager.getInstance()
            .registerModule(RenXiaoModule::class.java, "renXiaoModule")
        // Until this runs, the show and hide helpers find a null dialog and do nothing.
        initProgressDialog()
    }

    private fun initProgressDialog() {
        val inflate = AlertDialog.Builder(this)
        // Inflated without a parent because the dialog supplies its own container. The bar is kept
        // so each state can set its progress directly.
        val view = layoutInflater.inflate(R.layout.nav_dialog_progress, null)
        mProgressBar = view.findViewById(R.id.nav_progress_download)
        inflate.setView(view)
        mProgressDialog = inflate.create()
    }

    private fun observeVM() {
        // 文件下载状态的监听
        shareVM.shareViewState.observe(this) { state ->
            when (state) {
                is ShareErrorState -> {
                    hideDownloading()
                    Toast.makeText(application, state.msg, Toast.LENGTH_SHORT).show()
                }
                is DownloadingState -> {
                    showDownloading(state)
                }
                is SuccessState -> {
                    hideDownloading()
                    val path = state.localPath
                    // An empty local path is reported as an error, since there is no file to hand
                    // to the share sheet.
                    if (path.isEmpty()) {
                        Toast.makeText(application, "文件地址异常，无法分享", Toast.LENGTH_SHORT).show()
                    } else {
                        SystemShareProvider.shareFile(this, path)
                    }
                }
            }
        }
    }

    private fun showDownloading(downloadState: DownloadingState) {
        mProgressDialog?.let { dialog ->
            mProgressBar?.progress = downloadState.progress
            // Every progress state updates the bar, but the dialog is shown only if it is not
            // already showing and the activity is not finishing.
            if (!dialog.isShowing && !isFinishing) {
                dialog.show()
            }
        }
    }

    private fun hideDownloading() {
        mProgressDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Resets the bar so the next download starts from 0 rather than the last value.
            mProgressBar?.progress = 0
        }
    }

    override fun onLoad(url: String?) {
    }

    // <editor-fold defaultstate="collapsed" desc="H5 Essentials">
    private fun loadPage() {
        val userParams = HashMap<String, Any>()
        // 添加用户ID 信息
        userParams["userId"] = NavParamRepository.userId.orEmpty()
        // Passes this activity as the H5LoadCallback; its onLoad is left empty.
        mH5Page!!.loadH5ByDirectPush(url, false, userParams, this)
    }

    private fun addWebView() {
        mH5Page = H5Page()
        mYdWebView = mH5Page?.createWebView(this, null) as YdWebView
        //set default progress bar
        // 设置网页加载时进度条加载内容
        mYdWebView?.setProgressBarView(WebProgressBar(), this)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        flContainer = findViewById<FrameLayout>(R.id.web_container)
        flContainer?.addView(mYdWebView, params)
        // The page is notified only after its web view has been added to the container.
        mH5Page?.onActivityCreate()
    }

    /**
     * 解析网页跳转链接
     */
    private fun getWebArgs() {
        // 自定义跳转参数
        url = if (intent.hasExtra("h5Url")) {
            // If an h5Url extra is present, it is used even when its value is null. The default
            // performance URL applies only when the extra is absent.
            intent.getStringExtra("h5Url")
        } else {
            NavComponent.getPerformanceUrl()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Default handling runs first, then the same result is forwarded to the page.
        mH5Page?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mH5Page?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        mH5Page?.onActivityStart()
    }

    override fun onResume() {
        super.onResume()
        mH5Page?.onActivityResume()
    }

    override fun onStop() {
        super.onStop()
        mH5Page?.onActivityStop()
    }

    override fun onPause() {
        super.onPause()
        mH5Page?.onActivityPause()
    }

    override fun onDestroy() {
        // The page is torn down before the activity's own destroy handling.
        mH5Page?.onActivityDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first pops the web view history; the activity handles back only when there is
        // nothing left to go back to.
        if (mYdWebView != null && mYdWebView!!.canGoBack()) {
            mYdWebView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }
    // </editor-fold>
}
