/*
 * Tests the tiny-app SDK on Robolectric, from opening an applet by id through install, list, close
 * and uninstall to its scan, IPC commands and uni modules. setUp binds MainProcessService and
 * starts AppletMenuActivity in an AppHost, and every open uses that front activity. Tests publish
 * applets into the static AppletActions.APPLETS, which the gateway serves. Opening goes through
 * OpenTempActivity, so tests first wait for that screen and then poll SDK state with
 * AppHost.await. The helpers installed, openUntilRunning, call and preview wrap the SDK's
 * asynchronous callbacks so each test can check the answer directly.
 */
package com.prisalin.ydbox.function.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisalin.android.nav.performance.PerformanceActivity;
import com.prisalin.tinyappsdk.core.IScanResultListener;
import com.prisalin.tinyappsdk.core.ResultCallback;
import com.prisalin.tinyappsdk.core.TinyAppSDK;
import com.prisalin.tinyappsdk.ipc.mainprocess.MainProcessService;
import com.prisalin.tinyappsdk.manager.ScanHelper;
import com.prisalin.tinyappsdk.manager.UniAppManager;
import com.prisalin.tinyappsdk.manager.bean.AppStatus;
import com.prisalin.tinyappsdk.manager.bean.AppletInfo;
import com.prisalin.tinyappsdk.ui.OpenTempActivity;
import com.prisalin.uni.extension.tbs.DocPreviewComponent;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.bean.UserInfo;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.function.shortcut.AppletMenuActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import standin.AppletActions;
import standin.DownloadActions;
import standin.GatewayServer;

/** Applets: open by id (install from the stand-in's wgt, -2, -7), list / close / uninstall, scan, IPC, uni modules. */
@RunWith(RobolectricTestRunner.class)
public class AppletTest extends GatewayTest {
    /**
     * The longest each poll waits. AppHost.await returns false when the time runs out, and the
     * asserts turn that into a failure.
     */
    private static final Duration WAIT = Duration.ofSeconds(10);
    private Application app;
    private AppHost host;

    @AfterClass
    public static void forgetApplets() {
        // APPLETS is static and is cleared only after the whole class, so applets stay published
        // across tests here. That is why each test uses its own applet id.
        AppletActions.APPLETS.clear();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set up before the menu screen starts, so a bind to MainProcessService already has a
        // service to reach.
        AppHost.serveBinding(MainProcessService.class);
        host = new AppHost().grantAll();
        // host.front() is this menu activity until a test opens another screen, and it is the
        // activity handed to every open call.
        assertTrue(host.start(new Intent(app, AppletMenuActivity.class)) instanceof AppletMenuActivity);
    }

    private List<AppletInfo> installed() {
        // The callback may come on another thread. The AtomicReference carries its list back, and
        // the method returns null if no answer arrives within WAIT.
        AtomicReference<List<AppletInfo>> list = new AtomicReference<>();
        TinyAppSDK.INSTANCE.getAllApplets(new ResultCallback<List<AppletInfo>>() {
            @Override
            public void onResult(List<AppletInfo> result) {
                list.set(result);
            }
        });
        AppHost.await(() -> list.get() != null, WAIT);
        return list.get();
    }

    private void openUntilRunning(String appId) {
        TinyAppSDK.INSTANCE.openUniAppWithAppId(host.front(), appId);
        // Waiting for the opening page first keeps the running check from polling before the open
        // has begun.
        host.runUntil(OpenTempActivity.class, WAIT);
        assertTrue(AppHost.await(() -> UniAppManager.INSTANCE.isRunning(appId), WAIT));
    }

    @Test
    public void openByIdInstallsTheWgtOpensAndListsClosesUninstalls() {
        AppletActions.publish("__UNI__A1", "考勤", "1.0.0", "1.0.0");
        openUntilRunning("__UNI__A1");
        // The run path is read while the applet exists, so the end of the test can check that
        // uninstalling removed it.
        File run = DCUniMPSDK.getInstance().getAppRunPath("__UNI__A1");
        assertTrue(new File(run, "www/index.html").isFile());
        List<AppletInfo> list = installed();
        assertEquals(1, list.size());
        assertEquals(AppStatus.INSTALLED, list.get(0).getStatus());
        // The installed package file is named <appId>_V<version>.wgt, here __UNI__A1_V1.0.0.wgt.
        assertTrue(new File(list.get(0).getFile()).getPath().endsWith("__UNI__A1_V1.0.0.wgt"));
        // the opening page closes itself once the applet runs
        host.run(Duration.ofSeconds(1));
        assertFalse(host.front() instanceof OpenTempActivity);

        TinyAppSDK.INSTANCE.closeAllApp();
        // Checked without waiting, because closeAllApp has already stopped the applet when it
        // returns.
        assertFalse(UniAppManager.INSTANCE.isRunning("__UNI__A1"));
        TinyAppSDK.INSTANCE.uninstallApplet("__UNI__A1");
        // Uninstalling finishes later. The lambda queries the list again on each poll and also
        // waits for the run directory to go away.
        assertTrue(AppHost.await(() -> installed().isEmpty() && !run.exists(), WAIT));
    }

