/*
 * Shows app and device details as a sectioned list. initView sets up the RecyclerView and adapter.
 * initData builds a fresh list, with an app section followed by a device section, each opened by a
 * header entry, and hands it to the adapter. The data field keeps the last built list, and
 * initView passes it to the adapter constructor.
 */
package com.prisalin.ydbox.function.tool.sysinfo

import android.content.pm.PackageInfo
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.base.BaseFragment
import com.prisalin.ydbox.common.utils.DisplayUtil
import com.prisalin.ydbox.function.tool.utils.DeviceUtils

class SystemInfoFragment : BaseFragment() {
    private var mInfoList: RecyclerView? = null
    private var data: List<SysInfoEntity>? = null
    private var mInfoAdapter: SysInfoAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.tool_fragment_system_info
    }

    override fun initListener() {}
    override fun initView(view: View?) {
        mInfoList = view?.findViewById(R.id.system_info_list)
        mInfoList?.layoutManager = LinearLayoutManager(context)
        mInfoAdapter = SysInfoAdapter(R.layout.tool_item_sys_info, R.layout.tool_item_sys_title, data)
        mInfoList?.adapter = mInfoAdapter
        // The value 1 is the vertical orientation, so dividers are drawn between rows.
        mInfoList?.addItemDecoration(DividerItemDecoration(context, 1))
    }

    override fun initData() {
        val sysInfoItems: MutableList<SysInfoEntity> = ArrayList()
        addAppData(sysInfoItems)
        addDeviceData(sysInfoItems)
        data = sysInfoItems
        // If the adapter does not exist yet, nothing is pushed here; the list stays in data, which
        // initView hands to the adapter constructor.
        mInfoAdapter?.setNewData(sysInfoItems)
    }

    private fun addDeviceData(sysInfoItems: MutableList<SysInfoEntity>) {
        sysInfoItems.add(SysInfoEntity(true, getString(R.string.dk_sysinfo_device_info)))
        sysInfoItems.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_brand_and_model), Build.MANUFACTURER + " " + Build.MODEL)))
        // The value shows the release followed by the API level; for example, RELEASE 10 and
        // SDK_INT 29 give 10 (29).
        sysInfoItems.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_android_version), Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")")))
        // Each screen row has its own try block, so a failure drops only that row and keeps the
        // rest; one such failure is requireContext throwing when the fragment is detached.
        try {
        sysInfoItems.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_display_size), DisplayUtil.getScreenWidthPx(requireContext()).toString()+" x "+DisplayUtil.getScreenHightPx(requireContext()))))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            sysInfoItems.add(SysInfoEntity(SysInfoItem("DENSITY", DisplayUtil.getDensity(requireContext()).toString())))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addAppData(sysInfoItems: MutableList<SysInfoEntity>) {
        val packageInfo: PackageInfo = DeviceUtils.getPackageInfo(context)
        sysInfoItems.add(SysInfoEntity(true, getString(R.string.dk_sysinfo_app_info)))
        sysInfoItems.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_package_name), packageInfo.packageName)))
        sysInfoItems.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_package_version_name), packageInfo.versionName)))
        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so on older devices the min
        // SDK row is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysInfoItems.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_package_min_sdk), requireContext().applicationInfo.minSdkVersion.toString())))
        }
    }
}
