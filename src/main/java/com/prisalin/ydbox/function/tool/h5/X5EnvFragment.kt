/*
 * Shows whether the X5 kernel is enabled according to SettingManager, lets a switch change that
 * setting, and hosts a YdWebView that loads a fixed page. initData creates the WebView, attaches
 * an H5SdkInstance and loads the page, while initListener wires the switch. onDestroyView clears
 * and detaches the WebView, then removes this fragment's page cache entry, which is keyed by
 * hashCode().
 */
package com.prisalin.ydbox.function.tool.h5

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.prisalin.android.nav.ui.WebProgressBar
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.base.BaseFragment
import com.prisalin.ydbox.common.utils.ToastUtils
import com.prisalin.ydbox.function.user.SettingManager
import com.prisalin.ydx5webview.jsbridge.H5SdkInstance
import com.prisalin.ydx5webview.jsbridge.YdH5SdkManager
import com.prisalin.ydx5webview.jsbridge.YdWebView

/**
 * X5内核状态查看与切换Fragment
 */
class X5EnvFragment : BaseFragment() {

    private var webContainer: FrameLayout? = null
    private var tvX5Status: TextView? = null
    private var switchEnv: SwitchCompat? = null
    /**
     * Created in initData and released in onDestroyView.
     */
    private var webView: YdWebView? = null

    override fun getLayoutId(): Int {
        return R.layout.tool_fragment_x5_env
    }

    override fun initView(rootView: View?) {
        tvX5Status = rootView?.findViewById(R.id.tool_x5_core_status)
        switchEnv = rootView?.findViewById(R.id.tool_switch_x5_status)
        webContainer = rootView?.findViewById(R.id.tool_web_container)
    }

    override fun initData() {
        val isEnableX5 = SettingManager.isEnableX5()
        tvX5Status?.text = if (isEnableX5) "X5内核未被禁用" else "X5内核已被禁用"
        // The switch starts in step with the stored setting.
        switchEnv?.isChecked = isEnableX5
        //加载WebView
        webView = YdWebView(requireActivity())
        webView?.setProgressBarView(WebProgressBar(), requireActivity())
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The WebView fills its whole container.
        webContainer?.addView(webView, layoutParams)

        // 在View生命周期管理, 并且提供了基础的WebView生命周期支持
        val sdkInstance = H5SdkInstance(requireActivity())
        webView?.setH5SdkInstance(sdkInstance)
        // The SDK instance is attached to the WebView before onActivityCreate and before the page
        // loads.
        sdkInstance.onActivityCreate()
        webView?.loadUrl("https://debugtbs.qq.com/")
    }

    override fun initListener() {
        switchEnv?.setOnCheckedChangeListener { _, isChecked ->
            val isEnableX5 = SettingManager.isEnableX5()
            // Callbacks in which the switch already matches the stored setting are ignored, so
            // only a real change writes the setting and shows the restart toast.
            if (isEnableX5 != isChecked) {
                SettingManager.enableX5(isChecked)
                ToastUtils.showShortToast(requireActivity().applicationContext, "切换环境重启App生效.")
            }
        }
    }

    override fun onDestroyView() {
        onReleaseWebview()
        // The cache key is this fragment's hashCode().
        YdH5SdkManager.getInstance().removePageCache(hashCode())
        super.onDestroyView()
    }

    /**
     * 释放WebView
     */
    private fun onReleaseWebview() {
        webView?.apply {
            // The WebView is emptied first: history cleared, a blank load, loading stopped and the
            // cache cleared. Only after that is it detached.
            clearHistory()
            loadUrl("")
            stopLoading()
            clearCache(true)

            // Detaching needs a parent; if the WebView has none, this throws a
            // NullPointerException.
            val viewGroup = parent as ViewGroup? ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup")
            viewGroup.removeView(this@X5EnvFragment.webView)
        }
    }
}
