/*
 * Wraps an activity's content in a shared nav layout. The first content call inflates the nav
 * shell into the activity, finds its two containers and creates the NavViewController; later
 * content goes into the inner content container. As a lifecycle observer it binds the app name and
 * styles the status bar on create, and drops the container references on destroy.
 */
package com.prisalin.android.nav.ui

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.R
import com.prisalin.android.nav.contract.IActualSetContentView
import com.prisalin.android.nav.contract.INavActivity
import com.prisalin.android.nav.repository.NavParamRepository
import com.prisalin.android.nav.util.StatusBarUtil

class NavInjector(private val activity: AppCompatActivity) : AbstractNavInjector() {

    // 整个容器
    private var flNavContainer: FrameLayout? = null

    // 实际内容容器
    private var flActualContent: FrameLayout? = null

    // 是否已注入 NavView
    private var isInjectNavView = false


    /**
     * Registers with the activity's lifecycle at construction; an activity that is not an
     * INavActivity fails fast in debug builds but is only logged in release.
     */
    init {
        activity.lifecycle.addObserver(this)
        if (activity !is INavActivity) {
            if (NavComponent.isDebug()) {
                throw IllegalArgumentException("Activity 必须实现 INavActivity 接口")
            } else {
                NavComponent.logE("该页面未实现 ActualSetContentView 可能出现显示异常")
            }
        }
    }


    /**
     * Each setContentView variant clears the inner container first, so a new layout replaces the
     * old one, while addContentView appends to what is there.
     */
    override fun setContentView(layoutResID: Int) {
        if (!isInjectNavView) {
            addHeaderView()
        }
        flActualContent?.apply {
            removeAllViews()
            LayoutInflater.from(activity).inflate(layoutResID, this)
        }
    }

    override fun setContentView(view: View) {
        if (!isInjectNavView) {
            addHeaderView()
        }
        flActualContent?.apply {
            removeAllViews()
            addView(view)
        }
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        if (!isInjectNavView) {
            addHeaderView()
        }
        flActualContent?.apply {
            removeAllViews()
            addView(view, params)
        }
    }

    override fun addContentView(view: View, params: ViewGroup.LayoutParams) {
        if (!isInjectNavView) {
            addHeaderView()
        }
        flActualContent?.addView(view, params)
    }

    /**
     * If the activity implements IActualSetContentView, the shell is set through its own super
     * path; otherwise through AppCompat's delegate. The flag is raised right after, so the shell
     * is inflated at most once.
     */
    private fun addHeaderView() {
        val ydztNav = R.layout.activity_ydzt_nav
        if (activity is IActualSetContentView) {
            NavComponent.logI("实际调用 SuperActivity  setContentView")
            activity.actualSuperSetContentView(ydztNav)
        } else {
            NavComponent.logI("未实现接口 调用 AppCompatDelegate  setContentView")
            activity.delegate.setContentView(ydztNav)
        }
        isInjectNavView = true

        flNavContainer = activity.findViewById(R.id.fl_nav_container)
        flActualContent = activity.findViewById(R.id.fl_act_content)

        navViewController = NavViewController(activity, flNavContainer)

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreated(source: LifecycleOwner) {
        NavParamRepository.bindAppName(activity.applicationContext)
        val systemUiMode: Int = activity.window.decorView.systemUiVisibility
        // Pads the nav container by the status bar height only when the fullscreen layout flag is
        // set, that is, when content is drawn behind the status bar.
        if ((systemUiMode and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 1024) {
            flNavContainer?.setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
        }
        StatusBarUtil.setStatusUi(activity, activity.resources.getColor(R.color.nav_bg_theme))
    }


    /**
     * Not tied to a lifecycle event; the activity has to call this itself for the controller to
     * see configuration changes.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        navViewController?.onConfigurationChanged(newConfig)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        flNavContainer = null
        flActualContent = null
    }


}
