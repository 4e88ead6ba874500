/*
 * Handles the broadcast carrying ACTION and logs whether ShortcutUtil reports a shortcut with the
 * delivered id.
 */
package com.prisalin.ydbox.function.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.prisalin.log.LogUtils

class ShortcutBroadcastReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION = "com.prisalin.ydbox.shortcut.create"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The analytics hook runs for every broadcast, before the action filter.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        LogUtils.getInstance().d("ShortcutBroadcastReceiver onReceive")
        // Broadcasts with any other action stop after the hook and the first log line.
        if (ACTION == intent.action) {
            val id = intent.getStringExtra("ShortcutId")
            val label = intent.getStringExtra("ShortcutLabel")
            LogUtils.getInstance().d("onReceive: id = $id, label = $label")
            // An empty or missing label or id ends handling before the lookup. The lookup result
            // is only logged, at error level.
            if (label.isNullOrEmpty()) return
            if(id.isNullOrEmpty()) return
            val hasShortcut = ShortcutUtil.hasShortCut(context, id)
            LogUtils.getInstance().e("create result:$hasShortcut")
        }
    }
}
