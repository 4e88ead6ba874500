/*
 * Builds a "more" icon for the nav bar that opens a popup with wallet and search entries.
 * createView makes the icon and registers the button as an observer of the activity's lifecycle.
 * The first click builds the popup and later clicks reuse it. The single topPopup field is shared
 * by the click handler, the item listeners and the lifecycle callbacks. ON_STOP hides a visible
 * popup and ON_DESTROY drops it, so the next click builds a fresh one.
 */
package com.prisalin.ydbox.function.home.ui

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.config.AbstractNavButton
import com.prisalin.android.nav.ui.NavViewController
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.config.Config
import com.prisalin.ydbox.common.popup.EasyPopup
import com.prisalin.ydbox.common.popup.TriangleDrawable
import com.prisalin.ydbox.function.h5.ui.H5NavActivity

/**
 * 导航组件：标题栏-更多按钮
 */
class NavMoreButton(activity: AppCompatActivity, navViewController: NavViewController)
    : AbstractNavButton(activity, navViewController), LifecycleObserver {

    /**
     * Null until the first click and again after ON_DESTROY; onButtonClick recreates it whenever
     * it is null.
     */
    private var topPopup: EasyPopup?=null

    override fun createView(activity: AppCompatActivity, navViewController: NavViewController): View {
        // This registration is what lets onActivityStop and onActivityDestroy receive the
        // activity's lifecycle events.
        activity.lifecycle.addObserver(this)
        val imageView = ImageView(activity).apply {
            setImageResource(R.drawable.icon_nav_more)
            setOnClickListener {
                onButtonClick(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        return imageView
    }

    /**
     * 显示弹窗
     */
    private fun onButtonClick(view: View) {
        if (topPopup == null)
            topPopup = createPopup(activity)
        // A click while the popup is already visible does nothing, so repeated taps never show it
        // twice.
        if (!topPopup!!.isShowing){
            try {
                // A failed show is caught and only printed, which leaves the built popup hidden,
                // ready for the next click.
                topPopup?.showAtAnchorView(view, 2,
                        0, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 创建一个自定义点击弹窗
     */
    private fun createPopup(activity: Activity): EasyPopup {
        // Inflates popup_nav_more, then styles the arrow and wires the item listeners inside the
        // view callback. setFocusAndOutsideEnable turns on focus and outside-touch handling.
        val easyPopup = EasyPopup.create()
                .setContentView(activity, R.layout.popup_nav_more)
                .setAnimationStyle(R.style.TopPopAnim)
                .setOnViewListener { view, popup ->
                    // 添加弹窗箭头
                    view?.findViewById<View>(R.id.v_arrow_weibo)
                            ?.background = TriangleDrawable(12,
                            view.resources.getColor(R.color.color_4C4C4C))
                    initViewClick(view)
                }
                .setFocusAndOutsideEnable(true)
                .apply()
        return easyPopup
    }

    private fun initViewClick(view: View?) {
        // 钱包
        view?.findViewById<View>(R.id.tv_nav_wallet)
                ?.setOnClickListener {
                    // Dismisses before navigating. topPopup is read at click time, by which point
                    // onButtonClick has stored this popup.
                    topPopup?.dismiss()
                    launchWalletPage()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        // 搜索
        view?.findViewById<View>(R.id.tv_nav_search)
                ?.setOnClickListener {
                    topPopup?.dismiss()
                    // 直接使用NavComponent创建搜索Intent启动搜索页
                    val searchIntent = NavComponent.createSearchIntent(it.context)
                    it.context.startActivity(searchIntent)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
    }

    private fun launchWalletPage() {
        // The wallet address comes from the WALLET_URL config entry rather than being fixed here.
        val walletUrl = Config.getConfig("WALLET_URL")
        H5NavActivity.launchH5Activity(activity, walletUrl, false, null, 0)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        try {
            // Both the check and the dismiss sit inside the try, so any failure while hiding on
            // stop is only printed.
            if (topPopup != null && topPopup!!.isShowing) {
                topPopup?.dismiss()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        Log.e("tag", "Lifecycle.Event.ON_DESTROY set null")
        topPopup = null
    }

}
