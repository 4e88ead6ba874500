/*
 * Walks each way into the app from a fresh launch: SMS code, the account chooser, area codes,
 * expired and server-ordered logouts, one-key, DingTalk, face with device binding, fingerprint and
 * gesture. The gateway and LoginActions are class-wide, so clearState empties their maps and the
 * push observer list before every test, and each test seeds only what it needs. The helpers chain:
 * toLoginScreen creates the host and reaches the login screen, smsCodeScreen submits a number, and
 * smsLogin enters the recorded code and waits for MainActivity.
 */
package com.prisalin.ydbox.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.register.RegisterVerifyActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;
import com.prisalin.ydbox.host.FaceCamera;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import standin.GatewayServer;
import standin.LoginActions;

/** The ways in from the login screen, each from the app's launcher to its end screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.class)
public class LoginPathsTest extends GatewayTest {
    /**
     * Shared by all tests and built once from the class-wide gateway in loginActions.
     */
    private static LoginActions login;
    /**
     * Created by toLoginScreen, so each test reaches the login screen through that method before
     * it uses the host.
     */
    private AppHost host;

    @BeforeClass
    public static void loginActions() {
        login = LoginActions.of(gateway);
    }

    @Before
    public void clearState() {
        com.prisalin.ydbox.common.utils.observer.PushOberver.getList().clear(); // screens of earlier tests
        // The gateway and LoginActions outlive each test, so their users, sessions, bindings,
        // accounts, log and pending logouts are emptied before every test.
        gateway.users.clear();
        gateway.sessions.clear();
        login.devices.clear();
        login.accounts.clear();
        login.log.clear();
        login.logoutOrders.clear();
    }

    private static String deviceId() {
        // The device id the app itself reports, so bindings made here match the device the app
        // presents.
        return SystemUtils.getDeviceId(RuntimeEnvironment.getApplication());
    }

    /** A registered user with one account, on this device when bound. */
    private static void user(String mobile, boolean bound) {
        // The account id is "E" plus the number from index 7 on: 13800000001 gives E0001, which
        // the SMS login test later finds in the login log.
        gateway.addUser(mobile, "张三");
        login.addAccount(mobile, "E" + mobile.substring(7), "张三", "总部");
        if (bound) login.bindDevice(mobile, deviceId());
    }

    /** From the launcher to the login screen (no stored session, no one-key login). */
    private LoginActivity toLoginScreen() throws Exception {
        // A fresh host with every permission granted, started from the launcher intent; the 20 s
        // limit covers everything between launch and the login screen.
        host = new AppHost().grantAll();
        host.start(AppHost.launcherIntent());
        Activity front = host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        // The message names whichever activity is in front, so a failed wait shows where the flow
        // stopped.
        assertTrue("login screen: " + front, front instanceof LoginActivity);
        return (LoginActivity) front;
    }

    private RegisterVerifyActivity smsCodeScreen(String mobile) throws Exception {
        LoginActivity screen = toLoginScreen();
        ((EditText) screen.findViewById(R.id.et_number)).setText(mobile);
        // Tapping login with a registered, bound number leads to the code screen, and the gateway
        // records the code it sent for that number.
        screen.findViewById(R.id.btn_login).performClick();
        Activity front = host.runUntil(RegisterVerifyActivity.class, Duration.ofSeconds(10));
        assertTrue("code screen: " + front, front instanceof RegisterVerifyActivity);
        return (RegisterVerifyActivity) front;
    }

    @Test
    public void smsCodeLoginReachesMainScreenWithTheSessionSaved() throws Exception {
        user("13800000001", true);
        RegisterVerifyActivity codeScreen = smsCodeScreen("13800000001");
        // Setting the code text is enough to submit it; no button is tapped.
        String code = login.smsCodes.get("13800000001");
        ((EditText) codeScreen.findViewById(R.id.verify_code_view)).setText(code);
        Activity front = host.runUntil(MainActivity.class, Duration.ofSeconds(15));
        assertTrue("main screen: " + front, front instanceof MainActivity);
        // The token saved in the LOGIN preferences must be a live gateway session for this number.
        String token = SpUtils.getInstance("LOGIN").getString("loginToken");
        assertEquals("13800000001", gateway.sessions.get(token));
        // The first account-login entry names the account id derived in user, and each of the two
        // other log kinds is written once.
        assertEquals("E0001", login.logged("login.accountLoginLog").get(0).get("userId"));
        assertEquals(1, login.logged("login.changeUserIdSaveLoginLog").size());
        assertEquals(1, login.logged("login.saveDeviceLoginInfo").size());
    }

    @Test
    public void wrongSmsCodeShowsTheErrorAndStays() throws Exception {
        user("13800000002", true);
        RegisterVerifyActivity codeScreen = smsCodeScreen("13800000002");
        String code = login.smsCodes.get("13800000002");
        // Picks a code that is sure to differ from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) codeScreen.findViewById(R.id.verify_code_view)).setText(wrong);
        host.run(Duration.ofSeconds(2));
        assertTrue(host.front() instanceof RegisterVerifyActivity);
        assertEquals("验证码错误或已失效", ((TextView) codeScreen.findViewById(R.id.tv_hint)).getText().toString());
        // A wrong code must not have opened any session.
        assertTrue(gateway.sessions.isEmpty());
    }

    @Test
    public void severalAccountsOpenTheChooserWhereSearchAndPickLeadToMain() throws Exception {
        user("13800000003", true);
        // A second account on the same number makes the login stop at the account chooser instead
        // of going straight to main.
        login.addAccount("13800000003", "E2002", "张三", "华东分部");
        RegisterVerifyActivity codeScreen = smsCodeScreen("13800000003");
        ((EditText) codeScreen.findViewById(R.id.verify_code_view)).setText(login.smsCodes.get("13800000003"));
        Activity chooser = host.runUntil(MultipleAccountsActivity.class, Duration.ofSeconds(10));
        assertTrue("chooser: " + chooser, chooser instanceof MultipleAccountsActivity);
        // Letting the host run before and after typing gives the list time to load and then
        // filter.
        host.run(Duration.ofSeconds(1));
        ((EditText) chooser.findViewById(R.id.edt_search)).setText("华东");
        host.run(Duration.ofSeconds(1));
        RecyclerView list = chooser.findViewById(R.id.recycler_view_account);
        // The list is measured and laid out by hand so it binds its rows;
        // findViewHolderForAdapterPosition only finds rows that have been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(list, texts);
        // Searching "华东" keeps the second account, E2002, and drops the first, E0003, so position
        // 0 is the account to pick.
        assertTrue(texts.toString(), texts.contains("E2002") && !texts.contains("E0003"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity front = host.runUntil(MainActivity.class, Duration.ofSeconds(10));
        assertTrue("main screen: " + front, front instanceof MainActivity);
        assertEquals("E2002", login.logged("login.accountLoginLog").get(0).get("userId"));
    }

    @Test
    public void areaCodePickedFromTheListIsUsedForTheCode() throws Exception {
        // addUser returns the user record, so the +852 area code is set on it directly; this
        // number gets a device binding but no account.
        gateway.addUser("13800000004", "陈大文").put("areaCode", "+852");
        login.bindDevice("13800000004", deviceId());
        LoginActivity screen = toLoginScreen();
        screen.findViewById(R.id.layout_country_number).performClick();
        Activity areas = host.runUntil(com.prisalin.ydbox.function.register.AreaCodeActivity.class, Duration.ofSeconds(5));
        RecyclerView list = areas.findViewById(R.id.recycler_view_code);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 of the area list is the entry whose code, +852, the login screen must show
        // afterwards.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(host.front() instanceof LoginActivity);
        assertEquals("+852", ((TextView) screen.findViewById(R.id.tv_country_number)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_number)).setText("13800000004");
        screen.findViewById(R.id.btn_login).performClick();
        host.run(Duration.ofSeconds(2));
        assertTrue(host.front() instanceof RegisterVerifyActivity);
        assertTrue(login.smsCodes.containsKey("13800000004"));
    }

    @Test
    public void unknownNumberShowsTheGatewayErrorOnTheLoginScreen() throws Exception {
        // No user is seeded, so the gateway answers with its not-registered message, which the
        // login screen shows.
        LoginActivity screen = toLoginScreen();
        ((EditText) screen.findViewById(R.id.et_number)).setText("13900000000");
        screen.findViewById(R.id.btn_login).performClick();
        host.run(Duration.ofSeconds(2));
        assertTrue(host.front() instanceof LoginActivity);
        assertEquals("该手机号尚未注册", ((TextView) screen.findViewById(R.id.tv_error_msg)).getText().toString());
    }

    /**
     * Runs the whole SMS login for a user seeded beforehand and returns the main screen; the host
     * it starts stays in the field for the test.
     */
    private MainActivity smsLogin(String mobile) throws Exception {
        RegisterVerifyActivity codeScreen = smsCodeScreen(mobile);
        ((EditText) codeScreen.findViewById(R.id.verify_code_view)).setText(login.smsCodes.get(mobile));
        Activity front = host.runUntil(MainActivity.class, Duration.ofSeconds(15));
        assertTrue("main screen: " + front, front instanceof MainActivity);
        return (MainActivity) front;
    }

    @Test
    public void expiredSessionSendsTheUserBackToLoginWithTheMessage() throws Exception {
        user("13800000005", true);
        smsLogin("13800000005");
        // Dropping every session leaves the stored token unknown to the gateway, so the token
        // check below fails.
        gateway.sessions.clear();
        SplashViewModel check = new SplashViewModel();
        // The number is passed as area code, dash, then number.
        check.tokenDeadline("+86-13800000005");
        Activity front = host.runUntil(LoginActivity.class, Duration.ofSeconds(5));
        assertTrue("login screen: " + front, front instanceof LoginActivity);
        assertEquals("登录已失效，请重新登录", front.getIntent().getStringExtra("Message"));
        // Afterwards the token must be gone, either null or empty.
        assertTrue(com.prisalin.ydbox.common.manager.TokenManager.getInstance().getToken() == null
                || com.prisalin.ydbox.common.manager.TokenManager.getInstance().getToken().isEmpty());
    }

    @Test
    public void logoutOrderedByTheServerSendsTheUserFromTheMainScreenToLogin() throws Exception {
        user("13800000012", true);
        MainActivity main = smsLogin("13800000012");
        // Queues a logout order for this number; opening the user tab makes the app reach the
        // gateway, which consumes the order.
        login.logoutOrders.add("13800000012");
        main.findViewById(R.id.ll_tab_user).performClick();
        Activity front = host.runUntil(LoginActivity.class, Duration.ofSeconds(5));
        assertTrue("login screen: " + front, front instanceof LoginActivity);
        assertTrue(login.logoutOrders.isEmpty());
        // The logout also clears the stored user's mobile number.
        assertEquals(null, com.prisalin.ydbox.common.manager.UserManager.getInstance().getMobileNo());
    }

    @Test
    public void oneKeyEntryOnTheLoginScreenLogsIn() throws Exception {
        user("13800000009", true);
        smsLogin("13800000009");
        // Sets a test token for the one-key SDK, which the gateway maps to this number; the
        // finally block resets it so later tests do not see it.
        com.rich.oauth.core.RichAuth.setTestToken("op-9");
        login.oneKeyTokens.put("op-9", "13800000009");
        try {
            gateway.sessions.clear();
            // Here the login screen is reached through an expired session rather than the
            // launcher, and the one-key entry must then be visible.
            new SplashViewModel().tokenDeadline("+86-13800000009");
            Activity screen = host.runUntil(LoginActivity.class, Duration.ofSeconds(5));
            host.run(Duration.ofSeconds(1));
            assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ll_one_key).getVisibility());
            screen.findViewById(R.id.ll_one_key).performClick();
            Activity front = host.runUntil(MainActivity.class, Duration.ofSeconds(15));
            assertTrue("main screen: " + front, front instanceof MainActivity);
            assertEquals(1, login.logged("login.phoneOneKeyLogin").size());
        } finally {
            com.rich.oauth.core.RichAuth.setTestToken(null);
        }
    }

    @Test
    public void dingTalkCodeLogsInAndARefusalShowsTheDialog() throws Exception {
        user("13800000006", true);
        login.dingCodes.put("dd-6", "13800000006");
        // Reports the DingTalk app as installed, so the DingTalk button can start authorisation.
        com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.setInstalled(true);
        LoginActivity screen = toLoginScreen();
        screen.findViewById(R.id.img_ding_ding_login).performClick();
        // The DingTalk answer is delivered by starting its intent; this one carries no code and a
        // refusal message, which must appear in a dialog.
        host.start(com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.authAnswer(screen, null, "用户拒绝授权"));
        host.run(Duration.ofSeconds(1));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("用户拒绝授权"));
        dialog.dismiss();
        screen.findViewById(R.id.img_ding_ding_login).performClick();
        // The second answer carries the code dd-6, which the gateway maps to this number, so the
        // login goes on to main.
        host.start(com.android.dingtalk.share.ddsharemodule.DDShareApiFactory.authAnswer(screen, "dd-6", null));
        Activity front = host.runUntil(MainActivity.class, Duration.ofSeconds(15));
        assertTrue("main screen: " + front, front instanceof MainActivity);
        assertEquals(1, login.logged("dingDing.dingDingLogin").size());
    }

    @Test
    public void newDeviceIsBoundByTheFaceCheckAndTheCodeLoginGoesOn() throws Exception {
        user("13800000007", false);
        // Stores a selfie for the number and records its address on the user; the face check must
        // then be handed that address as KEY_URL.
        String selfie = FaceCamera.selfieOnFile(gateway, "13800000007");
        gateway.users.get("13800000007").put("selfPortraitResUrl", selfie);
        LoginActivity screen = toLoginScreen();
        ((EditText) screen.findViewById(R.id.et_number)).setText("13800000007");
        screen.findViewById(R.id.btn_login).performClick();
        // An unbound device sends the SMS login to the bind screen first.
        Activity bind = host.runUntil(BindDeviceActivity.class, Duration.ofSeconds(5));
        assertTrue("bind screen: " + bind, bind instanceof BindDeviceActivity);
        bind.findViewById(R.id.tv_sure).performClick();
        Activity detector = host.runUntil(com.yd.faceac.ui.FaceDetectorActivity.class, Duration.ofSeconds(5));
        assertTrue("face check: " + detector, detector instanceof com.yd.faceac.ui.FaceDetectorActivity);
        assertEquals(selfie, detector.getIntent().getStringExtra(com.yd.faceac.ui.FaceDetectorActivity.KEY_URL));
        // Shows a face to the detector; the passed check binds the device and the flow resumes at
        // the code screen.
        FaceCamera.showFace(host, detector);
        Activity codeScreen = host.runUntil(RegisterVerifyActivity.class, Duration.ofSeconds(10));
        assertTrue("code screen: " + codeScreen, codeScreen instanceof RegisterVerifyActivity);
        assertTrue(login.devices.get("13800000007").contains(deviceId()));
        ((EditText) codeScreen.findViewById(R.id.verify_code_view)).setText(login.smsCodes.get("13800000007"));
        Activity front = host.runUntil(MainActivity.class, Duration.ofSeconds(15));
        assertTrue("main screen: " + front, front instanceof MainActivity);
        // The face check's log id must come first in the idList of the later
        // changeUserIdSaveLoginLog entry, which the string check reads as an array that begins
        // with that id.
        Object faceCheck = login.logged("login.saveFacePicAndLoginLog").get(0).get("id");
        String ids = String.valueOf(login.logged("login.changeUserIdSaveLoginLog").get(0).get("idList"));
        assertTrue(ids, ids.startsWith("[\"" + faceCheck + "\","));
    }

    @Test
    public void faceLoginOffersBindingOnAnotherDeviceAndLogsInByTheFaceOnABoundOne() throws Exception {
        user("13800000008", false);
        LoginActivity screen = toLoginScreen();
        ((EditText) screen.findViewById(R.id.et_number)).setText("13800000008");
        screen.findViewById(R.id.btn_login_face).performClick();
        host.run(Duration.ofSeconds(2));
        // On an unbound device face login is refused with an error and a dialog, and that dialog's
        // confirm opens the bind screen.
        assertEquals("当前设备非常用设备,需要短信登录", ((TextView) screen.findViewById(R.id.tv_error_msg)).getText().toString());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(host.runUntil(BindDeviceActivity.class, Duration.ofSeconds(3)) instanceof BindDeviceActivity);
        host.front().finish();
        host.run(Duration.ofSeconds(1));
        // The binding is then made directly in the gateway, so the second face login is allowed.
        login.bindDevice("13800000008", deviceId());
        screen.findViewById(R.id.btn_login_face).performClick();
        Activity detector = host.runUntil(com.yd.faceac.ui.FaceDetectorActivity.class, Duration.ofSeconds(5));
        assertTrue("face check: " + detector, detector instanceof com.yd.faceac.ui.FaceDetectorActivity);
        FaceCamera.showFace(host, detector);
        Activity front = host.runUntil(MainActivity.class, Duration.ofSeconds(15));
        assertTrue("main screen: " + front, front instanceof MainActivity);
        // Face login on a bound device logs one chkFaceLoginV3 and one
        // completeSecurityAuthentication call and opens a session for this number.
        assertEquals(1, login.logged("login.chkFaceLoginV3").size());
        assertEquals(1, login.logged("security.completeSecurityAuthentication").size());
        assertEquals("13800000008", gateway.sessions.get(SpUtils.getInstance("LOGIN").getString("loginToken")));
    }

    @Test
    public void fingerprintLoginAsksTheGatewayForTheNumberAfterTheFingerMatched() throws Exception {
        user("13800000010", true);
        // The stored uniformId and a fingerprint manager that reports hardware and enrolled
        // fingers are in place before the screen opens, and the fingerprint entry must then be
        // visible.
        SpUtils.getInstance("Finger").put("uniformId", "U13800000010");
        android.hardware.fingerprint.FingerprintManager fingers = RuntimeEnvironment.getApplication()
                .getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        org.robolectric.shadows.ShadowFingerprintManager shadowFingers = org.robolectric.shadow.api.Shadow.extract(fingers);
        shadowFingers.setIsHardwareDetected(true);
        shadowFingers.setHasEnrolledFingerprints(true);
        LoginActivity screen = toLoginScreen();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ll_finger).getVisibility());
        screen.findViewById(R.id.img_finger_login).performClick();
        // Robolectric completes the current biometric prompt as a matched finger.
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        host.run(Duration.ofSeconds(2));
        // The uniformId goes out encrypted with the app's hidden key, which this build leaves unset: the
        // request carries none, and the gateway's answer is shown.
        assertEquals("用户标识为空", ((TextView) screen.findViewById(R.id.tv_error_msg)).getText().toString());
        assertTrue(gateway.sessions.isEmpty());
    }

    @Test
    public void gestureLoginChecksThePatternThenAsksTheGatewayForTheNumber() throws Exception {
        user("13800000011", true);
        SpUtils.setGestureUniFormId("U13800000011");
        // The saved pattern 1236 is the one drawn below.
        SpUtils.setLockString("1236");
        LoginActivity screen = toLoginScreen();
        screen.findViewById(R.id.ll_gesture).performClick();
        Activity lockScreen = host.runUntil(com.prisalin.ydbox.function.user.activity.GestureLockActivity.class, Duration.ofSeconds(5));
        android.view.ViewGroup lock = lockScreen.findViewById(R.id.lv_lock);
        // An exact 900 by 900 layout gives every node a position, so each touch can aim at a
        // node's centre.
        lock.measure(android.view.View.MeasureSpec.makeMeasureSpec(900, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(900, android.view.View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 900, 900);
        // Nodes are numbered from 1 but stored as children from 0, so node 6 is child 5; the path
        // goes down on the first node, moves across the rest and lifts at the end.
        int[] path = {1, 2, 3, 6};
        for (int i = 0; i < path.length; i++) {
            android.view.View node = lock.getChildAt(path[i] - 1);
            lock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : android.view.MotionEvent.ACTION_MOVE, (node.getLeft() + node.getRight()) / 2f, (node.getTop() + node.getBottom()) / 2f, 0));
        }
        lock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        host.run(Duration.ofSeconds(2));
        // The gesture flow returns to the login screen and shows the gateway's answer as a toast,
        // not in the error text.
        assertTrue(host.front() instanceof LoginActivity);
        // As with the fingerprint, the uniformId is encrypted with the hidden key and goes out empty.
        assertEquals("用户标识为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
