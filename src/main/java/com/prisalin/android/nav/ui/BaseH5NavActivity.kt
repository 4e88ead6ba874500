/*
 * Hosts an H5 page in a web view placed inside the layout's web container. onCreate builds the
 * view, registers the "report" bridge module, reads the URL, action flag and options from the
 * intent extras, then loads the page with this activity as load callback. Each lifecycle, result
 * and permission callback is forwarded to the H5Page, and Back walks the web history before
 * leaving the activity.
 */
package com.prisalin.android.nav.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.prisalin.android.nav.R
import com.prisalin.feedback.bridge.ReportModule
import com.prisalin.hybrid.callback.H5LoadCallback
import com.prisalin.hybrid.extend.H5Page
import com.prisalin.hybrid.utils.SerializableMap
import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager
import com.prisalin.ydx5webview.jsbridge.YdWebView

/***
 * des:H5 加载默认以当前类为基类即可
 */
open class BaseH5NavActivity : BaseNavActivity(), H5LoadCallback {


    private var mYdWebView: YdWebView? = null
    private var flContainer: FrameLayout? = null
    private var mH5Page: H5Page? = null
    private var pageTitle: TextView? = null
    var url: String? = null
    var optionsMap: Map<String, Any> = HashMap()
    private var isAction = false
    /**
     * Set by onLoad with the URL the H5 page reports; protected so subclasses can read it.
     */
    protected var reallyLoadUrl: String? = null //实际加载的url


    /**
     * A subclass may return another layout, but it must contain R.id.web_container or the web view
     * is never attached.
     */
    open fun getLayoutId(): Int {
        return R.layout.nav_h5_container
    }

    /**
     * Order matters: the layout must exist before initView looks up web_container, and the bridge
     * and intent arguments must be in place before loadPage reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        addBridge()
        getWebArgs()
        loadPage()
    }

    open fun initView(){
        addWebView()
    }

    private fun loadPage() {
        // Throws if addWebView has not run, so an initView override must still call super or
        // create mH5Page itself.
        mH5Page!!.loadH5ByDirectPush(url, isAction, optionsMap, this)
    }

    private fun addWebView() {
        mH5Page = H5Page()
        mYdWebView = mH5Page?.createWebView(this, null) as YdWebView
        mYdWebView?.setProgressBarView(WebProgressBar(), this)
        val containerParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)

        flContainer = findViewById(R.id.web_container)
        flContainer?.addView(mYdWebView, containerParams)

        mH5Page?.onActivityCreate()

    }

    private fun getWebArgs() {
        // Each extra is read only when present, so missing keys keep the field defaults: null url,
        // false action flag and empty options.
        if (intent.hasExtra("h5Url")) {
            url = intent.getStringExtra("h5Url")
        }
        if (intent.hasExtra("isAction")) {
            isAction = intent.getBooleanExtra("isAction", false)
        }
        if (intent.hasExtra("options")) {
            val map = intent.getSerializableExtra("options") as SerializableMap?
            if (map != null) {
                optionsMap = map.map
            }
        }
    }

    private fun addBridge() {
        YdH5ModuleManager.getInstance().registerModule(ReportModule::class.java, "report")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mH5Page?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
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
        mH5Page?.onActivityDestroy()
        super.onDestroy()
    }


    /**
     * Back first pops the web view's history; the activity handles Back itself only when there is
     * nothing to go back to.
     */
    override fun onBackPressed() {
        if (mYdWebView != null) {
            if (mYdWebView!!.canGoBack()) {
                mYdWebView!!.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onLoad(url: String?) {
        reallyLoadUrl = url
    }

    /**
     * Writes the same three extra keys that getWebArgs reads, wrapping the options in a
     * SerializableMap so they fit in the Intent.
     */
    fun launchH5Activity(context: Context, h5Url: String?, isAction: Boolean, optionsMap: HashMap<String, Any>?) {
        val intent = Intent(context, BaseH5NavActivity::class.java)
        intent.putExtra("h5Url", h5Url)
        intent.putExtra("isAction", isAction)
        val map = SerializableMap()
        map.map = optionsMap
        intent.putExtra("options", map)
        context.startActivity(intent)
    }
}
