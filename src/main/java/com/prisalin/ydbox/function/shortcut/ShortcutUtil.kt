/*
 * Pins home-screen shortcuts that open either an applet or an H5 page, and checks, updates and
 * removes them. The public addShortcut turns away an appId that is already pinned. For a new one,
 * createShortcut packs the destination and its type into a Bundle. The private addShortcut then
 * wraps that Bundle in an intent to ShortcutTempActivity and asks the launcher to pin it, with a
 * one-shot broadcast to ShortcutBroadcastReceiver as the creation callback. The appId serves as
 * the shortcut id throughout, so hasShortCut, updateShortCut and delShortCut must be given that
 * same value. An MMKV flag under SHORTCUT_PERMISSION_HINT_KEY decides whether a hint dialog
 * appears before each pin request.
 */
package com.prisalin.ydbox.function.shortcut

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mmkv.MMKV
import com.prisalin.ydbox.R
import com.prisalin.ydbox.common.utils.ToastUtils

/**
 * 设置快捷方式的工具类
 */
object ShortcutUtil {
    /**
     * Read as a Boolean from the default MMKV store; while it is absent or false, showHintDialog
     * shows the dialog before every pin request.
     */
    const val SHORTCUT_PERMISSION_HINT_KEY = "shortcut_no_more_hint" // 提示权限统一的key

    const val ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT"
    /**
     * Broadcast below Android 7.1 to ask the launcher to remove a shortcut matched by its name and
     * launch intent.
     */
    const val ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT"

    const val INTENT_KEY_DESTINATION = "destination"

    // 快捷方式可以设置打开为：H5 或 uni_app (小程序)
    const val INTENT_DESTINATION_TYPE = "destination_type"
    /**
     * Values expected under INTENT_DESTINATION_TYPE; the type is passed through as given, so any
     * other string also reaches the intent unchanged.
     */
    const val DESTINATION_TYPE_APPLET = "uni_app" // 小程序
    const val DESTINATION_TYPE_H5 = "h5" // H5

    // 打开小程序的标识
    const val INTENT_APP_ID = "appId"

    // 创建结果回调广播里携带的快捷方式信息
    const val EXTRA_SHORTCUT_ID = "ShortcutId"
    /**
     * Both extras go into the callback intent so the receiver can tell which shortcut the launcher
     * created.
     */
    const val EXTRA_SHORTCUT_LABEL = "ShortcutLabel"

    /**
     * Uses appId as the shortcut id, so an already pinned shortcut with that id stops here with a
     * toast; otherwise one is pinned with the fixed launcher icon.
     */
    fun addShortcut(context: Context, type: String, appId: String, title: String, destination: String) {
        if (hasShortCut(context, appId)) {
            ToastUtils.showShortToast(context, "已经创建过快捷方式了")
            return
        }
        createShortcut(context, type, appId, title, R.mipmap.ic_shortcut_launcher, destination)
    }

    /**
     * 获取一个快捷方式的Intent
     *
     * @param context
     * @param destinationType 显示的小程序类型，uni_app 小程序; h5: H5应用
     * @param appletId        打开的小程序ID
     * @param title           快捷方式的名称
     * @param icon            快捷方式的图标
     * @param destination     目的地地址
     * @return
     */
    private fun createShortcut(context: Context, destinationType: String, appletId: String, title: String, icon: Int, destination: String): Boolean {
        val extras = Bundle()
        extras.putString(INTENT_KEY_DESTINATION, destination)
        extras.putString(INTENT_DESTINATION_TYPE, destinationType)

        return addShortcut(context, appletId, icon, title, extras)
    }

