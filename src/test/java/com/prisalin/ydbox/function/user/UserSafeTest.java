/*
 * Drives the account safety screens end to end under Robolectric against the test gateway. Each
 * test builds a UserSession for its own mobile number, which registers and signs in that user, and
 * then reaches a screen either through the user tab or by starting the activity directly. It acts
 * through clicks, drawn patterns, edited text and Robolectric's biometric and dialog shadows, and
 * waits on the host's looper for a toast, a condition or a target activity. Each test checks both
 * the UI and what the server recorded in s.state or gateway.users.
 */
package com.prisalin.ydbox.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.wedgit.Lock9View;
import com.prisalin.ydbox.function.user.activity.AuthenticationActivity;
import com.prisalin.ydbox.function.user.activity.GestureLockActivity;
import com.prisalin.ydbox.function.user.activity.GesturePsdActivity;
import com.prisalin.ydbox.function.user.activity.ModifyMobileActivity;
import com.prisalin.ydbox.function.user.activity.ModifyUserEMailActivity;
import com.prisalin.ydbox.function.user.activity.UserSafeActivity;
import com.prisalin.ydbox.host.FaceCamera;
import com.yd.faceac.ui.FaceDetectorActivity;

import com.prisalin.ydbox.host.GatewayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/** Account safety: gesture password, fingerprint switch, real-name info, new mobile number and e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.class)
public class UserSafeTest extends GatewayTest {

    /**
     * Starts the app from the launcher, opens the user tab and clicks the safety row. It throws
     * AssertionError if UserSafeActivity is not in front within ten seconds.
     */
    private static UserSafeActivity safe(UserSession s) throws Exception {
        return s.fromUserTab(R.id.tv_user_safe, UserSafeActivity.class);
    }

    /** Draws a pattern through the nodes numbered 1..9 with the finger. */
    private static void draw(Lock9View lock, int... nodes) {
        // Every event uses this one timestamp as both its down time and its event time. The whole
        // pattern is a single stroke: DOWN on the first node, MOVE on each later node, then UP.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            // Node numbers are 1-based, so draw(view, 1, 2, 3, 6) touches children 0, 1, 2 and 5.
            // A number outside 1..childCount makes getChildAt return null, and the next line then
            // throws.
            View node = lock.getChildAt(nodes[i] - 1);
            // Touches the centre of the node's bounds in the lock view's coordinates; for example,
            // left 0 and right 120 give x 60.
            float x = (node.getLeft() + node.getRight()) / 2f, y = (node.getTop() + node.getBottom()) / 2f;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // UP is sent at the last node's centre right after its MOVE, which ends the stroke.
            // With a single node the stroke is just DOWN then UP.
            if (i == nodes.length - 1) lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void gestureSetTwiceMustMatchThenCloses() throws Exception {
        UserSession s = new UserSession(gateway, "13800000021");
        safe(s);
        // Keeps the gesture screen so its switch row can be checked after the lock screen closes.
        GesturePsdActivity psd = s.open(R.id.cl_gesture, GesturePsdActivity.class);
        s.host.run(Duration.ofSeconds(1));
        GestureLockActivity lock = s.open(R.id.img_gesture, GestureLockActivity.class);
        Lock9View view = lock.findViewById(R.id.lv_lock);
        // A first drawing of 1-2-3-6 does not set anything yet; the tip has to change to ask for
        // the pattern again.
        draw(view, 1, 2, 3, 6);
        assertEquals("请再次输入手势密码", ((TextView) lock.findViewById(R.id.tv_lock_tips)).getText().toString());
        // A second drawing that ends at 9 instead of 6 must raise the mismatch toast.
        draw(view, 1, 2, 3, 9);
        s.waitToast("手势密码不相同，请重新输入！");
        // After a mismatch the entry starts over, so the same pattern is drawn twice more to
        // confirm it.
        draw(view, 1, 2, 3, 6);
        draw(view, 1, 2, 3, 6);
        s.waitToast("手势密码设置成功！");
        // The pattern is kept as its node digits joined together (1, 2, 3, 6 becomes "1236"), both
        // in local storage and in the server's gestureLoginPassword.
        assertEquals("1236", SpUtils.getLockString());
        assertEquals("1236", s.state.gestures.get(s.mobile).get("gestureLoginPassword"));

        // After success the lock screen closes; this waits up to five seconds for the gesture
        // screen to return to the front.
        s.host.runUntil(GesturePsdActivity.class, Duration.ofSeconds(5));
        s.waitFor(() -> psd.findViewById(R.id.cl_change_gesture).getVisibility() == View.VISIBLE, "switch shown on");
        // Opening the lock screen while the gesture is on and drawing the stored pattern turns it
        // off. The server then holds gestureLogin "0" and the local pattern is empty.
        lock = s.open(R.id.img_gesture, GestureLockActivity.class);
        draw(lock.findViewById(R.id.lv_lock), 1, 2, 3, 6);
        s.waitToast("关闭手势密码成功！");
        assertEquals("0", s.state.gestures.get(s.mobile).get("gestureLogin"));
        assertEquals("", SpUtils.getLockString());
    }

    @Test
    public void fingerprintSwitchVerifiesAFingerFirst() throws Exception {
        UserSession s = new UserSession(gateway, "13800000022");
        // Reports fingerprint hardware with one enrolled finger. This is set before the safety
        // screen opens, so the screen sees it from the start.
        FingerprintManager fm = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        org.robolectric.shadows.ShadowFingerprintManager shadow = org.robolectric.shadow.api.Shadow.extract(fm);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        safe(s);
        s.host.run(Duration.ofSeconds(1));
        s.click(R.id.img_finger);
        // A failed prompt shows a toast and leaves the server with no entry at all for this
        // mobile, rather than "0".
        ShadowBiometricPrompt.failCurrentSessionOnce();
        s.waitToast("验证失败");
        assertEquals(null, s.state.fingers.get(s.mobile));
        // Only a successful prompt sets the server flag to "1" and stores a non-empty uniformId in
        // the "Finger" preferences.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        s.waitFor(() -> "1".equals(s.state.fingers.get(s.mobile)), "fingerprint login on");
        s.waitFor(() -> !SpUtils.getInstance("Finger").getString("uniformId").isEmpty(), "uniform id kept");

        // Turning the switch off also needs a verified finger before the server flag becomes "0".
        s.click(R.id.img_finger);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        s.waitFor(() -> "0".equals(s.state.fingers.get(s.mobile)), "fingerprint login off");
    }

    @Test
    public void realNameInfoShowsTheStoredData() throws Exception {
        UserSession s = new UserSession(gateway, "13800000023");
        safe(s);
        AuthenticationActivity auth = s.open(R.id.cl_authentication, AuthenticationActivity.class);
        // Shows the name that UserSession stored for every user.
        assertEquals("张三", ((TextView) auth.findViewById(R.id.tv_real_name)).getText().toString());
        // The stored 18-digit card number keeps only its first and last digit, with 16 asterisks
        // in between.
        assertEquals("1****************4", ((TextView) auth.findViewById(R.id.tv_card_no)).getText().toString());
    }

    @Test
    public void newMobileNeedsAFaceCheckAndTheCodeTheServerSent() throws Exception {
        UserSession s = new UserSession(gateway, "13800000024");
        // The selfie URL goes into both the locally saved user info and the server's user record,
        // so the face check has a portrait on file to compare with.
        com.prisalin.ydbox.common.bean.UserInfo info = UserManager.getInstance().getUserInfo();
        info.setSelfPortraitResUrl(FaceCamera.selfieOnFile(gateway, s.mobile));
        UserManager.getInstance().saveUserInfo(info);
        gateway.users.get(s.mobile).put("selfPortraitResUrl", info.getSelfPortraitResUrl());
        safe(s);
        s.click(R.id.modify_mobile_cl);
        s.host.run(Duration.ofMillis(300));
        // Confirms the dialog that comes up before the face check.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Waits up to five seconds for the face detector and then shows it a face through the
        // camera shadow.
        FaceCamera.showFace(s.host, s.host.runUntil(FaceDetectorActivity.class, Duration.ofSeconds(5)));
        Activity a = s.host.runUntil(ModifyMobileActivity.class, Duration.ofSeconds(15));
        // The failure message names whatever activity is in front instead.
        assertTrue(String.valueOf(a), a instanceof ModifyMobileActivity);
        ((EditText) a.findViewById(R.id.new_mobile_edt)).setText("13900000024");
        s.click(R.id.verification_tv);
        // The server keys issued codes as "mobile:" followed by the new number.
        s.waitFor(() -> s.state.codes.containsKey("mobile:13900000024"), "code issued");
        ((EditText) a.findViewById(R.id.verification_edt)).setText("wrong");
        s.click(R.id.sure_tv);
        s.waitToast("验证码错误");
        ((EditText) a.findViewById(R.id.verification_edt)).setText(s.state.codes.get("mobile:13900000024"));
        s.click(R.id.sure_tv);
        s.waitToast("修改手机号码成功");
        // The server now holds a user under the new number.
        assertTrue(gateway.users.containsKey("13900000024"));
    }

    @Test
    public void newEmailNeedsTheCodeTheServerSent() {
        UserSession s = new UserSession(gateway, "13800000025");
        // Starts the e-mail screen directly, skipping the user tab.
        Activity a = s.host.start(new Intent(RuntimeEnvironment.getApplication(), ModifyUserEMailActivity.class));
        ((EditText) a.findViewById(R.id.edt_email)).setText("zhang@example.com");
        s.click(R.id.tv_sure);
        s.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "code dialog");
        EditText code = ShadowDialog.getLatestDialog().findViewById(R.id.verify_code_view);
        // Picks a code that is sure to differ from the issued one: "111111" if the server sent
        // "000000", otherwise "000000".
        code.setText("000000".equals(s.state.codes.get("email:zhang@example.com")) ? "111111" : "000000");
        s.waitToast("验证码错误");
        // Nothing is clicked after the right code is typed; entering the code alone must finish
        // the screen.
        code.setText(s.state.codes.get("email:zhang@example.com"));
        s.waitFor(a::isFinishing, "screen closed");
        // The server keeps the new address under the user's current mobile number.
        assertEquals("zhang@example.com", s.state.emails.get(s.mobile));
    }

    @Test
    public void olderMobileScreenChecksTheCodeBeforeTheChange() {
        UserSession s = new UserSession(gateway, "13800000026");
        Activity a = s.host.start(new Intent(RuntimeEnvironment.getApplication(),
                com.prisalin.ydbox.function.user.activity.ModifyUserMobileActivity.class));
        ((EditText) a.findViewById(R.id.edt_mobile_no)).setText("13900000026");
        s.click(R.id.tv_sure);
        s.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "code dialog");
        EditText code = ShadowDialog.getLatestDialog().findViewById(R.id.verify_code_view);
        // Uses the same wrong-code rule as the e-mail test, with the code keyed by "mobile:" and
        // the new number.
        code.setText("000000".equals(s.state.codes.get("mobile:13900000026")) ? "111111" : "000000");
        s.waitToast("验证码错误");
        code.setText(s.state.codes.get("mobile:13900000026"));
        // After the right code the app heads to the login screen; only the server's new user key
        // is asserted, not the front activity.
        s.host.runUntil(com.prisalin.ydbox.function.login.LoginActivity.class, Duration.ofSeconds(10));
        assertTrue(gateway.users.containsKey("13900000026"));
    }
}
