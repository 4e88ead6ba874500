/*
 * Keeps a single loading dialog in a process-wide field. showLoading first dismisses any dialog
 * already shown. It then builds a rounded, translucent panel in code with a spinner and an
 * optional message, and shows it as a dialog that cannot be cancelled. hideLoading dismisses the
 * dialog and clears the field. Both touch views, so call them on the main thread.
 */
package com.prisalin.android.nav.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * One modal loading dialog at a time: showLoading replaces the one shown, hideLoading closes it.
 */
object LoadingDialogUtil {

    /**
     * Shared by all activities and holds the activity-bound dialog until hideLoading.
     */
    private var dialog: Dialog? = null

    @JvmStatic
    fun showLoading(activity: Activity, message: String?) {
        hideLoading()
        // A finishing activity gets no dialog, and the field stays null after the hide above.
        if (activity.isFinishing) return
        val density = activity.resources.displayMetrics.density
        // 20 dp in pixels. At density 3 this gives 60 px padding, a 24 px corner radius and a 30
        // px gap above the message.
        val pad = (20 * density).toInt()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = 8 * density
            }
            addView(ProgressBar(activity))
            if (!message.isNullOrEmpty()) {
                addView(TextView(activity).apply {
                    text = message
                    setTextColor(Color.WHITE)
                    setPadding(0, pad / 2, 0, 0)
                })
            }
        }
        dialog = Dialog(activity).apply {
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            setContentView(content)
            // A transparent window background lets only the rounded panel show.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Neither the back key nor a tap outside closes it; only hideLoading does.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    @JvmStatic
    fun hideLoading() {
        dialog?.let {
            // dismiss can throw once the activity's window is gone. That is ignored, and the field
            // is still cleared.
            try {
                if (it.isShowing) it.dismiss()
            } catch (ignored: Exception) {
            }
        }
        dialog = null
    }
}
