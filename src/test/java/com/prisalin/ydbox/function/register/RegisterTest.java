package com.prisalin.ydbox.function.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.ocr.FacePictureActivity;
import com.prisalin.ydbox.function.ocr.FaceTakePictureActivity;
import com.prisalin.ydbox.function.ocr.IDCardActivity;
import com.prisalin.ydbox.function.ocr.IDCardConfirmActivity;
import com.prisalin.ydbox.function.ocr.IDCardFaceActivity;
import com.prisalin.ydbox.host.AppHost;
import com.yd.faceac.ui.FaceDetectorActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GatewayServer;
import standin.RegisterActions;

/** Register, real-name verification and the face recognizer, from the login screen on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RegisterTest.TestCamera.class)
public class RegisterTest {
    private static GatewayServer gateway;
    private static int next;
    private AppHost host;

    /** The camera of the device: its preview frames and pictures are what the test holds in front of it. */
    @Implements(Camera.class)
    public static class TestCamera extends ShadowCamera {
        static TestCamera current;
        static byte[] picture;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            current = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new GatewayServer(GatewayServer.DEFAULT_PORT);
        gateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void cameras() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        host = new AppHost().grantAll();
    }

    @Test
    public void registerFromTheLoginScreenSendsACodeAndItsCheckLeadsToTheSelfie() {
        String mobile = newMobile();
        Activity register = toRegister();
        register.findViewById(R.id.tv_privacy).performClick();
        Activity privacy = host.runUntil(PrivacyAgreementActivity.class, Duration.ofSeconds(3));
        assertTrue(Shadows.shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("html/policy.html"));
        privacy.finish();
        host.run(Duration.ofMillis(200));
        Activity verify = sendCode(mobile);
        typeCode(verify, RegisterActions.smsCode(gateway, mobile));
        assertTrue(host.runUntil(FacePictureActivity.class, Duration.ofSeconds(5)) instanceof FacePictureActivity);
    }

    @Test
    public void aWrongSmsCodeStaysWithTheServersMessage() {
        String mobile = newMobile();
        toRegister();
        Activity verify = sendCode(mobile);
        String code = RegisterActions.smsCode(gateway, mobile);
        typeCode(verify, code.equals("000000") ? "111111" : "000000");
        host.run(Duration.ofSeconds(2));
        assertTrue(host.front() instanceof RegisterVerifyActivity);
        assertEquals("验证码错误，请重新输入", ((TextView) verify.findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void realNameFromSelfieAndIdCardThroughTheFaceRecognizerPasses() throws Exception {
        String mobile = newMobile();
        RegisterActions.enrol(gateway, mobile, "李四", "110101199003077735");
        Activity selfie = toSelfie(mobile, picture(true));
        selfie.findViewById(R.id.face_picture_image_next).performClick();
        Activity card = host.runUntil(IDCardFaceActivity.class, Duration.ofSeconds(5));
        assertTrue(texts(card).toString().contains("姓名：李四，证件号：110101199003077735"));
        Activity confirm = takeIdCard(card);
        assertEquals("李四", ((TextView) confirm.findViewById(R.id.id_card_confirm_name)).getText().toString());
        confirm.findViewById(R.id.id_card_confirm_next).performClick();
        Activity face = host.runUntil(FaceActivity.class, Duration.ofSeconds(5));
        face.findViewById(R.id.btn_start).performClick();
        Activity detector = host.runUntil(FaceDetectorActivity.class, Duration.ofSeconds(5));
        createSurfaces(detector);
        byte[] blank = frame(0);
        Arrays.fill(blank, 0, 640 * 480, (byte) 16);
        for (int i = 0; i < 30; i++) {
            TestCamera.current.invokePreviewCallback(blank);
            host.run(Duration.ofMillis(0));
        }
        assertEquals("把脸移入框内", ((TextView) detector.findViewById(R.id.face_tip)).getText().toString());
        shakeHead();
        Activity result = host.runUntil(FaceResultActivity.class, Duration.ofSeconds(10));
        assertEquals("实名认证通过", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("李四", gateway.users.get(mobile).get("realName"));
    }

    @Test
    public void aBlankSelfieIsNotRecognised() throws Exception {
        Activity selfie = toSelfie(newMobile(), picture(false));
        selfie.findViewById(R.id.face_picture_image_next).performClick();
        host.run(Duration.ofSeconds(2));
        assertTrue(host.front() instanceof FacePictureActivity);
        assertEquals("未检测到人脸，请重新拍摄", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePoliceCheckRefusesANameNotOnTheCard() throws Exception {
        String mobile = newMobile();
        RegisterActions.enrol(gateway, mobile, "王五", "110101198501011237");
        Activity selfie = toSelfie(mobile, picture(true));
        selfie.findViewById(R.id.face_picture_image_next).performClick();
        Activity confirm = takeIdCard(host.runUntil(IDCardFaceActivity.class, Duration.ofSeconds(5)));
        ((EditText) confirm.findViewById(R.id.id_card_confirm_name)).setText("王六");
        confirm.findViewById(R.id.id_card_confirm_next).performClick();
        Activity result = host.runUntil(FaceResultActivity.class, Duration.ofSeconds(5));
        assertEquals("验证失败", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("姓名与身份证号码不一致", ((TextView) result.findViewById(R.id.tv_description)).getText().toString());
    }

    @Test
    public void accountIdStartedByIntentRefusesALeadingDigitAndSetsAValidOne() {
        String mobile = newMobile();
        toRegister();
        typeCode(sendCode(mobile), RegisterActions.smsCode(gateway, mobile));
        host.runUntil(FacePictureActivity.class, Duration.ofSeconds(5));
        Intent intent = new Intent().setClassName("com.prisalin.ydbox", SettingCountActivity.class.getName())
                .putExtra(SettingCountActivity.VERIFY_PHONE, "+86-" + mobile).putExtra(SettingCountActivity.CARD_NO, "11010119900307" + mobile.substring(7));
        Activity account = host.start(intent);
        host.run(Duration.ofSeconds(1));
        EditText id = account.findViewById(R.id.edit_user_account);
        assertTrue(id.isEnabled());
        id.setText("1zhang");
        account.findViewById(R.id.btn_next).performClick();
        assertEquals(account.getString(R.string.text_can_not_start_for_number), ((TextView) account.findViewById(R.id.tv_message)).getText().toString());
        id.setText("zhang01");
        account.findViewById(R.id.btn_next).performClick();
        assertTrue(host.runUntil(FaceActivity.class, Duration.ofSeconds(5)) instanceof FaceActivity);
        assertEquals("zhang01", gateway.users.get(mobile).get("uniformName"));
    }

    @Test
    public void ocrPageStartedByIntentLoadsItsPageAndItsBridgeLeadsToTheFaceStep() throws Exception {
        Activity ocr = host.start(new Intent().setClassName("com.prisalin.ydbox", OCRWebViewActivity.class.getName())
                .putExtra(OCRWebViewActivity.CUSTOM_USER_NAME, "u42"));
        ShadowWebView web = Shadows.shadowOf((WebView) ocr.findViewById(R.id.web_view));
        assertTrue(web.getLastLoadedUrl().endsWith("html/headPhoto.html"));
        Object bridge = web.getJavascriptInterface("ydtb");
        Method userId = bridge.getClass().getMethod("deliverUserId");
        userId.setAccessible(true);
        assertEquals("u42", userId.invoke(bridge));
        Method userInfo = bridge.getClass().getMethod("deliverUserInfo", String.class);
        userInfo.setAccessible(true);
        userInfo.invoke(bridge, "{\"name\":\"李四\"}");
        assertTrue(host.runUntil(FaceActivity.class, Duration.ofSeconds(2)) instanceof FaceActivity);
    }

    private static String newMobile() {
        return "139" + String.format("%08d", (System.currentTimeMillis() % 1_000_000) * 100 + next++);
    }

    private Activity toRegister() {
        host.start(AppHost.launcherIntent());
        Activity login = host.runUntil(LoginActivity.class, Duration.ofSeconds(15));
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.tv_register).performClick();
        Activity register = host.runUntil(RegisterActivity.class, Duration.ofSeconds(3));
        assertTrue(register instanceof RegisterActivity);
        return register;
    }

    private Activity sendCode(String mobile) {
        Activity register = host.front();
        ((EditText) register.findViewById(R.id.et_number)).setText(mobile);
        register.findViewById(R.id.btn_next).performClick();
        Activity verify = host.runUntil(RegisterVerifyActivity.class, Duration.ofSeconds(5));
        assertTrue(verify instanceof RegisterVerifyActivity);
        return verify;
    }

    private static void typeCode(Activity verify, String code) {
        ((EditText) verify.findViewById(R.id.verify_code_view)).setText(code);
    }

    /** Registers mobile up to the selfie screen and takes the selfie with picture in front of the camera. */
    private Activity toSelfie(String mobile, byte[] picture) {
        toRegister();
        typeCode(sendCode(mobile), RegisterActions.smsCode(gateway, mobile));
        Activity selfie = host.runUntil(FacePictureActivity.class, Duration.ofSeconds(5));
        selfie.findViewById(R.id.face_picture_image_start).performClick();
        Activity camera = host.runUntil(FaceTakePictureActivity.class, Duration.ofSeconds(3));
        createSurfaces(camera);
        TestCamera.picture = picture;
        camera.findViewById(R.id.take_picture_take).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue(host.front() instanceof FacePictureActivity);
        assertEquals(View.VISIBLE, selfie.findViewById(R.id.face_picture_image_next).getVisibility());
        return selfie;
    }

    /** Photographs the card's front, then its back, with the camera of IDCardActivity. */
    private Activity takeIdCard(Activity tips) throws Exception {
        tips.findViewById(R.id.id_card_face_image_start).performClick();
        Activity card = host.runUntil(IDCardActivity.class, Duration.ofSeconds(3));
        createSurfaces(card);
        TestCamera.picture = picture(true);
        card.findViewById(R.id.yd_id_card_take_picture).performClick();
        host.run(Duration.ofSeconds(1));
        card.findViewById(R.id.yd_id_card_take_picture).performClick();
        Activity confirm = host.runUntil(IDCardConfirmActivity.class, Duration.ofSeconds(5));
        assertTrue(confirm instanceof IDCardConfirmActivity);
        return confirm;
    }

    /** A photo: a face-like dark oval on a light ground, or a blank grey frame. */
    private static byte[] picture(boolean withContent) {
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 200, 200));
        if (withContent) {
            Paint paint = new Paint();
            for (int x = 0; x < 1280; x += 80) {
                paint.setColor(Color.rgb(40, 40, 40));
                canvas.drawRect(x, 0, x + 20, 960, paint);
            }
            paint.setColor(Color.rgb(90, 60, 50));
            canvas.drawOval(440, 240, 840, 720, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The system creating the windows' surfaces: SurfaceView callbacks, as on a device. */
    private static void createSurfaces(Activity activity) {
        List<SurfaceView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (SurfaceView view : views) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        }
    }

    private static void collect(View view, List<SurfaceView> out) {
        if (view instanceof SurfaceView) out.add((SurfaceView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Front-camera frames (NV21, 640x480) of a face looking ahead, then turned to one side, then ahead. */
    private void shakeHead() {
        assertNotNull(TestCamera.current);
        byte[] ahead = frame(0), turned = frame(-1);
        for (int i = 0; i < 60; i++) {
            TestCamera.current.invokePreviewCallback(i < 30 || i >= 45 ? ahead : turned);
            host.run(Duration.ofMillis(0));
            if (!(host.front() instanceof FaceDetectorActivity)) return;
        }
    }

    /**
     * The face is a bright block; turned, most of its brightness sits at one end of its span along the frame's rows,
     * which the detector reads as a turn of the head.
     */
    private static byte[] frame(int turn) {
        int w = 640, h = 480;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 16);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 140; y < 340; y++) {
            for (int x = 200; x < 400; x++) {
                boolean lit = turn == 0 || x < 210 || (turn < 0 ? y < 200 : y >= 280);
                if (lit) nv21[y * w + x] = (byte) 200;
            }
        }
        return nv21;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }
}
