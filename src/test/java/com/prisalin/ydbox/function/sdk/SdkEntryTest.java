/*
 * Exercises the entry that other apps start (SdkSplashActivity with a sdk_user_func_type extra)
 * and the one-key-login content provider. logIn puts a gateway user, a session, a user id and the
 * stored registration flag in place before the entry starts; tests then either drive the whole
 * flow through an AppHost and read the entry's result code and intent, or use nextScreen to see
 * only the first screen the entry starts. In these tests, function type 2 leads to the consent
 * screen, 4 to the face detector, and 9 to the main screen when signed in, while 1 leads to login
 * when nobody is signed in.
 */
package com.prisalin.ydbox.function.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.db.DbUtils;
import com.prisalin.ydbox.common.dialog.alert.RegiterNoticeDialog;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;
import com.prisalin.ydbox.host.FaceCamera;
import com.yd.faceac.ui.FaceDetectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ScanActions;

/** The entry for other apps (SdkSplashActivity, ThreeAppLoginActivity) and the one-key-login provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.class)
public class SdkEntryTest extends GatewayTest {
    /**
     * One mobile shared by every test in this class; each test that needs a user calls logIn to
     * set it up again.
     */
    private static final String MOBILE = "13800000019";

    /**
     * Sets up the signed-in state in the order the entry reads it: gateway user and session, then
     * the account's user id, then the stored registration flag.
     */
    private static void logIn() {
        gateway.addUser(MOBILE, "王五");
        openSession(MOBILE);
        AccountManager.getInstance().setUserId("U" + MOBILE);
        // The flag is stored under "success" plus the +86- prefixed mobile; "true" marks the user
        // as real-named, and a test sets it to "false" to take the other branch.
        SpUtils.getInstance("user_register_statue").put("success+86-" + MOBILE, "true");
    }

    /** Another app's intent to the exported entry. */
    private static Intent callerIntent(int funcType) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), SdkSplashActivity.class.getName())
                .putExtra("sdk_user_func_type", funcType);
    }

    /** Starts the entry and returns the screen it starts next (without starting it). */
    private static Intent nextScreen(Intent intent) throws Exception {
        // grantAll runs on a new AppHost whose instance is not kept; the entry itself is built
        // directly rather than through a host.
        new AppHost().grantAll();
        Robolectric.buildActivity(SdkSplashActivity.class, intent).setup();
        // Polls for up to 10 s: each round idles the main looper, then checks whether a start was
        // recorded, sleeping 50 ms between rounds so delayed posts can come due.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity only reports the recorded intent, so the next screen is never
            // actually created.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void authorizationGoesBackToTheCallerWithTheAccount() throws Exception {
        logIn();
        // The app id, key and secret in the message match this registration, so the consent leads
        // to an auth token being issued for the app.
        ScanActions.ThirdApp app = ScanActions.registerApp(gateway, "app001", "appkey01", "secret01");
        String message = "{\"appName\":\"测试应用\",\"appId\":\"app001\",\"ydtbAppkey\":\"appkey01\",\"ydtbAppSecret\":\"secret01\","
                + "\"appcationId\":\"com.example.caller\",\"appMD5\":\"md5\"}";
        AppHost host = new AppHost().grantAll();
        Activity entry = host.start(callerIntent(2).putExtra("message", message));
        Activity consent = host.runUntil(ThreeAppLoginActivity.class, Duration.ofSeconds(10));
        assertTrue(consent instanceof ThreeAppLoginActivity);
        // The consent screen is given a second to finish its own loading before the confirm button
        // is clicked.
        host.run(Duration.ofSeconds(1));
        consent.findViewById(R.id.tv_app_auth_sure).performClick();
        host.run(Duration.ofSeconds(2));

        // Exactly one token issued, and the entry finished with RESULT_OK, a success message and a
        // data payload for the caller.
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
        // Overrides the flag logIn stored, so confirming the consent shows the register notice
        // dialog and no token is issued.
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
        // Refusing answers the caller with RESULT_CANCELED and a failure message.
        consent.findViewById(R.id.tv_app_auth_refuse).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(entry).getResultCode());
        assertEquals("授权失败", Shadows.shadowOf(entry).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void faceCheckForTheLoggedInNumberAnswersTheCallerWithTheRecognizersResult() throws Exception {
        logIn();
        // registered as the home part holds it, with the selfie of the registration on file at the face service
        gateway.users.get(MOBILE).put("registered", true);
        FaceCamera.selfieOnFile(gateway, MOBILE);
        AppHost host = new AppHost().grantAll();
        // The mobileNo extra names the number to check; here it is the signed-in one.
        Activity entry = host.start(callerIntent(4).putExtra("mobileNo", MOBILE));
        Activity detector = host.runUntil(FaceDetectorActivity.class, Duration.ofSeconds(10));
        assertTrue(String.valueOf(detector), detector instanceof FaceDetectorActivity);
        FaceCamera.showFace(host, detector);
        // Runs 200 ms at a time, at most 50 times (10 s), stopping as soon as the entry starts
        // finishing.
        for (int i = 0; i < 50 && !entry.isFinishing(); i++) host.run(Duration.ofMillis(200));
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(entry).getResultCode());
        assertEquals("人脸识别成功", Shadows.shadowOf(entry).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void unknownFunctionTypeOpensTheMainScreen() throws Exception {
        logIn();
        // Type 9 matches no known function, and a signed-in user is sent to the main screen.
        assertEquals(MainActivity.class.getName(), nextScreen(callerIntent(9)).getComponent().getClassName());
    }

    @Test
    public void notLoggedInGoesToLoginFirst() throws Exception {
        // No logIn here, so even type 1 is sent to login first.
        assertEquals(LoginActivity.class.getName(), nextScreen(callerIntent(1)).getComponent().getClassName());
    }

    @Test
    public void oneKeyLoginRowsAreReadThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // Inserts a token for a device id through DbUtils, then reads it back through the provider
        // URI, selecting by deviceId, to show both reach the same rows.
        DbUtils.insert(context, "onekey-token", "device-1");
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://yd.provider/onekeylogin"),
                new String[]{"token"}, "deviceId=?", new String[]{"device-1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("onekey-token", cursor.getString(0));
        }
    }
}
