package com.prisalin.ydbox.function.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.db.DbUtils;
import com.prisalin.ydbox.common.dialog.alert.RegiterNoticeDialog;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.host.AppHost;
import com.yd.faceac.ui.FaceDetectorActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import standin.GatewayServer;
import standin.ScanActions;

/** The entry for other apps (SdkSplashActivity, ThreeAppLoginActivity) and the one-key-login provider. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {
    private static final String MOBILE = "13800000019";
    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new GatewayServer(GatewayServer.DEFAULT_PORT);
        gateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    private static void logIn() {
        gateway.addUser(MOBILE, "王五");
        Token token = new Token();
        token.setToken(gateway.openSession(MOBILE));
        TokenManager.getInstance().saveToken(token);
        UserManager.getInstance().setAreaCode("+86");
        UserManager.getInstance().setMobileNo(MOBILE);
        UserManager.getInstance().setLocalMobileNo("+86", MOBILE);
        AccountManager.getInstance().setUserId("U" + MOBILE);
        SpUtils.getInstance("user_register_statue").put("success+86-" + MOBILE, "true");
    }

    /** Another app's intent to the exported entry. */
    private static Intent callerIntent(int funcType) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), SdkSplashActivity.class.getName())
                .putExtra("sdk_user_func_type", funcType);
    }

    /** Starts the entry and returns the screen it starts next (without starting it). */
    private static Intent nextScreen(Intent intent) throws Exception {
        new AppHost().grantAll();
        Robolectric.buildActivity(SdkSplashActivity.class, intent).setup();
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void authorizationGoesBackToTheCallerWithTheAccount() throws Exception {
        logIn();
        ScanActions.ThirdApp app = ScanActions.registerApp(gateway, "app001", "appkey01", "secret01");
        String message = "{\"appName\":\"测试应用\",\"appId\":\"app001\",\"ydtbAppkey\":\"appkey01\",\"ydtbAppSecret\":\"secret01\","
                + "\"appcationId\":\"com.example.caller\",\"appMD5\":\"md5\"}";
        AppHost host = new AppHost().grantAll();
        Activity entry = host.start(callerIntent(2).putExtra("message", message));
        Activity consent = host.runUntil(ThreeAppLoginActivity.class, Duration.ofSeconds(10));
        assertTrue(consent instanceof ThreeAppLoginActivity);
        host.run(Duration.ofSeconds(1));
        consent.findViewById(R.id.tv_app_auth_sure).performClick();
        host.run(Duration.ofSeconds(2));

        assertEquals(1, app.authTokens.size());
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(entry).getResultCode());
        Intent result = Shadows.shadowOf(entry).getResultIntent();
        assertEquals("授权成功", result.getStringExtra("msg"));
        assertNotNull(result.getStringExtra("data"));
    }

    @Test
    public void notRealNamedUserIsAskedToRegisterInsteadOfAuthorized() throws Exception {
        logIn();
        SpUtils.getInstance("user_register_statue").put("success+86-" + MOBILE, "false");
        ScanActions.ThirdApp app = ScanActions.registerApp(gateway, "app003", "appkey03", "secret03");
        AppHost host = new AppHost().grantAll();
        host.start(callerIntent(2).putExtra("message", "{\"appName\":\"测试应用\",\"appId\":\"app003\",\"ydtbAppkey\":\"appkey03\"}"));
        Activity consent = host.runUntil(ThreeAppLoginActivity.class, Duration.ofSeconds(10));
        host.run(Duration.ofSeconds(1));
        consent.findViewById(R.id.tv_app_auth_sure).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegiterNoticeDialog);
        assertTrue(app.authTokens.isEmpty());
    }

    @Test
    public void refusingTheAuthorizationAnswersFailure() throws Exception {
        logIn();
        AppHost host = new AppHost().grantAll();
        Activity entry = host.start(callerIntent(2).putExtra("message", "{\"appName\":\"测试应用\",\"appId\":\"app002\"}"));
        Activity consent = host.runUntil(ThreeAppLoginActivity.class, Duration.ofSeconds(10));
        consent.findViewById(R.id.tv_app_auth_refuse).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(entry).getResultCode());
        assertEquals("授权失败", Shadows.shadowOf(entry).getResultIntent().getStringExtra("msg"));
    }

    /** Sends one action to the gateway as the app's http layer does and returns its answer's data. */
    private static JsonElement call(String action, JsonObject data) throws Exception {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("action", action);
        envelope.addProperty("token", TokenManager.getInstance().getToken());
        envelope.add("data", data);
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + gateway.getListeningPort() + "/gateway/interface").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(envelope.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("body").get("data");
        }
    }

    /** A front-camera frame (NV21) of a face, a bright block; turned, most of its brightness sits at one end of it. */
    private static byte[] face(boolean turned) {
        int w = 640, h = 480;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 16);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 140; y < 340; y++) {
            for (int x = 200; x < 400; x++) {
                if (!turned || x < 210 || y < 200) nv21[y * w + x] = (byte) 200;
            }
        }
        return nv21;
    }

    @Test
    public void faceCheckForTheLoggedInNumberAnswersTheCallerWithTheRecognizersResult() throws Exception {
        logIn();
        // the selfie of the registration, on file at the face service
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        new Canvas(photo).drawRect(200, 140, 400, 340, new Paint());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JsonObject selfie = new JsonObject();
        selfie.addProperty("type", "3");
        selfie.addProperty("content", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        call("ydtb.ydtb.register.identityRecogniseV3", selfie);
        JsonObject number = new JsonObject();
        number.addProperty("mobileno", MOBILE);
        gateway.users.get(MOBILE).put("selfPortraitResUrl", call("ydtb.ydtb.resource.getSlefPortrait", number).getAsString());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);

        AppHost host = new AppHost().grantAll();
        Activity entry = host.start(callerIntent(4).putExtra("mobileNo", MOBILE));
        Activity detector = host.runUntil(FaceDetectorActivity.class, Duration.ofSeconds(10));
        assertTrue(String.valueOf(detector), detector instanceof FaceDetectorActivity);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf((SurfaceView) detector.findViewById(R.id.surface_view))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(detector, "cameraManager"), "camera");
        // the face looks ahead, turns to one side, then ahead again
        for (int i = 0; i < 80 && host.front() instanceof FaceDetectorActivity; i++) {
            Shadows.shadowOf(camera).invokePreviewCallback(face(i >= 45 && i < 60));
            host.run(Duration.ofMillis(0));
        }
        for (int i = 0; i < 50 && !entry.isFinishing(); i++) host.run(Duration.ofMillis(200));
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(entry).getResultCode());
        assertEquals("人脸识别成功", Shadows.shadowOf(entry).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void unknownFunctionTypeOpensTheMainScreen() throws Exception {
        logIn();
        assertEquals(MainActivity.class.getName(), nextScreen(callerIntent(9)).getComponent().getClassName());
    }

    @Test
    public void notLoggedInGoesToLoginFirst() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextScreen(callerIntent(1)).getComponent().getClassName());
    }

    @Test
    public void oneKeyLoginRowsAreReadThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        DbUtils.insert(context, "onekey-token", "device-1");
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://yd.provider/onekeylogin"),
                new String[]{"token"}, "deviceId=?", new String[]{"device-1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("onekey-token", cursor.getString(0));
        }
    }
}