    @Test
    public void unknownAppletIdShowsTheFailureDialog() {
        TinyAppSDK.INSTANCE.openUniAppWithAppId(host.front(), "__UNI__NONE");
        host.runUntil(OpenTempActivity.class, WAIT);
        // An unknown id gets a failure dialog instead of an install.
        assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT));
        assertEquals("小程序信息异常，打开失败",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(UniAppManager.INSTANCE.isRunning("__UNI__NONE"));
    }

    @Test
    public void theCallerHearsTheFailureOfAnOpen() {
        AtomicReference<String> failed = new AtomicReference<>();
        // This overload reports the result to a callback. The two nulls leave out the optional
        // arguments.
        TinyAppSDK.INSTANCE.openUniAppWithAppId(host.front(), "__UNI__NONE", null, null, new com.prisalin.tinyappsdk.core.SimpleOpenCallback() {
            @Override
            public void onOpenSuccess() {
            }

            @Override
            public void onOpenFailed(int code, String msg) {
                failed.set(msg);
            }
        });
        host.runUntil(OpenTempActivity.class, WAIT);
        assertTrue(AppHost.await(() -> failed.get() != null, WAIT));
        // The caller receives the same message that the dialog shows.
        assertEquals("小程序信息异常，打开失败", failed.get());
    }

    @Test
    public void appletForANewerHostShowsTheUpdatePanel() {
        // Publishing with 99.0.0 as the last version is what brings up the update panel below
        // instead of an install.
        AppletActions.publish("__UNI__NEW", "新版", "1.0.0", "99.0.0");
        TinyAppSDK.INSTANCE.openUniAppWithAppId(host.front(), "__UNI__NEW");
        Activity page = host.runUntil(OpenTempActivity.class, WAIT);
        View panel = page.findViewById(R.id.cl_update_app);
        assertTrue(AppHost.await(() -> panel.getVisibility() == View.VISIBLE, WAIT));
        // No failure dialog appears, and the applet is never installed while the panel is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(DCUniMPSDK.getInstance().isExistsApp("__UNI__NEW"));
    }

    @Test
    public void scannedPreviewCodeOpensTheAppletAndAnUnknownPidFails() {
        // A null last version, unlike the 99.0.0 above, lets the scanned applet open.
        AppletActions.publish("__UNI__SCAN", "预览", "2.0.1", null);
        List<String> results = new ArrayList<>();
        IScanResultListener listener = new IScanResultListener() {
            @Override
            public void onError(String msg) {
                results.add(msg);
            }

            @Override
            public void onSuccess() {
                results.add("ok");
            }
        };
        Activity activity = host.front();
        // A preview code with a pid the gateway never issued fails, and the first result is the
        // error message.
        ScanHelper.INSTANCE.handleScanRes(activity, "{\"type\":\"preview\",\"pid\":\"nope\"}", listener);
        assertTrue(AppHost.await(() -> !results.isEmpty(), WAIT));
        assertEquals("小程序信息获取失败", results.get(0));

        // AppletActions.preview returns a pid for the published applet, which is wrapped in the
        // same preview JSON that a scanned code carries.
        String qr = "{\"type\":\"preview\",\"pid\":\"" + AppletActions.preview("__UNI__SCAN") + "\"}";
        ScanHelper.INSTANCE.handleScanRes(activity, qr, listener);
        host.runUntil(OpenTempActivity.class, WAIT);
        assertTrue(AppHost.await(() -> UniAppManager.INSTANCE.isRunning("__UNI__SCAN"), WAIT));
        // The success is the second entry, after the error from the first scan.
        assertEquals("ok", results.get(1));
    }

    private static JSONObject call(UniSDKInstance page, String module, String method, JSONObject options) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The module answers asynchronously through the callback, so the answer is polled for. If
        // none comes within WAIT, the method returns null.
        UniSDKEngine.callModuleMethod(page, module, method, options, (io.dcloud.feature.uniapp.bridge.UniJSCallback) answer::set);
        AppHost.await(() -> answer.get() != null, WAIT);
        return (JSONObject) answer.get();
    }

    @Test
    public void userModuleAsksTheMainProcessCommandsForTheSignedInUser() throws Exception {
        UniSDKInstance page = new UniSDKInstance(host.front());
        JSONObject out = call(page, "UserModule", "userId", new JSONObject());
        // Before any user is saved, the command answers with code -1.
        assertEquals(-1, out.getIntValue("code"));

        UserInfo user = new UserInfo();
        user.setId("42");
        user.setMobileno("13800000042");
        user.setRealName("李四");
        // The user and the token are saved in the main process's managers. The later answers read
        // the id, phone number and name from them.
        UserManager.getInstance().saveUserInfo(user);
        Token token = new Token();
        token.setToken("t42");
        TokenManager.getInstance().saveToken(token);
        assertEquals("42", call(page, "UserModule", "userId", new JSONObject()).getString("userId"));
        assertEquals("13800000042", call(page, "UserModule", "phoneNumber", new JSONObject()).getString("phoneNumber"));
        assertEquals("李四", call(page, "UserModule", "login", new JSONObject()).getString("userName"));
    }

    @Test
    public void commandWithNoHandlerGetsTheErrorAnswer() {
        AtomicReference<String> answer = new AtomicReference<>();
        // The condition is never true, so this line is only a 200 ms pause before the command is
        // sent.
        AppHost.await(() -> false, Duration.ofMillis(200));
        com.prisalin.tinyappsdk.ipc.CommandDispatcher.INSTANCE.executeCommand("noSuchCommand", "{}", answer::set);
        assertTrue(AppHost.await(() -> answer.get() != null, Duration.ofSeconds(1)));
        // A command name with no handler still gets an answer, with code -1.
        assertEquals(-1, JSON.parseObject(answer.get()).getIntValue("code"));
    }

    @Test
    public void ydBoxAndDocumentModulesAnswerThePage() throws Exception {
        UniSDKInstance page = new UniSDKInstance(host.front());
        // No options and no callback are passed, and the module opens the performance page.
        UniSDKEngine.callModuleMethod(page, "YdBoxModule", "startPerformance");
        assertTrue(host.runUntil(PerformanceActivity.class, WAIT) instanceof PerformanceActivity);

        JSONObject open = (JSONObject) UniSDKEngine.callModuleMethod(page, "UniDocumentModule", "open", new JSONObject());
        // The module answers open directly with an errCode: 1001 when there is no path, and 1002
        // when the path does not exist.
        assertEquals(1001, open.getIntValue("errCode"));
        JSONObject missing = (JSONObject) UniSDKEngine.callModuleMethod(page, "UniDocumentModule", "open",
                JSON.parseObject("{\"path\":\"/no/such.pdf\"}"));
        assertEquals(1002, missing.getIntValue("errCode"));
    }

    @Test
    public void docPreviewDownloadsTheFileAndTheReaderRefusesWithoutLicence() throws Exception {
        // The preview component is registered under its class name, so a page can create it by
        // that name.
        assertEquals(DocPreviewComponent.class, UniSDKEngine.getComponent("DocPreviewComponent"));
        DownloadActions.serve("plan.txt", "plan".getBytes("UTF-8"));
        String url = "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/files/";
        TextView ok = preview(url + "plan.txt");
        // The download succeeds but the document reader cannot start, so the component shows the
        // reader's failure text.
        assertTrue(AppHost.await(() -> "文件浏览服务初始化失败".contentEquals(ok.getText()), WAIT));
        File file = new File(new File(app.getExternalFilesDir("downloads"), "tbsDocs"), "plan.txt");
        // The download is in tbsDocs under the external downloads folder when one exists,
        // otherwise under the internal files folder, and the test accepts either.
        if (!file.exists()) file = new File(new File(app.getFilesDir(), "tbsDocs"), "plan.txt");
        assertEquals("plan", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));

        TextView missing = preview(url + "gone.txt");
        // A file the gateway does not serve ends with the download failure text.
        assertTrue(AppHost.await(() -> "文档下载失败".contentEquals(missing.getText()), WAIT));
    }

    private TextView preview(String path) {
        // The host view is taken before setFilePath, so the returned text view is the one in which
        // the component later shows its status.
        DocPreviewComponent component = new DocPreviewComponent(new UniSDKInstance(host.front()), null, null);
        FrameLayout frame = component.getHostView();
        component.setFilePath(path);
        return frame.findViewById(R.id.tv_no_result);
    }
}
