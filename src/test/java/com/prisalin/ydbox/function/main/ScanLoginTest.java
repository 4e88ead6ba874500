/*
 * Tests scan-to-login for a logged-in user: web login QRs issued through ScanActions, read from a
 * picked gallery image or from a built camera preview frame, and IDaaS one-time login QRs. Each
 * test reaches ZXingScanActivity, through the home tab or directly, hands it a code, waits for
 * LoginConfirmActivity, presses confirm or cancel, and checks the state ScanActions records on the
 * gateway together with the page's result code or text. logIn runs before each test and sets up
 * the registered user, its session and the user id the IDaaS assertions expect.
 */
package com.prisalin.ydbox.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.zxing.view.QRCodeEncoder;
import com.prisalin.ydbox.common.zxing.view.ZXingView;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.ScanActions;

/** Scan to log in on the web (caslogin) and the IDaaS one-time login, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest extends GatewayTest {
    /**
     * Shared by setup and assertions; the user id is "U" followed by this number.
     */
    private static final String MOBILE = "13800000009";
    private AppHost host;

    /** A logged-in, real-named user, as the login paths leave it. */
    @Before
    public void logIn() throws Exception {
        gateway.addUser(MOBILE, "李四").put("registered", true);
        openSession(MOBILE);
        AccountManager.getInstance().setUserId("U" + MOBILE);
        // Every permission is granted up front so the scanner opens without a permission request.
        host = new AppHost().grantAll();
    }

    private ZXingScanActivity openScanner() {
        // Starts the scanner directly, skipping the launch chain and home tab.
        return (ZXingScanActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), ZXingScanActivity.class));
    }

    /** Picks an image from the gallery: the chooser's answer with the file's uri. */
    private void pickImage(ZXingScanActivity scanner, String qrText) throws Exception {
        // A null qrText gives a blank 300x300 image painted white, with no code to find; otherwise
        // a black QR of the text.
        Bitmap bitmap = qrText == null ? Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
                : QRCodeEncoder.syncEncodeQRCode(qrText, 300, Color.BLACK);
        if (qrText == null) bitmap.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The choose button is clicked first, then the gallery answer is delivered with request
        // code 1002, RESULT_OK and the file's uri, through reflection since Activity declares
        // onActivityResult protected.
        scanner.findViewById(R.id.chooseImg).performClick();
        ReflectionHelpers.callInstanceMethod(scanner, "onActivityResult", ClassParameter.from(int.class, 1002),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(file))));
    }

    /** Holds the QR in front of the camera: one NV21 preview frame of it reaches the camera view. */
    @SuppressWarnings("deprecation")
    private static void showToCamera(ZXingScanActivity scanner, String qrText) {
        int size = 300;
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(qrText, size, Color.BLACK);
        // NV21 holds 300 x 300 luma bytes followed by half as many interleaved chroma bytes,
        // 135000 in all.
        byte[] nv21 = new byte[size * size * 3 / 2];
        // 128 is neutral chroma, so the frame is grey; the luma plane is overwritten below.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Black modules get luma 16 and everything else 235, the ends of video-range luma,
                // so the code stands out at full contrast.
                nv21[y * size + x] = (byte) (bitmap.getPixel(x, y) == Color.BLACK ? 16 : 235);
            }
        }
        // A camera is opened with a 300x300 preview size so the frame handed to the view comes
        // with its matching dimensions.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        ((ZXingView) scanner.findViewById(R.id.z_xing_view)).onPreviewFrame(nv21, camera);
    }

    private static String stateText(Activity confirm) {
        return ((TextView) confirm.findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void galleryQrFromTheHomeTabsScanLogsInOnTheWebAfterConfirm() throws Exception {
        String qr = ScanActions.issueWebLogin(gateway);
        // Takes what follows the 8 characters of "lgtoken=", so "...?lgtoken=abc" gives "abc", the
        // key of this login in webLogins.
        String uuid = qr.substring(qr.indexOf("lgtoken=") + 8);
        host.start(AppHost.launcherIntent());
        // Up to 20 seconds, as the whole start chain runs before main.
        Activity main = host.runUntil(MainActivity.class, Duration.ofSeconds(20));
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        main.findViewById(R.id.ll_tab_home).performClick();
        // the scan button opens once the register check has flagged the number registered
        for (int i = 0; i < 50 && main.findViewById(R.id.view_qr_code_scan).getVisibility() != View.GONE; i++) {
            // The wait ends once view_qr_code_scan is GONE or after 50 rounds of 200 ms; only then
            // is the scan image clicked.
            host.run(Duration.ofMillis(200));
        }
        main.findViewById(R.id.img_qr_code_scan).performClick();
        Activity scanner = host.runUntil(ZXingScanActivity.class, Duration.ofSeconds(5));
        assertTrue(String.valueOf(scanner), scanner instanceof ZXingScanActivity);
        pickImage((ZXingScanActivity) scanner, qr);
        Activity confirm = host.runUntil(LoginConfirmActivity.class, Duration.ofSeconds(10));
        assertTrue(confirm instanceof LoginConfirmActivity);
        // The gateway already marks the login SCANNED when the confirm page opens, before any
        // button is pressed.
        assertEquals("SCANNED", ScanActions.state(gateway).webLogins.get(uuid).state);

        confirm.findViewById(R.id.btn_confirm).performClick();
        // Confirm turns the login VERIFIED and closes the page with RESULT_OK.
        host.run(Duration.ofSeconds(2));
        assertEquals("VERIFIED", ScanActions.state(gateway).webLogins.get(uuid).state);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void cameraQrThenCancelOnTheConfirmPageCancelsTheWebLogin() throws Exception {
        String qr = ScanActions.issueWebLogin(gateway);
        String uuid = qr.substring(qr.indexOf("lgtoken=") + 8);
        showToCamera(openScanner(), qr);
        Activity confirm = host.runUntil(LoginConfirmActivity.class, Duration.ofSeconds(10));
        assertTrue(confirm instanceof LoginConfirmActivity);
        // Cancel turns the login CANCELLED and sets result code 10999 on the page.
        confirm.findViewById(R.id.btn_cancel).performClick();
        host.run(Duration.ofSeconds(2));
        assertEquals("CANCELLED", ScanActions.state(gateway).webLogins.get(uuid).state);
        assertEquals(10999, Shadows.shadowOf(confirm).getResultCode());
    }

    @Test
    public void unknownLoginCodeAndImageWithoutCodeShowTheMessage() throws Exception {
        ZXingScanActivity scanner = openScanner();
        // A login code the gateway never issued shows the expired-code toast, and the scanner
        // stays in front.
        scanner.onScanQRCodeSuccess("http://127.0.0.1/cas/qrlogin?lgtoken=nosuchtoken");
        host.run(Duration.ofSeconds(2));
        assertEquals("二维码已失效，请刷新网页二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(host.front() instanceof ZXingScanActivity);

        // The blank image carries no code, so a recognition failure toast follows.
        pickImage(scanner, null);
        host.run(Duration.ofSeconds(2));
        assertEquals("二维码识别失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idaasQrLogsInAfterTheStaleTokenIsRenewed() throws Exception {
        // A stale access token stored under idaas loginInfo makes the first confirm fail.
        SpUtils.getInstance("idaas").put("loginInfo", "{\"accessTokenDto\":{\"accessToken\":\"stale\"}}");
        ZXingScanActivity scanner = openScanner();
        // The second argument is 60_000 here, against -1 in the expired test below.
        scanner.onScanQRCodeSuccess(ScanActions.issueIdaasQr(gateway, 60_000));
        Activity confirm = host.runUntil(LoginConfirmActivity.class, Duration.ofSeconds(5));
        confirm.findViewById(R.id.btn_confirm).performClick();
        host.run(Duration.ofSeconds(3));
        // The failed attempt shows the invalid-token text and has already replaced the stored
        // access token with a new one.
        assertEquals("accessToken无效", stateText(confirm));
        String renewed = SpUtils.getInstance("idaas").getString("loginInfo");
        assertTrue(renewed, renewed.contains("accessToken") && !renewed.contains("stale"));

        confirm.findViewById(R.id.btn_confirm).performClick(); // 重新扫码
        host.run(Duration.ofSeconds(1));
        // A second scan with a fresh QR opens a new confirm page, which now succeeds with the
        // renewed token.
        scanner.onScanQRCodeSuccess(ScanActions.issueIdaasQr(gateway, 60_000));
        confirm = host.runUntil(LoginConfirmActivity.class, Duration.ofSeconds(5));
        confirm.findViewById(R.id.btn_confirm).performClick();
        host.run(Duration.ofSeconds(3));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(confirm).getResultCode());
        // The one-time login is recorded for the user id, and the scan log holds at least three
        // entries across both attempts.
        assertEquals("U" + MOBILE, ScanActions.state(gateway).oneTimeLogins.values().iterator().next());
        assertTrue(ScanActions.state(gateway).scanLoginLogs.size() >= 3);
    }

    @Test
    public void expiredIdaasQrShowsTheServersMessage() throws Exception {
        // A token the gateway issued for this user, so only the QR can make the attempt fail.
        SpUtils.getInstance("idaas").put("loginInfo", "{\"accessTokenDto\":{\"accessToken\":\""
                + ScanActions.issueIdaasToken(gateway, "U" + MOBILE) + "\"}}");
        openScanner().onScanQRCodeSuccess(ScanActions.issueIdaasQr(gateway, -1));
        Activity confirm = host.runUntil(LoginConfirmActivity.class, Duration.ofSeconds(5));
        confirm.findViewById(R.id.btn_confirm).performClick();
        host.run(Duration.ofSeconds(3));
        // The server's message for the expired QR is shown, and the confirm button now reads as
        // the rescan action.
        assertEquals("二维码已过期", stateText(confirm));
        assertEquals("重新扫码", ((TextView) confirm.findViewById(R.id.btn_confirm)).getText().toString());
    }
}