    /**
     * 增加快捷方式到桌面
     *
     * @param context Context上下文
     * @param id      快捷方式ID
     * @param icon    图标id,如R.mipmap.xxx
     * @param name    快捷方式名
     * @param extras  ShortcutInfoCompat参数
     */
    private fun addShortcut(context: Context, id: String, icon: Int, name: String, extras: Bundle): Boolean {
        val targetIntent = createMiniLaunchIntent(context, id, extras)

        // createMiniLaunchIntent always returns an intent, so the non-null assertion holds; the
        // shortcut id is the appletId passed down from the public addShortcut.
        val shortcutInfo = ShortcutInfoCompat.Builder(context, id).setShortLabel(name).setIcon(IconCompat.createWithResource(context, icon)).setIntent(targetIntent!!).build()

        val bundle = Bundle()
        bundle.putString(EXTRA_SHORTCUT_ID, id)
        bundle.putString(EXTRA_SHORTCUT_LABEL, name)
        val callbackIntent = Intent("com.prisalin.ydbox.shortcut.create")
        callbackIntent.component =  ComponentName(context, ShortcutBroadcastReceiver::class.java)
        callbackIntent.putExtras(bundle)
        var success = false
        // FLAG_ONE_SHOT lets the callback fire once, and FLAG_UPDATE_CURRENT with request code 0
        // replaces the extras of any still-pending callback. So if shortcut a is requested and
        // then b before the launcher answers, the broadcast carries b's id and label. Both hook
        // calls receive the same arguments as the getBroadcast call between them.
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingIntent = PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, 0, callbackIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        val creationCallback: IntentSender = pendingIntent.intentSender
        // requestPinShortcut returning true means the request was handed to the launcher, not that
        // the user confirmed; actual creation is reported through creationCallback. Without pin
        // support nothing is requested and false is returned.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            showHintDialog(context)
            success = ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, creationCallback)
        } else {
            ToastUtils.showShortToast(context, "当前系统不支持设置快捷方式")
        }
        return success

    }

    /**
     * 显示提示的弹框
     *
     * @param context
     */
    private fun showHintDialog(context: Context) {
        // A FragmentActivity is needed to host the dialog; with any other Context, such as the
        // application context, no hint is shown.
        val activity = context as? FragmentActivity ?: return
        val kv = MMKV.defaultMMKV()
        // Defaults to false, so the dialog keeps appearing until true is stored under the key.
        val shouldShowHint = !kv.decodeBool(SHORTCUT_PERMISSION_HINT_KEY, false)
        if (shouldShowHint) {
            ShortPermissionDialog.showDialog(activity)
        }

    }


    /**
     * 更新快捷方式
     *
     * @param context
     * @param id
     * @param icon
     * @param title
     * @param intent
     * @return
     */
    fun updateShortCut(context: Context, id: String, icon: Int, title: String, intent: Intent): Boolean {
        var isSuccess = false
        // Below Android 7.1 nothing is changed and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutInfo = ShortcutInfoCompat.Builder(context, id).setShortLabel(title).setIcon(IconCompat.createWithResource(context, icon)).setIntent(intent).build()
            val infoCompats = ArrayList<ShortcutInfoCompat>()
            infoCompats.add(shortcutInfo)
            // Enabling first makes a shortcut disabled by delShortCut usable again before its
            // label, icon and intent are replaced.
            ShortcutManagerCompat.enableShortcuts(context, infoCompats)
            isSuccess = ShortcutManagerCompat.updateShortcuts(context, infoCompats)
        }
        return isSuccess
    }

    /**
     * 是否存在快捷方式
     *
     * @param context
     * @param id
     * @return
     */
    fun hasShortCut(context: Context, id: String): Boolean {
        val isRequestPinShortcutSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(context)
        // 是否支持pin类型的快捷方式。pin类型允许应用在用户的权限下将快捷方式固定到桌面
        val isHave =
            isRequestPinShortcutSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
        //获取已经固定的快捷方式
        val glistShortcutInfo = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        // With no pinned shortcuts and no pin support the search is skipped. Otherwise the result
        // is true only when a pinned shortcut's id equals id exactly, and an empty list gives
        // false either way.
        if (glistShortcutInfo!!.isNotEmpty() || isHave) {
            return glistShortcutInfo.firstOrNull { gshortcutInfo: ShortcutInfoCompat -> gshortcutInfo.id == id } != null
        }
        return false
    }

    /**
     * 删除快捷方式
     *
     * @param context
     * @param clz          桌面Activity(需要指定自己的入口Activity)
     * @param id
     * @param title
     */
    fun delShortCut(context: Context, clz: Class<*>, id: String, title: String) {
        // Older launchers remove a shortcut by matching its name and launch intent, so title and
        // clz must match the entry the launcher holds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) { // 7.1以下
            val shortcutIntent = Intent(Intent.ACTION_MAIN)
            shortcutIntent.setClass(context.applicationContext, clz)
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)

            val intent = Intent(ACTION_UNINSTALL_SHORTCUT)
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title)
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
            context.sendBroadcast(intent)
        } else { // 7.1或以上-禁用快捷方式
            // A pinned shortcut can't be removed by the app, so it is disabled instead; the
            // launcher shows this message when the user taps it.
            ShortcutManagerCompat.disableShortcuts(context, arrayListOf(id), "$title 小程序已被卸载")
        }
    }

    /**
     * Always returns an intent; with null extras it carries no destination or type.
     */
    private fun createMiniLaunchIntent(context: Context, appId: String?, extras: Bundle?): Intent? {
        val intent = Intent()
        intent.setClass(context, ShortcutTempActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
        // NEW_TASK with CLEAR_TASK replaces any existing task with a fresh ShortcutTempActivity,
        // and TASK_ON_HOME sends Back to the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        extras?.let { intent.putExtras(it) }
        return intent
    }


}
