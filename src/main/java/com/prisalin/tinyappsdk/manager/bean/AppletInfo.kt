/*
 * Holds one mini program's server-given fields alongside the local runtime fields file, wgtName
 * and status, and carries the whole record as a Parcel. writeToParcel writes ten strings in
 * constructor order, with status as its enum name, and CREATOR reads them back by position, so the
 * two lists must change together.
 */
package com.prisalin.tinyappsdk.manager.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 小程序信息：远端字段（appId、版本、wgt 地址…）与本地运行时字段（file、wgtName、status）
 */
class AppletInfo(
    var appId: String = "",
    var appName: String? = null,
    var versionName: String = "",
    var wgtUrl: String? = null,
    var minAppVersion: String? = null,
    var type: String? = null,
    var previewType: String? = null,
    var wgtName: String? = null,
    var file: String? = null,
    var status: AppStatus = AppStatus.NONE
) : Parcelable {

    /** 同步本地运行时状态（同版本时沿用本地的下载文件与状态） */
    fun mergeFrom(local: AppletInfo) {
        // Only the runtime fields are copied; appId, versionName, wgtUrl and the other remote
        // fields keep this object's values.
        wgtName = local.wgtName
        file = local.file
        status = local.status
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appId)
        dest.writeString(appName)
        dest.writeString(versionName)
        dest.writeString(wgtUrl)
        dest.writeString(minAppVersion)
        dest.writeString(type)
        dest.writeString(previewType)
        dest.writeString(wgtName)
        dest.writeString(file)
        dest.writeString(status.name)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "AppletInfo(appId=$appId, versionName=$versionName, status=$status)"

    companion object CREATOR : Parcelable.Creator<AppletInfo> {
        /**
         * A null appId or versionName reads back as ""; status must read back as an AppStatus name
         * or valueOf throws.
         */
        override fun createFromParcel(p: Parcel): AppletInfo = AppletInfo(
            p.readString() ?: "", p.readString(), p.readString() ?: "", p.readString(), p.readString(),
            p.readString(), p.readString(), p.readString(), p.readString(), AppStatus.valueOf(p.readString()!!)
        )

        override fun newArray(size: Int): Array<AppletInfo?> = arrayOfNulls(size)
    }
}
