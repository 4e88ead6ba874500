/*
 * Shows the tools as a four-column grid. initView builds the RecyclerView and an adapter with no
 * data, and initData then fills the entry list and hands it to that adapter. A tap looks up the
 * tapped entry and either navigates with its actionId or, when that is null, runs its
 * clickCallback.
 */
package com.prisalin.ydbox.function.tool.entrance

import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.base.BaseFragment

class ToolEntranceFragment : BaseFragment() {
    private var mToolsAdapter: ToolsAdapter? = null
    private var mToolEntrances: MutableList<ToolEntrance>? = null
    private var ryTools: RecyclerView? = null

    override fun initView(view: View?) {
        ryTools = view?.findViewById(R.id.tools_list)
        // ryTools!! throws if view is null or the layout has no tools_list. With eight entries and
        // a span of 4, the grid shows two rows.
        ryTools!!.layoutManager = GridLayoutManager(requireActivity(), 4)
        mToolsAdapter = ToolsAdapter(mToolEntrances)
        ryTools!!.adapter = mToolsAdapter
        mToolsAdapter?.setOnItemClickListener { adapter, view, position ->
            val toolEntrance = mToolsAdapter?.getItem(position)
            if (toolEntrance != null) {
                // Entries without a navigation action run their own click callback
                if (toolEntrance.actionId == null) {
                    toolEntrance.clickCallback?.onClick(view)
                } else {
                    // actionId is a val, so the null check above lets it be passed here as a
                    // non-null Int.
                    findNavController().navigate(toolEntrance.actionId)
                }
            }
        }
    }

    override fun initListener() {

    }

    override fun initData() {
        addToolsData()
    }

    override fun getLayoutId(): Int {
        return R.layout.tool_fragment_entrance
    }

    /**
     * Needs mToolsAdapter to have been created by initView already, otherwise the final !! throws.
     * Calling this again replaces the list with a fresh one.
     */
    private fun addToolsData() {
        mToolEntrances = ArrayList()
        mToolEntrances?.add(ToolEntrance(R.drawable.tool_ic_app, "App信息", R.id.action_global_systemInfoFragment))
        mToolEntrances?.add(ToolEntrance(R.drawable.tool_ic_env, "环境信息", R.id.action_global_envConfigFragment))

        // Only this entry has a null actionId, so it is the one path through clickCallback, which
        // starts the TinyAppSDK scan and then tracks the click.
        val toolEntrance = ToolEntrance(R.drawable.tool_ic_scan, "扫小程序码", null)
        toolEntrance.clickCallback = View.OnClickListener {
            TinyAppSDK.startScan(requireActivity())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mToolEntrances?.add(toolEntrance)
        mToolEntrances?.add(ToolEntrance(R.drawable.tool_ic_applet, "小程序列表", R.id.action_global_appletListFragment))
        mToolEntrances?.add(ToolEntrance(R.drawable.ic_broswer, "浏览器内核", R.id.action_global_x5EnvFragment))
        mToolEntrances?.add(ToolEntrance(R.drawable.tool_ic_h5, "H5入口", R.id.action_global_h5TestFragment))
        mToolEntrances?.add(ToolEntrance(R.drawable.tool_ic_h5, "H5离线列表", R.id.action_global_h5LocalListFragment))
        mToolEntrances?.add(ToolEntrance(R.drawable.tool_ic_applet, "Cases", R.id.action_global_casesFragment))

        mToolsAdapter!!.setNewData(mToolEntrances)
    }
}
