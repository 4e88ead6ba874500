/*
 * Registers shortcuts from three buttons. Each click builds a JSON payload, passes it as a string
 * to ShortcutUtil.addShortcut along with a type, an id and a label, and then reports the click to
 * the Sensors analytics helper.
 */
package com.prisalin.ydbox.function.tool.cases

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.base.BaseFragment
import com.prisalin.ydbox.function.shortcut.ShortcutUtil

class CasesFragment : BaseFragment() {

    override fun initView(view: View?) {
        // The first two buttons differ only in their appId value. The same string is used as the
        // payload's appId and as both the second and third arguments to addShortcut.
        view?.findViewById<View>(R.id.tool_btn_case1)?.setOnClickListener {
            val obj = JSONObject()
            obj.put("appId", "__UNI__D371708")
            ShortcutUtil.addShortcut(requireActivity(), "uni_app", "__UNI__D371708", "__UNI__D371708", obj.toString())
            // Tracking runs only after addShortcut returns, so an exception thrown inside it skips
            // the analytics event.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        view?.findViewById<View>(R.id.tool_btn_case2)?.setOnClickListener {
            val obj = JSONObject()
            obj.put("appId", "__UNI__0FE37E9")
            ShortcutUtil.addShortcut(requireActivity(), "uni_app", "__UNI__0FE37E9", "__UNI__0FE37E9", obj.toString())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        view?.findViewById<View>(R.id.tool_btn_case3)?.setOnClickListener {
            val obj = JSONObject()
            obj.put("action", "cockpit-h5")
            obj.put("name", "cockpit-h5")
            // The third button nests a second JSONObject under "params", so the serialized payload
            // carries themeCode, themeName and pushType one level below action and name.
            val params = JSONObject()
            params.put("themeCode", "T485")
            params.put("themeName", "表格模版")
            params.put("pushType", "singlePage")
            obj.put("params", params)
            ShortcutUtil.addShortcut(requireActivity(), "h5", "cockpit", "省区经营管家", obj.toString())

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.tool_fragment_cases
    }

    override fun initListener() {

    }

    override fun initData() {

    }
}
