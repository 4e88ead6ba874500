/*
 * Centered dialog whose two buttons both close it through dismissView. dismissView stores the
 * checkbox state in MMKV under shortcut_no_more_hint before dismissing. Confirm also opens a web
 * page in WebActivity.
 */
package com.prisalin.ydbox.function.shortcut

import android.util.DisplayMetrics
import android.view.View
import android.widget.CheckBox

import androidx.fragment.app.FragmentActivity

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.mmkv.MMKV
import com.prisalin.hybrid.WebActivity
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.base.BaseDialogFragment
import com.prisalin.ydbox.common.utils.UIUtils

import kotlin.math.min

class ShortPermissionDialog : BaseDialogFragment() {

    private var cbHint: CheckBox? = null


    override fun getWidth(): Int {
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // The width is 72% of the screen width, capped at UIUtils.dip2px(270). For example, a 1080
        // px wide screen gives 777 px unless that cap is smaller.
        return min((dm.widthPixels * 0.72f).toInt(), UIUtils.dip2px(270))
    }

    override fun bindView(v: View?) {
        cbHint = v?.findViewById(R.id.cb_hint)
        v?.findViewById<View>(R.id.tv_dialog_cancel)?.setOnClickListener {
            dismissView()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        v?.findViewById<View>(R.id.tv_dialog_confirm)?.setOnClickListener {
            // Launches the page first, then saves the checkbox and closes through the same path as
            // cancel.
            WebActivity.launchH5Activity(requireContext(), "https://app.example:9527/online/shortcut_guide/index.html",false, null)
            dismissView()

            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    private fun dismissView(){
        // A missing checkbox counts as unchecked. False is written as well, so it overwrites an
        // earlier true.
        var isNoMoreHint = cbHint?.isChecked ?: false
        MMKV.defaultMMKV().encode("shortcut_no_more_hint", isNoMoreHint)
        dismissDialog()
    }

    override fun getLayoutRes(): Int {
        return R.layout.shortcut_dialog_permission
    }

    override fun isCancel(): Boolean {
        return false
    }

    override fun getFragmentTag(): String {
        return "shortcut_dialog"
    }

    companion object {
        /**
         * Creates a new instance on every call and shows it centered through the activity's
         * support fragment manager.
         */
        fun showDialog(activity: FragmentActivity) {
            var dialog = ShortPermissionDialog()
            dialog.setLocal(BaseDialogFragment.Local.CENTER)
            dialog.show(activity.supportFragmentManager)
        }
    }
}
