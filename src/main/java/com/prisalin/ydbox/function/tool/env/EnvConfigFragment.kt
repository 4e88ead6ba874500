/*
 * Shows the build's environment settings as a list and offers a choice among the uat, pre and pro
 * environments. initView builds the list and the radio buttons, checks the button that matches
 * EnvUtil's current environment, and wires the change button; initData fills the list. Choosing a
 * different environment stores the target in preChangeEnv, which showConfirmDialog then either
 * saves before exiting the app or resets to null.
 */
package com.prisalin.ydbox.function.tool.env

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.app.App
import com.prisalin.ydbox.common.base.BaseFragment
import com.prisalin.ydbox.common.config.Config
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils
import com.prisalin.ydbox.common.http.HttpApp
import com.prisalin.ydbox.common.manager.AccountManager
import com.prisalin.ydbox.common.manager.TokenManager
import com.prisalin.ydbox.common.manager.UserManager
import com.prisalin.ydbox.common.utils.EnvUtil
import com.prisalin.ydbox.function.tool.sysinfo.SysInfoAdapter
import com.prisalin.ydbox.function.tool.sysinfo.SysInfoEntity
import com.prisalin.ydbox.function.tool.sysinfo.SysInfoItem

/**
 * 环境切换配置页面
 */
class EnvConfigFragment : BaseFragment() {

    /**
     * Receives its entries from mInfoAdapter; it gets a vertical layout manager and divider lines
     * in initView.
     */
    private var mInfoList: RecyclerView? = null
    private var mInfoAdapter: SysInfoAdapter? = null

    /**
     * Stays null until initData assigns a new list, fills it and hands it to the adapter with
     * setNewData.
     */
    private var data: MutableList<SysInfoEntity>? = null

    override fun getLayoutId(): Int {
        return R.layout.tool_fragment_env_config
    }

    override fun initView(rootView: View?) {
        mInfoList = rootView?.findViewById(R.id.env_info_list)
        mInfoList?.layoutManager = LinearLayoutManager(context)
        mInfoAdapter = SysInfoAdapter(R.layout.tool_item_sys_info, R.layout.tool_item_sys_title, data)
        mInfoList?.adapter = mInfoAdapter
        mInfoList?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rgEnv = rootView?.findViewById(R.id.rg_env) //环境切换RadioGroup
        rgEnv?.isEnabled = false
        rbUat = rootView?.findViewById(R.id.rb_uat)
        rbUat?.text = "uat"
        rbPre = rootView?.findViewById(R.id.rb_pre)
        rbPre?.text = "pre"
        rbPro = rootView?.findViewById(R.id.rb_pro)
        rbPro?.text = "pro"
        // Only these three names check a button; any other value leaves every radio unchecked.
        when(EnvUtil.getCurrentEnv()){
            "uat"-> rbUat?.isChecked = true
            "pre"-> rbPre?.isChecked = true
            "pro"-> rbPro?.isChecked = true
        }
        btnChangeEnv = rootView?.findViewById(R.id.btn_change_env)
        // The button starts hidden, but its click listener below is still attached.
        btnChangeEnv?.visibility = View.GONE //隐藏切换环境按钮
        btnChangeEnv?.setOnClickListener {
            val previousEnv = EnvUtil.getCurrentEnv()
            val curEnvIndex = rgEnv?.checkedRadioButtonId
            // Any other checked id, including none at all, maps to "pro". For example, with rb_pre
            // checked while the current environment is "pre", newEnv equals previousEnv and no
            // dialog opens.
            val newEnv = when (curEnvIndex) {
                R.id.rb_uat -> "uat"
                R.id.rb_pre -> "pre"
                else -> "pro"
            }
            if (newEnv != previousEnv) {
                // The target is stored before the dialog opens, because both the dialog title and
                // the confirm handler read preChangeEnv.
                preChangeEnv = newEnv
                showConfirmDialog()
            }
        }
    }

    private fun showConfirmDialog() {
        BottomSheetDialogUtils.with(context)
                .setTitle("确认切换到${preChangeEnv}环境吗")
                .setMessage("切换环境重启App生效.\n首页或者小程序可能会短时间内显示异常")
                .setContentList("确认", "取消")
                .show { _, position ->
                    if (position == 0) {
                        // The chosen environment is saved under "currentEnv" in the default MMKV
                        // store. Token, user and account state are cleared before the app exits,
                        // so it restarts without the old environment's session, as the dialog
                        // message warns.
                        MMKV.defaultMMKV().encode("currentEnv", preChangeEnv)
                        TokenManager.getInstance().clear()
                        UserManager.getInstance().clear()
                        AccountManager.getInstance().clear()
                        App.app.exit()
                    } else {
                        // Cancelling drops the pending target, so the next click starts over from
                        // a null preChangeEnv.
                        preChangeEnv = null
                    }
                }
    }

    override fun initData() {
        // Each call builds a fresh list instead of appending to an earlier one.
        data = ArrayList()
        addEnvData(data)
        mInfoAdapter?.setNewData(data)
    }

    /**
     * 添加当前打包环境信息
     */
    private fun addEnvData(data: MutableList<SysInfoEntity>?) {
        // Entries are added in display order: first the section entry built with true, then label
        // and value pairs.
        data?.add(SysInfoEntity(true, getString(R.string.dk_sysinfo_env_info)))
        data?.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_env_build), EnvUtil.getBuildEnvStr())))
        // These gateway, key and wallet values are looked up in Config by key at the moment this
        // method runs.
        data?.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_env_gateway_url), Config.getConfig("GATE_WAY_URL"))))
        data?.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_env_gateway_id), Config.getConfig("GATE_WAY_APP_ID"))))
        data?.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_env_wt_appkey), Config.getConfig("WT_APP_KEY"))))
        // Shows the request URL that the HttpApp instance holds at this moment.
        data?.add(SysInfoEntity(SysInfoItem(getString(R.string.dk_sysinfo_env_box_url), HttpApp.instance().requestUrl)))
        data?.add(SysInfoEntity(SysInfoItem("钱包页面地址", Config.getConfig("WALLET_URL"))))
    }

    override fun initListener() {
    }

    //环境切换RadioGroup
    private var rgEnv: RadioGroup? = null
    private var rbUat: RadioButton? = null
    private var rbPre: RadioButton? = null
    private var rbPro: RadioButton? = null
    private var btnChangeEnv: Button? = null
    /**
     * Holds the environment awaiting confirmation, or null when no switch is pending.
     */
    private var preChangeEnv: String? = null//待切换的目标环境
}
