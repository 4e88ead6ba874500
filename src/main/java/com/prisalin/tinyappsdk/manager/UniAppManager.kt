/*
 * Coordinates installing, updating, opening and uninstalling uni mini-programs by combining a
 * local record store, a remote repository, a running-app tracker and a flow handler. Opening by
 * appId reuses a running instance; otherwise an installed local record opens at once and then
 * triggers a background version check, while a missing or unfinished one is fetched remotely,
 * reset, stored and run through the install flow, opening once the flow signals it can. init must
 * run before anything touches localAppManager, because that field is lateinit. Work that reads
 * local or remote data runs in TinyAppScope coroutines, so callbacks are reached asynchronously.
 */
package com.prisalin.tinyappsdk.manager

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.core.ResultCallback
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.core.TinyAppScope
import com.prisalin.tinyappsdk.download.DownloadListener
import com.prisalin.tinyappsdk.flow.AbsFlowOpenCallback
import com.prisalin.tinyappsdk.flow.AppletFlowStatusCallback
import com.prisalin.tinyappsdk.flow.AppletHandlerImpl
import com.prisalin.tinyappsdk.flow.CanOpenCallback
import com.prisalin.tinyappsdk.manager.api.IAppManager
import com.prisalin.tinyappsdk.manager.api.ILocalAppManager
import com.prisalin.tinyappsdk.manager.api.IRunningAppManager
import com.prisalin.tinyappsdk.manager.bean.AppStatus
import com.prisalin.tinyappsdk.manager.bean.AppletInfo
import com.prisalin.tinyappsdk.repository.AppletRepository
import com.prisalin.tinyappsdk.repository.RemoteDataSource
import com.prisalin.tinyappsdk.util.AppUtil
import com.prisalin.tinyappsdk.util.FileManager

import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

import java.io.File

import kotlinx.coroutines.launch

/**
 * UniAppManager
 * @Description   Uni 小程序管理器，主要处理 小程序 安装，删除，发现等功能
 */
object UniAppManager : IAppManager {
    private val appletHandlerImpl: AppletHandlerImpl = AppletHandlerImpl()
    /**
     * Host app version used by startAppletFlow's compatibility check against each applet's
     * minAppVersion; it keeps this placeholder until init reads the real version.
     */
    private var appVersion: String = "0.0.0.0"

    /**
     * Being lateinit, any access before init throws UninitializedPropertyAccessException, which
     * covers nearly every public method here.
     */
    internal lateinit var localAppManager: ILocalAppManager
    private val runningAppManager: IRunningAppManager = RunningAppManager()

    /**
     * Both installConfig and repository are public vars, so callers may swap them; later calls
     * pick up the replacement.
     */
    var installConfig: InstallConfig = InstallConfig()
    var repository: AppletRepository = AppletRepository(RemoteDataSource())


    /**
     * Registers the close callback so runningAppManager drops closed apps; the capsule
     * close-button callback is only hooked when background mode is enabled, and it passes true to
     * onClickCloseButton.
     */
    fun init(context: Context, isEnableBackground: Boolean) {
        localAppManager = LocalAppManager(context)
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack { appId -> runningAppManager.onCloseApp(appId) }
        if (isEnableBackground) {
            DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack { appId ->
                runningAppManager.onClickCloseButton(appId, true)
            }
        }
        appVersion = AppUtil.getVersion(context)
    }


    override fun isRunning(appId: String): Boolean {
        return runningAppManager.isRunning(appId)
    }

    /**
     * 获取小程序实例（如果存在）
     */
    override fun getIUniMP(appId: String): IUniMP? {
        return runningAppManager.getIUniMP(appId)
    }


    /**
     * 以appId方式打开
     */
    override fun openWithAppId(
        context: Context, appId: String, configuration: UniMPOpenConfiguration,
        openCallback: AbsFlowOpenCallback
    ) {

        // A running instance skips every local and remote check, so a newer remote version is not
        // considered on this path.
        if (runningAppManager.isRunning(appId)) {
            //如果已运行，不需要校验安装包信息，直接打开App
            runningAppManager.openUniApp(context, appId, configuration, openCallback)
        } else {
            TinyAppScope.launch {
                val localAppletInfo = localAppManager.getAppletInfo(appId)
                // Any local record not in INSTALLED status, including partly downloaded ones, is
                // treated like a missing one and replaced by freshly fetched remote info.
                if (localAppletInfo == null || localAppletInfo.status != AppStatus.INSTALLED) {
                    requestRemoteAppInfo(appId, configuration, openCallback)
                } else {
                    // The open request is issued before the update check, so a newer remote
                    // version gets installed for later opens rather than holding up this one.
                    runningAppManager.openUniApp(context, appId, configuration, openCallback)
                    checkAppUpdate(localAppletInfo)
                }
            }
        }

    }

