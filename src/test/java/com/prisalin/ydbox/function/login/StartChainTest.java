/*
 * Launches the app from its launcher intent in a fresh AppHost for each test and asserts where the
 * start chain ends. Each branch is chosen by what the test gateway holds before launch: a
 * published version, start ads, users and sessions, or a one-key operator token set on RichAuth.
 * Tests that need a prior login seed the gateway first, then store the session through UserManager
 * and TokenManager, and only then launch. Waiting is bounded by durations or capped polling loops.
 * clearState undoes the host, version, ads and test token so one test's setup never reaches the
 * next.
 */
package com.prisalin.ydbox.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;
import com.rich.oauth.core.RichAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import standin.GatewayServer;

/** The start chain from the manifest's launcher: version check, start ad, token check, one-key login. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest extends GatewayTest {

    /**
     * Held in a field, set only through newHost, so clearState can close whatever a test started
     * even when its assertion fails.
     */
    private AppHost host;

    private AppHost newHost() {
        // Assigns the field and returns the same host in one expression, so callers can chain on
        // it.
        return host = new AppHost();
    }

    @After
    public void clearState() {
        // The null check covers a test that failed before it created a host.
        if (host != null) host.closeAll();
        // The gateway is shared across tests, so the version and ads published here must be
        // cleared or a later launch would take the update or ad branch.
        gateway.latestVersion = null;
        gateway.startAds.clear();
        RichAuth.setTestToken(null);
    }

    /**
     * Leaves the area code, mobile and token as a prior login would; the token is either one the
     * gateway opened or any string it never issued.
     */
    private static void storeSession(String mobile, String token) {
        UserManager.getInstance().setAreaCode("+86");
        UserManager.getInstance().setMobileNo(mobile);
        Token bean = new Token();
        bean.setToken(token);
        TokenManager.getInstance().saveToken(bean);
    }

    private AppHost launch() throws Exception {
        // Granting every permission first keeps the splash from stopping on a permission request;
        // the permission test below uses newHost without it.
        AppHost host = newHost().grantAll();
        host.start(AppHost.launcherIntent());
        return host;
    }

    @Test
    public void noStoredUserEndsOnLogin() throws Exception {
        assertTrue(launch().runUntil(LoginActivity.class, Duration.ofSeconds(8)) instanceof LoginActivity);
    }

    @Test
    public void knownSessionEndsOnMain() throws Exception {
        gateway.addUser("13800000011", "李四");
        // The user must be added before openSession so the token check can answer with that user.
        storeSession("13800000011", gateway.openSession("13800000011"));
        AppHost host = launch();
        assertTrue(host.runUntil(MainActivity.class, Duration.ofSeconds(8)) instanceof MainActivity);
        // One more second, then the front is checked again, so a later redirect away from main
        // would fail the test.
        host.run(Duration.ofSeconds(1));
        assertTrue(host.front() instanceof MainActivity);
    }

    @Test
    public void expiredSessionEndsOnLogin() throws Exception {
        gateway.addUser("13800000012", "王五");
        // A token the gateway never opened makes the token check fail, so the chain falls back to
        // login.
        storeSession("13800000012", "expired-token");
        assertTrue(launch().runUntil(LoginActivity.class, Duration.ofSeconds(8)) instanceof LoginActivity);
    }

    @Test
    public void adOpensAdScreenWhoseTapOpensItsLinkThenCountdownChecksToken() throws Exception {
        gateway.addUser("13800000013", "赵六");
        storeSession("13800000013", gateway.openSession("13800000013"));
        Map<String, Object> ad = new LinkedHashMap<>();
        // The picture is served by the gateway on localhost at its default port; holdUrl is the
        // link the tap must open.
        ad.put("picUrl", "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/ad/360x640/3366cc.png");
        ad.put("holdUrl", "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/promo.html");
        gateway.startAds.add(ad);
        AppHost host = launch();
        Activity adScreen = host.runUntil(AdStartingActivity.class, Duration.ofSeconds(8));
        assertTrue(adScreen instanceof AdStartingActivity);
        // 1.5 seconds lets the picture load and the countdown label update; exactly one picture
        // fetch is expected.
        host.run(Duration.ofMillis(1500));
        assertEquals(1, gateway.adPicturesServed.get());
        assertTrue(((TextView) adScreen.findViewById(R.id.tv_count_down)).getText().toString().endsWith("秒 跳过"));
        adScreen.findViewById(R.id.simpleDraweeView).performClick();
        // The tap starts a chooser; the view intent rides in its EXTRA_INTENT, and its data must
        // equal holdUrl.
        Intent chooser = Shadows.shadowOf(adScreen).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ad.get("holdUrl"), view.getDataString());
        // After the countdown the stored session passes the token check, so the chain ends on
        // main.
        assertTrue(host.runUntil(MainActivity.class, Duration.ofSeconds(8)) instanceof MainActivity);
    }

    @Test
    public void newerVersionShowsUpdateDialogAndCancelContinues() throws Exception {
        // Publishes 2.0.0 with 0 as the second argument, the setting under which cancel lets the
        // chain go on.
        gateway.publishVersion("2.0.0", 0, "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/apk/ydbox.apk");
        AppHost host = launch();
        Dialog dialog = null;
        // Polls at most 50 times every 100 ms, about 5 seconds, for the update dialog.
        for (int i = 0; i < 50 && dialog == null; i++) {
            host.run(Duration.ofMillis(100));
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertEquals("V2.0.0更新内容：", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // While the dialog shows, the splash stays in front.
        assertTrue(host.front() instanceof SplashActivity);
        dialog.findViewById(R.id.tv_cancel).performClick();
        // No user is stored, so after cancel the chain ends on login.
        assertTrue(host.runUntil(LoginActivity.class, Duration.ofSeconds(8)) instanceof LoginActivity);
    }

    @Test
    public void refusedInstallOfForcedUpdateClosesTheApp() throws Exception {
        // Same version, with 1 as the second argument.
        gateway.publishVersion("2.0.0", 1, "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/apk/ydbox.apk");
        AppHost host = launch();
        Activity splash = host.front();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) host.run(Duration.ofMillis(100));
        assertNotNull(ShadowDialog.getLatestDialog());
        // Posts a MessageModel with code 17 through PushUtils; two seconds later the splash must
        // be closing and the host left with no front activity.
        PushUtils.PushMessage(new MessageModel(17, null));
        host.run(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing() || splash.isDestroyed());
        assertEquals(null, host.front());
    }

    @Test
    public void refusedPermissionsShowSettingsDialogThenFinish() throws Exception {
        // Without grantAll, so the splash asks for permissions.
        AppHost host = newHost();
        Activity splash = host.start(AppHost.launcherIntent());
        String[] asked = Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Every requested permission is answered as denied and delivered with request code 10.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(10, asked, denied);
        // The denial opens the easypermissions settings holder for a result.
        Intent settings = Shadows.shadowOf(splash).peekNextStartedActivityForResult().intent;
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // A cancelled answer from that screen makes the splash finish within two seconds.
        Shadows.shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        host.run(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing() || splash.isDestroyed());
    }

    @Test
    public void oneKeyLoginSignsInWithTheOperatorToken() throws Exception {
        gateway.addUser("13800000014", "钱七");
        // Maps the operator token to the mobile and binds the device id the app itself computes,
        // so the gateway accepts this device for one-key login.
        standin.LoginActions.of(gateway).oneKeyTokens.put("op-token-14", "13800000014");
        standin.LoginActions.of(gateway).bindDevice("13800000014",
                com.prisalin.ydbox.common.utils.SystemUtils.getDeviceId(org.robolectric.RuntimeEnvironment.getApplication()));
        // RichAuth hands back this token when the app asks for one.
        RichAuth.setTestToken("op-token-14");
        AppHost host = launch();
        // Polls at most 80 times every 100 ms, about 8 seconds, until the gateway has a session
        // for the mobile.
        for (int i = 0; i < 80 && !gateway.sessions.containsValue("13800000014"); i++) host.run(Duration.ofMillis(100));
        assertTrue(gateway.sessions.containsValue("13800000014"));
        // One more second before the stored value is read, then the session key found for the
        // mobile must equal the loginToken kept in the LOGIN preferences.
        host.run(Duration.ofSeconds(1));
        String session = gateway.sessions.entrySet().stream().filter(e -> e.getValue().equals("13800000014"))
                .findFirst().get().getKey();
        assertEquals(session, com.prisalin.ydbox.common.utils.SpUtils.getInstance("LOGIN").getString("loginToken"));
    }
}
