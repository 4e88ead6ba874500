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

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.GatewayServer;
import standin.LoginActions;

/** The ways in from the login screen, each from the app's launcher to its end screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginPathsTest {
    private static GatewayServer gateway;
    private static LoginActions login;
    private AppHost host;

    @BeforeClass
    public static void startGateway() {
        gateway = new GatewayServer(GatewayServer.DEFAULT_PORT);
        login = LoginActions.of(gateway);
        try {
            gateway.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void clearState() {
        gateway.users.clear();
        gateway.sessions.clear();
        login.devices.clear();
        login.accounts.clear();
        login.log.clear();
    }

    private static String deviceId() {
        return SystemUtils.getDeviceId(RuntimeEnvironment.getApplication());
    }

    /** A registered user with one account, on this device when bound. */
    private static void user(String mobile, boolean bound) {
        gateway.addUser(mobile, "张三");
        login.addAccount(mobile, "E" + mobile.substring(7), "张三", "总部");
        if (bound) login.bindDevice(mobile, deviceId());
    }

    /** From the launcher to the login screen (no stored session, no one-key login). */
    private LoginActivity toLoginScreen() throws Exception {
        host = new AppHost().grantAll();
        host.start(AppHost.launcherIntent());
        Activity front = host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        assertTrue("login screen: " + front, front instanceof LoginActivity);
        return (LoginActivity) front;
    }

    private RegisterVerifyActivity smsCodeScreen(String mobile) throws Exception {
        LoginActivity screen = toLoginScreen();
        ((EditText) screen.findViewById(R.id.et_number)).setText(mobile);
        screen.findViewById(R.id.btn_login).performClick();
        Activity front = host.runUntil(RegisterVerifyActivity.class, Duration.ofSeconds(10));
        assertTrue("code screen: " + front, front instanceof RegisterVerifyActivity);
        return (RegisterVerifyActivity) front;
    }

    @Test
    public void smsCodeLoginReachesMainScreenWithTheSessionSaved() throws Exception {
        user("13800000001", true);
        RegisterVerifyActivity codeScreen = smsCodeScreen("13800000001");
        String code = login.smsCodes.get("13800000001");
        ((EditText) codeScreen.findViewById(R.id.verify_code_view)).setText(code);
        Activity front = host.runUntil(MainActivity.class, Duration.ofSeconds(15));
        assertTrue("main screen: " + front, front instanceof MainActivity);
        String token = SpUtils.getInstance("LOGIN").getString("loginToken");
        assertEquals("13800000001", gateway.sessions.get(token));
        assertEquals("E0001", login.logged("login.accountLoginLog").get(0).get("userId"));
        assertEquals(1, login.logged("login.changeUserIdSaveLoginLog").size());
        assertEquals(1, login.logged("login.saveDeviceLoginInfo").size());
    }

    @Test
    public void wrongSmsCodeShowsTheErrorAndStays() throws Exception {
        user("13800000002", true);
        RegisterVerifyActivity codeScreen = smsCodeScreen("13800000002");
        String code = login.smsCodes.get("13800000002");
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) codeScreen.findViewById(R.id.verify_code_view)).setText(wrong);
        host.run(Duration.ofSeconds(2));
        assertTrue(host.front() instanceof RegisterVerifyActivity);
        assertEquals("验证码错误或已失效", ((TextView) codeScreen.findViewById(R.id.tv_hint)).getText().toString());
        assertTrue(gateway.sessions.isEmpty());
    }
}
