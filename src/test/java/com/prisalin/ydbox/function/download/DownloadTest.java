/*
 * Tests the app's download paths against files served by a gateway on the loopback port.
 * DownloadActions.serve puts bytes under /files/, and heldRoute holds each answer behind a latch.
 * The paths covered are sharing an excel file from the performance page, DownloadManager's pause,
 * resume and cancel, opening a document, the update dialog's APK download, file preview, a share
 * module and the app store module. Started activities are read from Robolectric's shadow
 * application, and a fake viewer app is registered when a test needs an intent to resolve. The
 * file map is static and is cleared after the class, while latestVersion on the gateway is reset
 * by the test that sets it.
 */
package com.prisalin.ydbox.function.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.prisalin.android.download.DownloadManager;
import com.prisalin.android.download.bean.DownloadConfig;
import com.prisalin.android.download.listener.SimpleDownloadListener;
import com.prisalin.android.nav.performance.PerformanceActivity;
import com.prisalin.android.nav.performance.RenXiaoModule;
import com.prisalin.ydx5webview.jsbridge.H5SdkInstance;
import com.prisalin.opendoc.open.DocOpenAPI;
import com.prisalin.opendoc.open.OpenCallback;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;
import standin.DownloadActions;
import standin.GatewayServer;

/** Downloads with the stand-in's files: the performance page's excel share, pause / resume / cancel, opening a document. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends GatewayTest {
    private static final Duration WAIT = Duration.ofSeconds(10);
    /**
     * The base URL of files registered with DownloadActions.serve. Tests add a file name to it,
     * e.g. FILES + "report.xlsx".
     */
    private static final String FILES = "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/files/";
    private Application app;
    private AppHost host;

    @AfterClass
    public static void forgetFiles() {
        // FILES is static, so it is cleared after the class to keep these files from other test
        // classes.
        DownloadActions.FILES.clear();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new AppHost().grantAll();
    }

    private static byte[] bytes(int size) {
        byte[] b = new byte[size];
        // Seeding with the size makes the content the same on every run for a given size, and
        // tests compare whole byte arrays against it.
        new Random(size).nextBytes(b);
        return b;
    }

    /** Another app that takes action for any file type. */
    private void installApp(String action) {
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private Intent nextStarted(String action) {
        Intent[] found = new Intent[1];
        // Each poll takes every started intent off the queue and keeps the last one with the
        // action, so intents with other actions are dropped. If nothing matches within WAIT, the
        // method returns null.
        AppHost.await(() -> {
            Intent i;
            while ((i = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        }, WAIT);
        return found[0];
    }

    private void excelShare(Activity page, String url) throws Exception {
        RenXiaoModule module = new RenXiaoModule();
        // The module reaches the page through the H5SdkInstance that wraps it.
        module.setH5SdkInstance(new H5SdkInstance(page));
        module.excelShare(new JSONObject().put("url", url));
    }

    @Test
    public void performancePageExcelShareDownloadsAndSharesAContentUri() throws Exception {
        // Without an app that takes ACTION_SEND, the share intent would have no target.
        installApp(Intent.ACTION_SEND);
        byte[] excel = bytes(300_000);
        DownloadActions.serve("report.xlsx", excel);
        Activity page = host.start(new Intent(app, PerformanceActivity.class));
        excelShare(page, FILES + "report.xlsx");
        Intent share = nextStarted(Intent.ACTION_SEND);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.prisalin.ydbox.nav.share.fileprovider", uri.getAuthority());
        // The shared file was downloaded into a docs folder and is given out through the share
        // FileProvider authority, not as a file path.
        assertTrue(uri.getPath().endsWith("/docs/report.xlsx"));

        excelShare(page, FILES + "missing.xlsx");
        // A file the gateway does not serve ends in the download failure toast and not in a share.
        assertTrue(AppHost.await(() -> "文档下载失败".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    @Test
    public void performancePageSharesADownloadWithoutAnExtensionAsAnyType() throws Exception {
        installApp(Intent.ACTION_SEND);
        DownloadActions.serve("weekly", bytes(2_000));
        Activity page = host.start(new Intent(app, PerformanceActivity.class));
        excelShare(page, FILES + "weekly");
        Intent share = nextStarted(Intent.ACTION_SEND);
        assertEquals("*/*", share.getType());
    }

    @Test
    public void pausedDownloadResumesUnderItsQueryNameAndACancelledOneLeavesNoFile() throws Exception {
        byte[] doc = bytes(200_000);
        // the first answer waits until the download is paused, so the pause always comes before the last byte
        CountDownLatch paused = heldRoute("/held/", doc);
        // The second argument names the download folder, as the "docs/plan.pdf" ending checked
        // below shows.
        DownloadManager manager = new DownloadManager(app, "docs", 1);
        // The file name comes from the fileName query parameter, so /held/d1?fileName=plan.pdf is
        // saved as plan.pdf.
        manager.setQueryFileNameKey("fileName");
        String url = "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/held/d1?fileName=plan.pdf";
        Recorder listener = new Recorder();
        manager.download(url, listener);
        manager.pause(url);
        // The message shows the recorded events and path if the pause is never reported.
        assertTrue(listener.events + " " + listener.path, AppHost.await(() -> listener.events.contains("paused"), WAIT));
        // The latch is released only after the pause, so the held first answer cannot finish the
        // download. Once released, the latch lets every later request to /held/ through at once.
        paused.countDown();
        // No listener is passed on resume, yet the success reaches the listener given to download,
        // so that listener stays attached.
        manager.resume(url, null);
        assertTrue(AppHost.await(() -> listener.path != null, WAIT));
        assertTrue(listener.path.endsWith("docs/plan.pdf"));
        assertArrayEquals(doc, Files.readAllBytes(new File(listener.path).toPath()));

        DownloadActions.serve("d2", bytes(5_000_000));
        String other = FILES + "d2?fileName=big.pdf";
        Recorder late = new Recorder();
        manager.download(other, late);
        manager.pause(other);
        manager.cancel(other);
        manager.resume(other, late);
        // The result of the wait is ignored. The two seconds are a window in which a success after
        // cancel would have set the path.
        AppHost.await(() -> late.path != null, Duration.ofSeconds(2));
        assertNull(late.path);
        // The cancelled download leaves no big.pdf in the same folder, even after resume was
        // called on it.
        assertFalse(new File(new File(listener.path).getParentFile(), "big.pdf").exists());
    }

    @Test
    public void downloadUnderAGivenNameIsCancelledByItsUrl() throws Exception {
        byte[] doc = bytes(200_000);
        CountDownLatch cancelled = heldRoute("/named/", doc);
        DownloadManager manager = new DownloadManager(app, "docs", 1);
        String url = "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/named/d3";
        Recorder listener = new Recorder();
        // The file gets a name of its own, but the cancel below finds the download by its URL
        // alone.
        manager.download(new DownloadConfig(url, "minutes.pdf", null), listener);
        manager.cancel(url);
        // Released only after cancel, so the held answer cannot arrive first.
        cancelled.countDown();
        AppHost.await(() -> listener.path != null, Duration.ofSeconds(2));
        assertNull(listener.path);
    }

    @Test
    public void documentOpensInAViewerThroughTheProviderAndWithoutOneFails() throws Exception {
        File doc = new File(app.getFilesDir(), "合同.pdf");
        Files.write(doc.toPath(), bytes(1000));
        List<String> results = new ArrayList<>();
        OpenCallback callback = new OpenCallback() {
            @Override
            public void openFail(String msg) {
                results.add(msg);
            }

            @Override
            public void openSuccess() {
                results.add("ok");
            }
        };
        DocOpenAPI.INSTANCE.openFile(app, doc.getPath(), callback);
        // Read without waiting: with no viewer installed, openFile reports the failure before
        // returning and starts no activity.
        assertEquals("没有可以打开该文件的应用", results.get(0));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        installApp(Intent.ACTION_VIEW);
        DocOpenAPI.INSTANCE.openFile(app, doc.getPath(), callback);
        assertEquals("ok", results.get(1));
        Intent view = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the start of the data URI is compared, so the check covers the opendoc FileProvider
        // authority and not the path after it.
        assertEquals("content://com.prisalin.ydbox.opendoc.fileprovider", view.getData().toString()
                .substring(0, "content://com.prisalin.ydbox.opendoc.fileprovider".length()));
    }

    /** Starts the app with a newer version published and clicks OK in the update dialog of the start. */
    private androidx.fragment.app.DialogFragment clickUpdate(AppHost host) {
        host.start(AppHost.launcherIntent());
        // Each poll runs the host for 100 ms and then looks for the update dialog fragment by tag
        // on the front activity. A front screen that is not a FragmentActivity counts as not
        // found. The wait goes on until the fragment has its Dialog, because the OK button is
        // looked up inside that Dialog.
        androidx.fragment.app.DialogFragment[] dialog = new androidx.fragment.app.DialogFragment[1];
        assertTrue(AppHost.await(() -> {
            host.run(Duration.ofMillis(100));
            Activity front = host.front();
            dialog[0] = front instanceof androidx.fragment.app.FragmentActivity ? (androidx.fragment.app.DialogFragment)
                    ((androidx.fragment.app.FragmentActivity) front).getSupportFragmentManager()
                            .findFragmentByTag("UpdateDialogFragment") : null;
            return dialog[0] != null && dialog[0].getDialog() != null;
        }, Duration.ofSeconds(20)));
        dialog[0].getDialog().findViewById(com.prisalin.ydbox.R.id.tv_ok).performClick();
        return dialog[0];
    }

    @Test
    public void updateOkDownloadsTheApkWhichIsNotInstalledUnsignedAndA404Fails() throws Exception {
        byte[] apk = bytes(400_000);
        DownloadActions.serve("ydbox.apk", apk);
        gateway.publishVersion("99.0.0", 0, FILES + "ydbox.apk");
        // The APK is saved in the DownLoadUtils.APK folder as V<version>.apk, here V99.0.0.apk.
        File file = new File(com.prisalin.ydbox.common.utils.DownLoadUtils.APK + "V99.0.0.apk");
        androidx.fragment.app.DialogFragment dialog = clickUpdate(host);
        // Done means the whole file is written and the dialog has been removed, within 30 seconds.
        boolean done = AppHost.await(() -> file.length() == apk.length && !dialog.isAdded(), Duration.ofSeconds(30));
        // On failure, the message shows the bytes written, the dialog's state and the last toast.
        assertTrue(file.length() + " bytes, dialog added " + dialog.isAdded() + ", toast " + ShadowToast.getTextOfLatestToast(), done);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent started;
        // Every started activity is drained, and none carries the APK MIME type, so the download
        // launched no install.
        while ((started = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse("application/vnd.android.package-archive".equals(started.getType()));
        }

        gateway.publishVersion("99.0.1", 0, FILES + "gone.apk");
        // A fresh AppHost starts the app again for the second offer, whose file the gateway does
        // not serve.
        clickUpdate(new AppHost());
        assertTrue(AppHost.await(() -> "安装包下载失败".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // Cleared so an app started later against this gateway is offered no update.
        gateway.latestVersion = null;
    }

    @Test
    public void filePreviewDownloadsIntoTheAppAndTheReaderRefusesWithoutLicence() throws Exception {
        DownloadActions.serve("notice.txt", "通知".getBytes("UTF-8"));
        Activity page = host.start(new Intent(app, PerformanceActivity.class));
        // The helper downloads the file into the app's storage and then opens FilePreviewActivity
        // with the local path as fileUrl.
        com.prisalin.fileoperation.util.CommonUtilKt.preViewFile(FILES + "notice.txt", page);
        Activity preview = host.runUntil(com.prisalin.fileoperation.ui.FilePreviewActivity.class, WAIT);
        // no fileId and uploadUrl: nothing to sign
        assertEquals(View.GONE, preview.findViewById(com.prisalin.fileoperation.R.id.btn_sign).getVisibility());
        String path = preview.getIntent().getStringExtra("fileUrl");
        // The download lands under the external files folder when there is one, otherwise under
        // the internal one.
        assertTrue(path.startsWith(app.getExternalFilesDir(null).getPath()) || path.startsWith(app.getFilesDir().getPath()));
        assertEquals("通知", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        // The reader's start-up failure ends in this toast after the download.
        assertTrue(AppHost.await(() -> "-1初始化失败".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    @Test
    public void dingTalkShareFromTheAppletReachesDingTalkOnlyWhenInstalled() throws Exception {
        io.dcloud.feature.uniapp.UniSDKInstance page = new io.dcloud.feature.uniapp.UniSDKInstance(app);
        com.alibaba.fastjson.JSONObject text = com.alibaba.fastjson.JSON.parseObject("{\"text\":\"周报\"}");
        // With the app reported as not installed, shareText sends nothing, so no request is
        // recorded.
        com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.setInstalled(false);
        io.dcloud.feature.uniapp.UniSDKEngine.callModuleMethod(page, "UniDingTalkModule", "shareText", text, null);
        assertNull(com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.getLastRequest());

        com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.setInstalled(true);
        io.dcloud.feature.uniapp.UniSDKEngine.callModuleMethod(page, "UniDingTalkModule", "shareText", text, null);
        com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD.Req req =
                (com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD.Req)
                        com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.getLastRequest();
        // The text from the page's options arrives as the text message of the request.
        assertEquals("周报", ((com.android.dingtalk.share.ddsharemodule.message.DDTextMessage) req.mMediaMessage.mMediaObject).mText);
        assertEquals("test_ding_appid", com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.getLastAppId());
        // Reset at the end so later tests see the app as not installed.
        com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.setInstalled(false);
    }

    @Test
    public void appStoreDownloadRunsOnAriaAndAFileThatIsNoApkIsRefused() throws Exception {
        // a device with free storage (Aria checks it before downloading)
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getExternalFilesDir("download"), 1 << 20, 1 << 19, 1 << 19);
        DownloadActions.serve("shop.zip", bytes(150_000));
        Activity page = host.start(new Intent(app, com.prisalin.ydbox.function.shortcut.AppletMenuActivity.class));
        com.prisalin.appstore.weex.module.DownloadModule module = new com.prisalin.appstore.weex.module.DownloadModule();
        module.setH5SdkInstance(new H5SdkInstance(page));
        // The module takes its options as a JSON string. A zip file is not an APK, so it is
        // refused with the link-error toast.
        module.start("{\"url\":\"" + FILES + "shop.zip\"}");
        assertTrue(AppHost.await(() -> "文件链接异常，请联系应用提供商".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    @Test
    public void appStoreListAnswersWithNoDownloads() throws Exception {
        Activity page = host.start(new Intent(app, com.prisalin.ydbox.function.shortcut.AppletMenuActivity.class));
        com.prisalin.appstore.weex.module.DownloadModule module = new com.prisalin.appstore.weex.module.DownloadModule();
        module.setH5SdkInstance(new H5SdkInstance(page));
        List<com.alibaba.fastjson.JSONObject> answers = new ArrayList<>();
        module.getDownloadList(null, new com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void complete(com.alibaba.fastjson.JSONObject retValue) {
                answers.add(retValue);
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(com.alibaba.fastjson.JSONObject value) {
            }
        });
        // Checked without waiting, because getDownloadList answers before it returns, with one
        // complete call and an empty download list.
        assertEquals(1, answers.size());
        assertEquals("[]", answers.get(0).getString("downloadList"));
    }

    private static class Recorder extends SimpleDownloadListener {
        final List<String> events = new ArrayList<>();
        /**
         * Written by the download's success callback while the test thread polls it. A null path
         * means no success was reported.
         */
        volatile String path;

        @Override
        public void onPaused(String url, int progress) {
            events.add("paused");
        }

        @Override
        public void onDownloading(String url, int progress) {
        }

        @Override
        public void onDownloadSuccess(String url, String filePath) {
            path = filePath;
        }

        @Override
        public void onDownloadFailed(String url, String error) {
            // Failures are recorded with their error text, which then shows up in the message of a
            // failed pause assertion.
            events.add("failed " + error);
        }
    }

    /** Serves doc under prefix, each answer held until the returned latch counts down. */
    private CountDownLatch heldRoute(String prefix, byte[] doc) {
        CountDownLatch release = new CountDownLatch(1);
        // Each request waits for the latch, but for at most 10 seconds, and then gets the full
        // file anyway. After countDown, no request to this prefix waits at all.
        gateway.route(prefix, session -> {
            release.await(10, TimeUnit.SECONDS);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/pdf", new ByteArrayInputStream(doc), doc.length);
        });
        return release;
    }
}
