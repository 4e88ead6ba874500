/*
 * Asks for runtime permissions and reports a single success or failure to a PermissionListener.
 * request() first drops the permissions that are already granted. On a FragmentActivity it then
 * adds a headless RequestFragment, which asks for the rest and removes itself when the answer
 * comes.
 */
package com.prisalin.fileoperation.xpermission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permission request: XPermission(activity).permissions(...).request(listener). Granted
 * permissions answer at once; the rest are asked for through a headless fragment (an
 * AppCompat/Fragment activity), and a denial offers the settings page.
 */
class XPermission(private val activity: Activity) {

    private var permissions: Array<out String> = emptyArray()

    fun permissions(vararg permissions: String): XPermission {
        this.permissions = permissions
        return this
    }

    fun request(listener: PermissionListener) {
        val denied = PermissionUtils.getDeniedList(activity, *permissions)
        // Below Android 6.0, permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || denied.isEmpty()) {
            listener.onSucceed()
            return
        }
        val host = activity as? FragmentActivity
        if (host == null) {
            // Without a FragmentActivity there is nowhere to receive the result, so the system
            // prompt is shown but the listener hears onFailed at once.
            ActivityCompat.requestPermissions(activity, denied.toTypedArray(), REQUEST_CODE)
            listener.onFailed()
            return
        }
        val fragment = RequestFragment()
        fragment.listener = listener
        fragment.toAsk = denied.toTypedArray()
        // commitNow runs the transaction synchronously instead of posting it.
        host.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var listener: PermissionListener? = null
        var toAsk: Array<String> = emptyArray()

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment recreated by the system comes back through the no-argument constructor
            // with no listener, so it removes itself instead of asking.
            if (listener == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(toAsk, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // An empty result array, as when the request is interrupted, counts as denied.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            val l = listener
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (granted) {
                l?.onSucceed()
            } else {
                activity?.let { PermissionUtils.showAlertDialog(it, "权限申请", "缺少必要的权限，请去设置中开启") }
                l?.onFailed()
            }
        }
    }

    private companion object {
        const val TAG = "XPermissionRequest"
        const val REQUEST_CODE = 0x5850
    }
}