    //检查远端是否有更新版本的小程序
    private suspend fun checkAppUpdate(appletInfo: AppletInfo) {
        // Failures here are only printed; no callback reports an update-check error to the caller.
        try {
            //接入方可选择提供灰度标识
            val grayTag: Map<String, Any>? = TinyAppSDK.grayTagProvider?.provideGrayTag(TinyAppSDK.context)
            val appInfo = repository.getAppByAppId(appletInfo.appId, grayTag)
            // The remote answer counts as usable only with a non-empty appId and a wgtUrl;
            // requestRemoteAppInfo applies the same test.
            if (appInfo != null && appInfo.appId.isNotEmpty() && !appInfo.wgtUrl.isNullOrEmpty()) {
                //远端版本更高时 重新安装
                if (AppUtil.compareVersion(appInfo.versionName, appletInfo.versionName) > 0) {
                    TinyAppSDK.logger.d("小程序 ${appletInfo.appId} 更新版本 ${appInfo.versionName}")
                    // internalInstallApplet rewrites the local record and starts the flow; errors
                    // are only logged through this callback.
                    internalInstallApplet(appInfo, object : AppletFlowStatusCallback {
                        override fun onFlowError(info: AppletInfo, code: Int, msg: String) {
                            TinyAppSDK.logger.e("${info.appId} $msg")
                        }
                    })
                }
            } else {
                TinyAppSDK.logger.e("请求${appletInfo.appId} 小程序信息成功，但是接口appId 或者 wgturl 字段为空")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //请求远程数据
    private suspend fun requestRemoteAppInfo(
        appId: String, configuration: UniMPOpenConfiguration,
        openCallback: AbsFlowOpenCallback
    ) {
        try {
            //接入方可选择提供灰度标识
            val grayTag: Map<String, Any>? = TinyAppSDK.grayTagProvider?.provideGrayTag(TinyAppSDK.context)
            val appInfo = repository.getAppByAppId(appId, grayTag)
            // Invalid data and thrown exceptions both end in onOpenFailed with code -2 and the
            // same message, so the caller cannot tell them apart.
            if (appInfo != null && appInfo.appId.isNotEmpty() && !appInfo.wgtUrl.isNullOrEmpty()) {
                addAppAndOpen(appInfo, openCallback, configuration)
            } else {
                TinyAppSDK.logger.e("请求${appId} 小程序信息成功，但是appId 或者 wgturl 字段为空")
                openCallback.onOpenFailed(-2, "小程序信息异常，打开失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TinyAppSDK.logger.e("请求$appId 小程序信息失败", e)
            openCallback.onOpenFailed(-2, "小程序信息异常，打开失败")
        }
    }

    //安装成功后再打开
    private fun startThenOpen(
        appletInfo: AppletInfo, openCallback: AbsFlowOpenCallback,
        configuration: UniMPOpenConfiguration
    ) {
        // The can-open hook must be set before startAppletFlow, since the flow may report
        // readiness; it opens with TinyAppSDK.context!!, not the caller's context, and throws if
        // that context is null.
        openCallback.setCanOpenCallback(object : CanOpenCallback {
            override fun onCanOpen(info: AppletInfo) {
                runningAppManager.openUniApp(TinyAppSDK.context!!, info.appId, configuration, openCallback)
            }
        })
        startAppletFlow(appletInfo, openCallback)
    }

    /**
     * 以AppletInfo方式打开
     * 小程序信息一般来自扫码 或者 内部业务传递的其它小程序携带上的打开链接
     * @param context 上下文，一般为 Activity 或者 Application
     * @param openCallback 打开回调
     */
    override fun openWithInfo(
        context: Context, appletInfo: AppletInfo, configuration: UniMPOpenConfiguration,
        openCallback: AbsFlowOpenCallback
    ) {
        // The caller is told about the applet info immediately, before any local lookup finishes.
        openCallback.onGetAppletInfo(appletInfo)
        TinyAppScope.launch {
            val localAppletInfo = localAppManager.getAppletInfo(appletInfo.appId)
            // Three cases: no local record adds and opens; any version difference, higher or
            // lower, uninstalls and reinstalls; an equal version runs the flow on the stored
            // record, which decides whether more work is needed before opening.
            if (localAppletInfo == null) {
                addAppAndOpen(appletInfo, openCallback, configuration)
            } else if (localAppletInfo.versionName != appletInfo.versionName) {
                reInstallApp(localAppletInfo, appletInfo, configuration, openCallback)
            } else {
                startThenOpen(localAppletInfo, openCallback, configuration)
            }
        }
    }

    /**
     * 直接安装小程序
     */
    override fun installApplet(appletInfo: AppletInfo, callback: AppletFlowStatusCallback) {
        TinyAppScope.launch {
            internalInstallApplet(appletInfo, callback)
        }
    }


    /**
     * Order matters: the record is reset, then stored with NONE status, and only then handed to
     * the flow.
     */
    private suspend fun internalInstallApplet(appletInfo: AppletInfo, callback: AppletFlowStatusCallback) {
        //重置 file status wgtName文件路径
        resetAppletStatus(appletInfo)
        localAppManager.insert(appletInfo)
        startAppletFlow(appletInfo, callback)
    }

    //如果添加小程序失败，那么后续打开也不做了
    private suspend fun addAppAndOpen(
        appletInfo: AppletInfo, openCallback: AbsFlowOpenCallback,
        configuration: UniMPOpenConfiguration
    ) {
        //重置 file status wgtName文件路径
        resetAppletStatus(appletInfo)
        localAppManager?.insert(appletInfo)
        // 其内部会调用 启动序列
        startThenOpen(appletInfo, openCallback, configuration)
    }

    //卸载旧小程序 并重新安装新小程序
    private suspend fun reInstallApp(
        localAppletInfo: AppletInfo,
        appletInfo: AppletInfo, configuration: UniMPOpenConfiguration,
        openCallback: AbsFlowOpenCallback
    ) {
        // The old record is removed with deleteFile false, so its package file is not deleted on
        // this path, unlike the public uninstall.
        uninstallApplet(localAppletInfo, false)
        addAppAndOpen(appletInfo, openCallback, configuration)
    }


    //重置下载地址和状态信息
    private fun resetAppletStatus(appletInfo: AppletInfo) {
        // Example: appId "demo" with versionName "1.0.2" gives wgtName "demo_V1.0.2.wgt" and file
        // "<downloadPath>/demo_V1.0.2.wgt"; the version in the name keeps different versions from
        // sharing a path.
        val rootPath = localAppManager?.getDownloadPath(TinyAppSDK.context!!)
        appletInfo.wgtName = appletInfo.appId + "_V" + appletInfo.versionName + ".wgt"
        appletInfo.file = rootPath + File.separator + appletInfo.wgtName
        // Status NONE makes handleAppletInfo treat the applet as not installed, so it goes through
        // the flow again.
        appletInfo.status = AppStatus.NONE
    }

    /**
     * 安装 更新应用商店中的小程序
     */
    override fun resolveAllApp(grayTags: Map<String, Any>?) {
        TinyAppScope.launch {
            // Local records are read before the remote fetch; a null remote list falls into the
            // local-only branch below.
            val localApplets = localAppManager.getAllApplets()
            val appInfoList = repository.getAllApps(grayTags)
            checkAppletList(appInfoList, localApplets)
        }
    }

    //处理所有小程序信息
    private suspend fun checkAppletList(appInfoList: List<AppletInfo>?, localApplets: List<AppletInfo>?) {
        //如果远端返回列表为空 只处理本地数据
        if (appInfoList.isNullOrEmpty()) {
            TinyAppSDK.logger.d("远程获取到列表为空 需要处理的本地数据-> $localApplets")
            handleAppletInfo(localApplets)
            return
        }
        // associateBy keeps the last entry when local appIds repeat; matched entries are removed
        // from this map as the loop goes.
        val localAppMapBySet = localApplets?.associateBy { it.appId }?.toMutableMap()
        val appletList = appInfoList.toMutableList().filter { it.appId.isNotEmpty() }
        appletList.forEach {
            if (it.appId.isEmpty()) {
                return@forEach
            }
            val appletInfo = localAppMapBySet?.get(it.appId)

            //appletInfo 不为空则可能更新或安装，为空肯定是新安装
            if (appletInfo != null) {
                //已经比对过 该应用存在 , 将本地appletInfo数据移除
                localAppMapBySet?.remove(it.appId)
                //版本变更 重置 file status wgtName
                if (appletInfo.versionName != it.versionName) {
                    //删除文件
                    if (appletInfo.status == AppStatus.DOWNLOADED)
                        FileManager.deleteFile(File(appletInfo.file))
                    resetAppletStatus(it)
                } else {
                    //同步运行时状态
                    it.mergeFrom(appletInfo)
                }
            } else {
                resetAppletStatus(it)
            }
        }

        //刷新已有的数据, 更新file status wgtname
        localAppManager.insert(appletList)
        //处理已存在服务端与本地的小程序
        handleAppletInfo(appletList)
    }

    //处理 流程： 校验本地资源 -》 已下载还需要安装
    //appInfoList 可能为空
    internal fun handleAppletInfo(appInfoList: List<AppletInfo>?) {
        // Only entries not yet INSTALLED enter the flow; their errors are only logged.
        appInfoList?.forEach {
            if (it.status != AppStatus.INSTALLED) {
                startAppletFlow(it, object : AppletFlowStatusCallback {
                    override fun onFlowError(info: AppletInfo, code: Int, msg: String) {
                        TinyAppSDK.logger.e("${info.appId} $msg")
                    }
                })
            } else {
                TinyAppSDK.logger.d("${it.appId} 小程序已安装完成")
            }
        }
    }

    /**
     * 卸载小程序
     * 会检查运行中的小程序 并关闭
     */
    override fun uninstallApplet(appId: String) {
        // An unknown appId finds no record and ends silently, with no callback.
        TinyAppScope.launch {
            val appletInfo = localAppManager.getAppletInfo(appId)
            if (appletInfo != null) {
                uninstallApplet(appletInfo, true)
            }
        }
    }

    /**
     * 卸载小程序
     * 会检查运行中的小程序 并关闭
     */
    private suspend fun uninstallApplet(appletInfo: AppletInfo, deleteFile: Boolean) {
        // A running instance is shut down before its record and, when deleteFile is true, its
        // files are removed.
        if (runningAppManager.isRunning(appletInfo.appId)) {
            runningAppManager.shutdownApp(appletInfo.appId)
        }
        localAppManager.delAppletWithAppInfo(appletInfo, deleteFile)
    }

    /**
     * 根据appInfo处理小程序
     * @param appletInfo 小程序信息
     * @param callback 小程序状态回调
     */
    private fun startAppletFlow(appletInfo: AppletInfo, callback: AppletFlowStatusCallback) {
        TinyAppSDK.logger.d("开始处理小程序 ${appletInfo.appId} 当前状态为：${appletInfo.status.name}")
        // A minAppVersion above the host version stops the flow with code -7 before the handler is
        // touched.
        if (AppUtil.compareVersion(appletInfo.minAppVersion, appVersion) > 0) {
            callback.onFlowError(appletInfo, -7, "小程序版本与App版本不兼容")
            return
        }

        // Only exceptions thrown synchronously by handleApplet are turned into code -9; errors
        // reported later reach the callback through the handler itself.
        try {
            appletHandlerImpl.handleApplet(appletInfo, callback)
        } catch (e: Exception) {
            callback.onFlowError(appletInfo, -9, "小程序安装失败")
        }
    }

    /**
     * updateAppletInfo and downloadApplet pass straight to the local manager and need init first.
     */
    override suspend fun updateAppletInfo(appletInfo: AppletInfo) {
        localAppManager.updateAppletInfo(appletInfo)
    }

    override fun downloadApplet(appletInfo: AppletInfo, listener: DownloadListener) {
        localAppManager.downloadApplet(appletInfo, listener)
    }

    /**
     * closeAllApp, shutdownApp, registerBackStackRecord and sendEvent pass straight to the
     * running-app tracker, which exists from object creation and works without init.
     */
    override fun closeAllApp() {
        runningAppManager.closeAll()
    }

    override fun shutdownApp(appId: String) {
        runningAppManager.shutdownApp(appId)
    }

    /**
     * The list is read in a coroutine, so onResult runs asynchronously, not before this method
     * returns.
     */
    override fun getAllApplets(callback: ResultCallback<List<AppletInfo>>) {
        TinyAppScope.launch {
            callback.onResult(localAppManager.getAllApplets())
        }
    }

    override fun registerBackStackRecord(backStackRecord: BackStackRecord) {
        runningAppManager.registerBackStackRecord(backStackRecord)
    }

    override fun sendEvent(appId: String, event: String, data: JSONObject?): Boolean {
        return runningAppManager.sendEvent(appId, event, data)
    }

    override fun getLocalAppManager(): ILocalAppManager {
        return localAppManager
    }

    override fun getRunningAppManager(): IRunningAppManager {
        return runningAppManager
    }

    /**
     * Enabling with a missing or empty start or end time changes nothing and leaves any earlier
     * limit in place; disabling always clears it.
     */
    override fun enableTimeLimit(enable: Boolean, startTime: String?, endTime: String?) {
        if (enable) {
            if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty())
                installConfig.enableTimeLimit(startTime, endTime)
        } else {
            installConfig.disableTimeLimit()
        }
    }
}
