/*
 * Drives the account registration and real-name flows end to end through an AppHost, starting from
 * the launcher or from direct intents, while the shared gateway supplies SMS codes, enrolled
 * identities and the user records that the assertions read back. Each test builds a fresh mobile
 * number with newMobile and reaches a screen through the private helpers, which chain: toRegister
 * opens the register screen, sendCode submits the number, typeCode enters the code, and toSelfie
 * runs all three before taking a picture. Camera screens are fed through FaceCamera, whose static
 * picture and current fields must be set before the shutter or preview callback fires.
 */
package com.prisalin.ydbox.function.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import com.prisalin.ydbox.host.GatewayTest;
import com.prisalin.ydbox.host.FaceCamera;
import com.yd.faceac.ui.FaceDetectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.RegisterActions;

/** Register, real-name verification and the face recognizer, from the login screen on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceCamera.class)
public class RegisterTest extends GatewayTest {
    /**
     * Static counter added into every generated mobile, so numbers made by one JVM differ even
     * when the clock part repeats between tests.
     */
    private static int next;
    private AppHost host;

    @Before
    public void startHost() throws Exception {
        // Every helper below drives screens through this field, so it is rebuilt before each test
        // and no test reuses another's host.
        host = new AppHost().grantAll();
    }

    @Test
    public void registerFromTheLoginScreenSendsACodeAndItsCheckLeadsToTheSelfie() {
        String mobile = newMobile();
        Activity register = toRegister();
        // The privacy link opens a WebView page; the test checks its URL, then closes it and runs
        // 200 ms so the register screen is in front again before sendCode reads host.front().
        register.findViewById(R.id.tv_privacy).performClick();
        Activity privacy = host.runUntil(PrivacyAgreementActivity.class, Duration.ofSeconds(3));
        assertTrue(Shadows.shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("html/policy.html"));
        privacy.finish();
        host.run(Duration.ofMillis(200));
        Activity verify = sendCode(mobile);
        // The code is read from the gateway for this very mobile, so a correct code is typed and
        // verification moves on.
        typeCode(verify, RegisterActions.smsCode(gateway, mobile));
        assertTrue(host.runUntil(FacePictureActivity.class, Duration.ofSeconds(5)) instanceof FacePictureActivity);
    }

    @Test
    public void aWrongSmsCodeStaysWithTheServersMessage() {
        String mobile = newMobile();
        toRegister();
        Activity verify = sendCode(mobile);
        String code = RegisterActions.smsCode(gateway, mobile);
        // Picks a code sure to differ from the one sent: 000000, or 111111 when the real code
        // happens to be 000000.
        typeCode(verify, code.equals("000000") ? "111111" : "000000");
        // After 2 s of running, the verify screen must still be in front and its hint must show
        // the server's error text.
        host.run(Duration.ofSeconds(2));
        assertTrue(host.front() instanceof RegisterVerifyActivity);
        assertEquals("验证码错误，请重新输入", ((TextView) verify.findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void realNameFromSelfieAndIdCardThroughTheFaceRecognizerPasses() throws Exception {
        String mobile = newMobile();
        // Enrols the name and card number at the gateway first, so the card tips screen shows them
        // and the later check passes.
        RegisterActions.enrol(gateway, mobile, "李四", "110101199003077735");
        Activity selfie = toSelfie(mobile, FaceCamera.photo(true));
        selfie.findViewById(R.id.face_picture_image_next).performClick();
        Activity card = host.runUntil(IDCardFaceActivity.class, Duration.ofSeconds(5));
        assertTrue(texts(card).toString().contains("姓名：李四，证件号：110101199003077735"));
        Activity confirm = takeIdCard(card);
        assertEquals("李四", ((TextView) confirm.findViewById(R.id.id_card_confirm_name)).getText().toString());
        confirm.findViewById(R.id.id_card_confirm_next).performClick();
        Activity face = host.runUntil(FaceActivity.class, Duration.ofSeconds(5));
        face.findViewById(R.id.btn_start).performClick();
        Activity detector = host.runUntil(FaceDetectorActivity.class, Duration.ofSeconds(5));
        // The preview surfaces are set up on the detector before any frame is fed to its camera.
        FaceCamera.surfaces(detector);
        byte[] blank = FaceCamera.frame(false, false);
        // Thirty faceless frames, each followed by a zero-length run so the main looper handles
        // the callback before the next one, leave the detector asking the user to move the face
        // into the frame.
        for (int i = 0; i < 30; i++) {
            FaceCamera.current.invokePreviewCallback(blank);
            host.run(Duration.ofMillis(0));
        }
        assertEquals("把脸移入框内", ((TextView) detector.findViewById(R.id.face_tip)).getText().toString());
        // Once a face is shown, the result screen must appear within 10 s and the gateway's user
        // record must hold the enrolled real name.
        FaceCamera.showFace(host, detector);
        Activity result = host.runUntil(FaceResultActivity.class, Duration.ofSeconds(10));
        assertEquals("实名认证通过", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("李四", gateway.users.get(mobile).get("realName"));
    }

    @Test
    public void aBlankSelfieIsNotRecognised() throws Exception {
        // photo(false) gives a picture in which no face is found, so the selfie step stays put and
        // a toast asks for another shot.
        Activity selfie = toSelfie(newMobile(), FaceCamera.photo(false));
        selfie.findViewById(R.id.face_picture_image_next).performClick();
        host.run(Duration.ofSeconds(2));
        assertTrue(host.front() instanceof FacePictureActivity);
        assertEquals("未检测到人脸，请重新拍摄", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePoliceCheckRefusesANameNotOnTheCard() throws Exception {
        String mobile = newMobile();
        RegisterActions.enrol(gateway, mobile, "王五", "110101198501011237");
        Activity selfie = toSelfie(mobile, FaceCamera.photo(true));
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
        // Registering up to the selfie screen first creates this mobile's user at the gateway,
        // which the account-id screen later updates.
        typeCode(sendCode(mobile), RegisterActions.smsCode(gateway, mobile));
        host.runUntil(FacePictureActivity.class, Duration.ofSeconds(5));
        // Starts the account-id screen straight from an intent, with the phone prefixed "+86-" and
        // an 18-character card number whose last four digits come from the mobile; for 13912345600
        // the suffix is 5600.
        Intent intent = new Intent().setClassName("com.prisalin.ydbox", SettingCountActivity.class.getName())
                .putExtra(SettingCountActivity.VERIFY_PHONE, "+86-" + mobile).putExtra(SettingCountActivity.CARD_NO, "11010119900307" + mobile.substring(7));
        Activity account = host.start(intent);
        host.run(Duration.ofSeconds(1));
        EditText id = account.findViewById(R.id.edit_user_account);
        assertTrue(id.isEnabled());
        // An id starting with a digit is refused on the spot with the screen's message, and
        // nothing moves on.
        id.setText("1zhang");
        account.findViewById(R.id.btn_next).performClick();
        assertEquals(account.getString(R.string.text_can_not_start_for_number), ((TextView) account.findViewById(R.id.tv_message)).getText().toString());
        // A valid id moves on to the face step and is stored in the user record as uniformName.
        id.setText("zhang01");
        account.findViewById(R.id.btn_next).performClick();
        assertTrue(host.runUntil(FaceActivity.class, Duration.ofSeconds(5)) instanceof FaceActivity);
        assertEquals("zhang01", gateway.users.get(mobile).get("uniformName"));
    }

    @Test
    public void ocrPageStartedByIntentLoadsItsPageAndItsBridgeLeadsToTheFaceStep() throws Exception {
        // The CUSTOM_USER_NAME extra is the value the page's bridge hands back from deliverUserId.
        Activity ocr = host.start(new Intent().setClassName("com.prisalin.ydbox", OCRWebViewActivity.class.getName())
                .putExtra(OCRWebViewActivity.CUSTOM_USER_NAME, "u42"));
        ShadowWebView web = Shadows.shadowOf((WebView) ocr.findViewById(R.id.web_view));
        assertTrue(web.getLastLoadedUrl().endsWith("html/headPhoto.html"));
        // The page's JavaScript bridge is registered under the name ydtb; its methods are called
        // by reflection as the page would call them.
        Object bridge = web.getJavascriptInterface("ydtb");
        Method userId = bridge.getClass().getMethod("deliverUserId");
        // getMethod finds only public methods, and setAccessible lets invoke reach them even when
        // the bridge's class itself is not public.
        userId.setAccessible(true);
        assertEquals("u42", userId.invoke(bridge));
        Method userInfo = bridge.getClass().getMethod("deliverUserInfo", String.class);
        userInfo.setAccessible(true);
        // Delivering user info as JSON from the page moves the app on to the face step within 2 s.
        userInfo.invoke(bridge, "{\"name\":\"李四\"}");
        assertTrue(host.runUntil(FaceActivity.class, Duration.ofSeconds(2)) instanceof FaceActivity);
    }

    private static String newMobile() {
        // Eight digits follow 139: for a clock part of 123456 and next 0 the value is 12345600,
        // giving 13912345600; the value stays below 100,000,000, and so eight digits, while next
        // is under 100.
        return "139" + String.format("%08d", (System.currentTimeMillis() % 1_000_000) * 100 + next++);
    }

    private Activity toRegister() {
        // Starts like a user would from the launcher, allowing up to 15 s for the login screen to
        // come up.
        host.start(AppHost.launcherIntent());
        Activity login = host.runUntil(LoginActivity.class, Duration.ofSeconds(15));
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.tv_register).performClick();
        Activity register = host.runUntil(RegisterActivity.class, Duration.ofSeconds(3));
        assertTrue(register instanceof RegisterActivity);
        return register;
    }

    private Activity sendCode(String mobile) {
        // Works on whatever screen is in front, so callers must have the register screen in front
        // when they call it.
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
        // Opens the camera screen from the selfie screen; its surfaces are set before the shutter
        // is pressed.
        selfie.findViewById(R.id.face_picture_image_start).performClick();
        Activity camera = host.runUntil(FaceTakePictureActivity.class, Duration.ofSeconds(3));
        FaceCamera.surfaces(camera);
        // Set before the shutter click, so the camera delivers exactly these bytes as the taken
        // photo.
        FaceCamera.picture = picture;
        camera.findViewById(R.id.take_picture_take).performClick();
        // After 300 ms the camera screen must have returned to the selfie screen, whose next
        // button shows once a picture has been taken.
        host.run(Duration.ofMillis(300));
        assertTrue(host.front() instanceof FacePictureActivity);
        assertEquals(View.VISIBLE, selfie.findViewById(R.id.face_picture_image_next).getVisibility());
        return selfie;
    }

    /** Photographs the card's front, then its back, with the camera of IDCardActivity. */
    private Activity takeIdCard(Activity tips) throws Exception {
        tips.findViewById(R.id.id_card_face_image_start).performClick();
        Activity card = host.runUntil(IDCardActivity.class, Duration.ofSeconds(3));
        FaceCamera.surfaces(card);
        // The same face photo is used for both sides of the card; the second shutter press comes
        // after a 1 s run so the front side is handled first.
        FaceCamera.picture = FaceCamera.photo(true);
        card.findViewById(R.id.yd_id_card_take_picture).performClick();
        host.run(Duration.ofSeconds(1));
        card.findViewById(R.id.yd_id_card_take_picture).performClick();
        Activity confirm = host.runUntil(IDCardConfirmActivity.class, Duration.ofSeconds(5));
        assertTrue(confirm instanceof IDCardConfirmActivity);
        return confirm;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Texts are gathered from the whole decor view, so every visible label of the screen can
        // be searched at once.
        AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }
}
