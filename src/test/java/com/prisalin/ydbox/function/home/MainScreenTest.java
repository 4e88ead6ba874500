/*
 * Starts the main screen with a session already stored and checks it against the gateway's
 * records. It covers the home tab's dynamic password, the user tab's rows, the account switch list
 * and its paging, the logout push, and background checks that end in a face check: a flagged IP, a
 * login from another city, and IDaaS confirmation pushes. session builds the user, account and
 * stored session a login would leave, and user and faceChecks read the gateway's maps back. The
 * gateway's records are plain maps that the app's requests update, so the tests assert on keys
 * such as dynamicCode, confirmed or lastLoginCity. FaceCamera is installed as a shadow, so the
 * face check's camera can be driven.
 */
package com.prisalin.ydbox.function.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.bean.UserInfo;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.server.bean.PushMessageBean;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.home.activity.AccountActivity;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;
import com.prisalin.ydbox.function.user.activity.AboutUsActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;
import com.prisalin.ydbox.host.FaceCamera;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yd.faceac.ui.FaceDetectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.GatewayServer;
import standin.HomeActions;

/** The main screen reached with a stored session: tabs, home dynamic password, user tab, account switch, background checks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.class)
public class MainScreenTest extends GatewayTest {
    /**
     * Incremented by each session call so each call gets its own mobile number; the first call
     * yields 13900000001, the second 13900000002.
     */
    private static int users;
    private AppHost host;

    /** Clears the test location and closes the test's activities, so no window of theirs is drawn in a later test. */
    @After
    public void cleanUp() {
        // The test location is static, so it is cleared here; otherwise a city set by one test
        // would reach the next.
        AMapLocationClient.clearTestLocation();
        if (host != null) host.closeAll();
    }

    /** A registered user with one account (userId) and its stored session, as a login leaves them; returns the account. */
    public static Map<String, Object> session(GatewayServer gateway, String userId) {
        // The counter is incremented before formatting and zero-padded to four digits; past 9999
        // the number would gain a digit.
        String mobile = "1390000" + String.format("%04d", ++users);
        Map<String, Object> user = gateway.addUser(mobile, "王五");
        // Marks the user registered, so the real-name entry stays hidden unless a test resets the
        // flag.
        user.put("registered", true);
        Map<String, Object> account = HomeActions.addAccount(gateway, mobile, userId, "王五", "北京分公司", 1);
        // openSession comes from GatewayTest; after it, the account chosen at login is saved
        // locally with the same id, name, org and type 1.
        openSession(mobile);
        MultipleAccountsBean bean = new MultipleAccountsBean();
        bean.setUserId(userId);
        bean.setEmpName("王五");
        bean.setOrgName("北京分公司");
        bean.setEmpType(1);
        AccountManager.getInstance().saveMultipleAccounts(bean);
        return account;
    }

    static Map<String, Object> user(GatewayServer gateway, Map<String, Object> account) {
        // Finds the gateway user whose accounts list contains this account; List.contains compares
        // maps by content, so the first user holding an equal map is returned. Returns null when
        // none does.
        for (Map<String, Object> u : gateway.users.values()) if (((List<?>) u.get("accounts")).contains(account)) return u;
        return null;
    }

    /**
     * Joins all texts in the view tree with "|", so one contains call can search them all.
     */
    static String texts(View root) {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(root, texts);
        return String.join("|", texts);
    }

    static void waitFor(AppHost host, BooleanSupplier condition, int seconds) {
        // Steps the host 200 ms at a time, five steps per second, and stops early once the
        // condition holds; for 10 seconds that is at most 50 steps. Fails if the condition still
        // does not hold at the end.
        for (int i = 0; i < seconds * 5 && !condition.getAsBoolean(); i++) host.run(Duration.ofMillis(200));
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static MainActivity startMain(AppHost host) {
        return (MainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Concatenates the six digit boxes in order into the shown code, e.g. "******" when no code is
     * available.
     */
    private static String code(Activity main) {
        int[] ids = {R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4, R.id.tv_num_5, R.id.tv_num_6};
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(((TextView) main.findViewById(id)).getText());
        return s.toString();
    }

    /** The account switch screen, opened from the user tab's account row. */
    private Activity openAccounts(MainActivity main) {
        main.findViewById(R.id.ll_tab_user).performClick();
        main.findViewById(R.id.tv_my_account).performClick();
        host.run(Duration.ofMillis(300));
        Activity accounts = host.front();
        assertTrue(String.valueOf(accounts), accounts instanceof AccountActivity);
        return accounts;
    }

    /**
     * Person line and rate joined with "|", e.g. name/org/mobile|66.0%, or ending in "|-" when no
     * performance is shown.
     */
    private static String header(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_person_info)).getText() + "|" + ((TextView) screen.findViewById(R.id.tv_rate)).getText();
    }

    /**
     * Returns the latest dialog only if it is showing and some text in it contains the given text;
     * otherwise returns null, which suits waitFor.
     */
    private static Dialog latestDialogWith(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text) ? dialog : null;
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp") // a phone's screen, on which the code shows under the header
    public void launcherWithSessionShowsHomeWithTheUploadedDynamicPassword() throws Exception {
        // The app's IDaaS login stores a secret on the account, and the code the app uploads is
        // recorded as dynamicCode.
        Map<String, Object> account = session(gateway, "E1001");
        host = new AppHost().grantAll();
        host.start(AppHost.launcherIntent());
        Activity main = host.runUntil(MainActivity.class, Duration.ofSeconds(20));
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        main.findViewById(R.id.ll_tab_home).performClick();
        host.run(Duration.ofMillis(300));
        waitFor(host, () -> account.get("dynamicCode") != null, 10);
        assertEquals("职能人员：E1001（王五）", ((TextView) main.findViewById(R.id.tv_user_id)).getText().toString());
        // the code shown is the TOTP of the secret the IDaaS login issued
        long now = System.currentTimeMillis();
        String secret = (String) account.get("secret");
        // The code is a TOTP of the account's secret; accepting either the current 30-second
        // window or the one before allows for a window boundary passing between display and check.
        assertTrue(code(main), code(main).equals(HomeActions.totp(secret, now)) || code(main).equals(HomeActions.totp(secret, now - 30_000)));
        View password = main.findViewById(R.id.dynamic_password);
        int[] at = new int[2];
        password.getLocationInWindow(at);
        // The code's bottom edge in window coordinates must fall within the decor view's height,
        // which the phone qualifier fixes.
        int bottom = at[1] + password.getHeight();
        assertTrue("code laid out at " + at[1] + ".." + bottom, password.getHeight() > 0 && bottom <= main.getWindow().getDecorView().getHeight());
        assertTrue(main.findViewById(R.id.ll_tab_home).isSelected());
        main.findViewById(R.id.ll_tab_shop).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue(main.findViewById(R.id.ll_tab_shop).isSelected());
    }

    @Test
    public void idaasFailureShowsTheServersMessageAndNoCode() throws Exception {
        Map<String, Object> account = session(gateway, "E2001");
        // With IDaaS disabled for the account, the server's message shows in a dialog, the digits
        // stay masked and the overlay covers the password.
        account.put("idaasDisabled", true);
        host = new AppHost().grantAll();
        Activity main = startMain(host);
        waitFor(host, () -> latestDialogWith("该账号在IDaaS中已停用，请联系管理员") != null, 10);
        assertEquals("******", code(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_overlay_dynamic_password).getVisibility());
    }

    @Test
    public void unregisteredNumberShowsTheRealNameEntry() throws Exception {
        Map<String, Object> account = session(gateway, "E2101");
        // With registered reset, the registration check stores "false" under "success" plus the
        // mobile number; waitFor waits until the stored value is non-empty.
        user(gateway, account).put("registered", false);
        host = new AppHost().grantAll();
        Activity main = startMain(host);
        SpUtils flags = SpUtils.getInstance("user_register_statue");
        waitFor(host, () -> !flags.getString("success" + UserManager.getInstance().getMobileNo()).isEmpty(), 10);
        assertEquals("false", flags.getString("success" + UserManager.getInstance().getMobileNo()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_scan_authentication).getVisibility());
        main.findViewById(R.id.tv_scan_authentication).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void switchingAccountRedrawsHomeWithTheNewAccount() throws Exception {
        Map<String, Object> first = session(gateway, "E3001");
        String mobile = (String) user(gateway, first).get("mobileno");
        // A second account under the same number, given a performance record; its score is
        // expected to show as 66.0% in the header.
        Map<String, Object> second = HomeActions.addAccount(gateway, mobile, "E3002", "赵六", "上海分公司", 1);
        Map<String, Object> performance = new LinkedHashMap<>();
        performance.put("period", "2026-11");
        performance.put("score", "66.0");
        second.put("performance", performance);
        host = new AppHost().grantAll();
        MainActivity main = startMain(host);
        // Waits until the first account's code is uploaded and the header shows its person with
        // "-" as the rate, since the first account has no performance record.
        waitFor(host, () -> first.get("dynamicCode") != null && header(main).equals("王五/北京分公司/" + mobile + "|-"), 10);
        Activity accounts = openAccounts(main);
        RecyclerView list = accounts.findViewById(R.id.recycler_view_account);
        // Four rows are expected: current header, current account, other header, other account.
        waitFor(host, () -> list.getAdapter().getItemCount() == 4, 10);
        // current header, current account, other header, then the other account only
        list.scrollToPosition(3);
        host.run(Duration.ofMillis(200));
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(texts(row), texts(row).contains("赵六"));
        row.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.content)).getChildAt(0).performClick();
        waitFor(host, () -> "E3002".equals(AccountManager.getInstance().getUserId()) && second.get("dynamicCode") != null, 10);
        assertEquals(1, ((List<?>) second.get("logins")).size());
        // the nav header of both screens: the new account's person and performance
        waitFor(host, () -> header(accounts).equals("赵六/上海分公司/" + mobile + "|66.0%"), 10);
        accounts.finish();
        waitFor(host, () -> header(main).equals("赵六/上海分公司/" + mobile + "|66.0%"), 10);
        assertEquals("职能人员：E3002（赵六）", ((TextView) main.findViewById(R.id.tv_user_id)).getText().toString());
        long now = System.currentTimeMillis();
        String secret = (String) second.get("secret");
        assertTrue(code(main), code(main).equals(HomeActions.totp(secret, now)) || code(main).equals(HomeActions.totp(secret, now - 30_000)));
    }

    @Test
    public void pullingUpTheAccountListLoadsTheNextPage() throws Exception {
        Map<String, Object> first = session(gateway, "E3101");
        String mobile = (String) user(gateway, first).get("mobileno");
        // Adds E3102 through E3123, 22 other accounts, so the user holds 23 in all.
        for (int i = 2; i <= 23; i++) HomeActions.addAccount(gateway, mobile, String.format("E31%02d", i), "员工" + i, "上海分公司", 1);
        host = new AppHost().grantAll();
        MainActivity main = startMain(host);
        waitFor(host, () -> first.get("dynamicCode") != null, 10);
        Activity accounts = openAccounts(main);
        RecyclerView list = accounts.findViewById(R.id.recycler_view_account);
        RefreshLayout refresh = accounts.findViewById(R.id.refreshLayout);
        // page 1 (20 a page): current header, current account, other header, the 19 others
        waitFor(host, () -> list.getAdapter().getItemCount() == 22 && refresh.getState() == RefreshState.None, 10);
        // autoLoadMore asks for the next page; the state returns to None once the load finishes,
        // and 3 more rows bring the count to 25.
        refresh.autoLoadMore();
        // page 2 adds the last 3 accounts
        waitFor(host, () -> list.getAdapter().getItemCount() == 25 && refresh.getState() == RefreshState.None, 10);
        list.scrollToPosition(24);
        host.run(Duration.ofMillis(200));
        // Position 24 is the last row, the 22nd other account, whose name ends in 23.
        View row = list.findViewHolderForAdapterPosition(24).itemView;
        assertTrue(texts(row), texts(row).contains("员工23"));
    }

    @Test
    public void emptyAccountListShowsTheServersMessage() throws Exception {
        Map<String, Object> account = session(gateway, "E4001");
        ((List<?>) user(gateway, account).get("accounts")).clear();
        host = new AppHost().grantAll();
        host.start(new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        waitFor(host, () -> "该手机号下没有可用账号".equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    @Test
    public void userTabRowsOpenTheirScreens() throws Exception {
        Map<String, Object> account = session(gateway, "E5001");
        List<Map<String, Object>> messages = new ArrayList<>();
        // Three messages, two of them unread, so the user tab's badge must read 2.
        for (boolean read : new boolean[]{false, true, false}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("read", read);
            messages.add(m);
        }
        user(gateway, account).put("messages", messages);
        host = new AppHost().grantAll();
        MainActivity main = startMain(host);
        main.findViewById(R.id.ll_tab_user).performClick();
        waitFor(host, () -> "2".equals(((TextView) main.findViewById(R.id.tv_unread_msg)).getText().toString().trim()), 10);
        // Pairs each row's id with the activity class that must come to the front when it is
        // clicked; the wallet row opens H5NavActivity.
        Object[][] rows = {
                {R.id.tv_about_us, AboutUsActivity.class},
                {R.id.tv_shared, com.prisalin.ydbox.function.user.activity.SharedActivity.class},
                {R.id.tv_login_log, com.prisalin.ydbox.function.user.activity.LoginInfoHistoryActivity.class},
                {R.id.tv_setting, com.prisalin.ydbox.function.user.activity.SettingActivity.class},
                {R.id.tv_user_safe, com.prisalin.ydbox.function.user.activity.UserSafeActivity.class},
                {R.id.tv_my_wallet, com.prisalin.ydbox.function.h5.ui.H5NavActivity.class},
                {R.id.tv_my_account, AccountActivity.class},
        };
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            host.run(Duration.ofMillis(300));
            Activity front = host.front();
            assertEquals(row[1], front.getClass());
            if (front instanceof AboutUsActivity) {
                String about = texts(front.getWindow().getDecorView());
                assertTrue(about, about.contains(front.getString(R.string.app_name)));
            }
            // Finishing the opened screen and running the loop brings the main screen back before
            // the next row is clicked.
            front.finish();
            host.run(Duration.ofMillis(200));
        }
        main.findViewById(R.id.tv_contact).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        // The call button starts an ACTION_CALL intent, read from the application's started
        // activities.
        contact.findViewById(R.id.tv_call).performClick();
        Intent call = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
    }

    /**
     * Collects showing dialogs that carry the IP warning text and whose context unwraps to owner,
     * peeling ContextWrapper layers until an Activity or a plain context is reached. The contains
     * check keeps a dialog that appears twice in the shown list from being counted twice.
     */
    private static List<Dialog> ipWarnings(Activity owner) {
        List<Dialog> warnings = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (c == owner && d.isShowing() && !warnings.contains(d)
                    && texts(d.getWindow().getDecorView()).contains("当前登录IP存在异常，请进行安全验证")) warnings.add(d);
        }
        return warnings;
    }

    @Test
    public void flaggedIpIsClearedByAFaceCheck() throws Exception {
        Map<String, Object> account = session(gateway, "E6001");
        Map<String, Object> user = user(gateway, account);
        account.put("ipFlagged", true);
        // The profile photo is the selfie the face camera will present, so the face check can
        // match it.
        keepProfile(user, FaceCamera.selfieOnFile(gateway, (String) user.get("mobileno")));
        host = new AppHost().grantAll();
        MainActivity main = startMain(host);
        waitFor(host, () -> ipWarnings(main).size() == 1, 15);
        // the poll goes on: the warning is shown again, not stacked
        host.run(Duration.ofSeconds(6));
        List<Dialog> warnings = ipWarnings(main);
        assertEquals(1, warnings.size());
        ((AlertDialog) warnings.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        faceTheCamera(host);
        // The check is logged with loginType "7", and the gateway account's ipFlagged becomes
        // false.
        waitFor(host, () -> Boolean.FALSE.equals(account.get("ipFlagged")) && faceChecks(user) != null, 10);
        assertEquals("7", faceChecks(user).get(0).get("loginType"));
        // the poll goes on and finds the IP clear
        host.run(Duration.ofSeconds(6));
        assertTrue(ipWarnings(main).isEmpty());
        assertSame(main, host.front());
    }

    /** Starts the main screen of a registered user last seen in 上海市 on a phone now in 北京市; returns the warning it shows. */
    private static AlertDialog cityWarning(AppHost host, Map<String, Object> user) {
        // Stores registration as true, places the phone at Beijing coordinates with its city code,
        // and moves the shadow clock 11 minutes ahead before the main screen starts.
        user.put("lastLoginCity", "上海市");
        SpUtils.getInstance("user_register_statue").put("success" + UserManager.getInstance().getMobileNo(), "true");
        AMapLocationClient.setTestLocation(39.9, 116.4, "北京市", "110000");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        startMain(host);
        waitFor(host, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("帐号在异地登录，请进行安全验证");
        }, 15);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loginFromAnotherCityIsConfirmedByAFaceCheckAndSaved() throws Exception {
        Map<String, Object> user = user(gateway, session(gateway, "E7001"));
        FaceCamera.selfieOnFile(gateway, (String) user.get("mobileno"));
        host = new AppHost().grantAll();
        AlertDialog warning = cityWarning(host, user);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        faceTheCamera(host);
        // the city the phone is in becomes the last login city
        waitFor(host, () -> "北京市".equals(user.get("lastLoginCity")), 10);
        // This check is logged with loginType "5"; a pass toasts the success text and closes the
        // warning.
        assertEquals("5", faceChecks(user).get(0).get("loginType"));
        assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
        assertFalse(warning.isShowing());
        assertTrue(String.valueOf(host.front()), host.front() instanceof MainActivity);
    }

    @Test
    public void aFaceThatDoesNotMatchKeepsTheCityWarning() throws Exception {
        Map<String, Object> user = user(gateway, session(gateway, "E7101"));
        // the profile's photo is one the face service does not hold: no face matches it
        keepProfile(user, "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/veriface/portrait/" + user.get("mobileno") + ".jpg");
        host = new AppHost().grantAll();
        cityWarning(host, user).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        faceTheCamera(host);
        waitFor(host, () -> "验证失败".equals(ShadowToast.getTextOfLatestToast()), 10);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        // After the failure, choosing the negative button on the repeated warning ends at
        // LoginActivity.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(Duration.ofMillis(500));
        assertTrue(String.valueOf(host.front()), host.front() instanceof LoginActivity);
    }

    /** The profile a login keeps (login.getUserInfoV4), with the URL of the user's face photo. */
    private static void keepProfile(Map<String, Object> user, String photoUrl) {
        user.put("selfPortraitResUrl", photoUrl);
        // Round-trips the gateway's user map through JSON into UserInfo, so the saved profile
        // carries the photo URL along with the rest of the user's fields.
        UserManager.getInstance().saveUserInfo(JSON.parseObject(JSON.toJSONString(user), UserInfo.class));
    }

    /** The face checks logged for the user. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> faceChecks(Map<String, Object> user) {
        // Null until the gateway logs the first check for this user.
        return (List<Map<String, Object>>) user.get("faceChecks");
    }

    /** The user looks into the face check's front camera and turns the head once, as it asks. */
    private static void faceTheCamera(AppHost host) {
        Activity detector = host.runUntil(FaceDetectorActivity.class, Duration.ofSeconds(5));
        assertTrue(String.valueOf(detector), detector instanceof FaceDetectorActivity);
        FaceCamera.showFace(host, detector);
    }

    @Test
    public void declinedPushForAnotherAccountIsAnsweredNo() throws Exception {
        Map<String, Object> first = session(gateway, "E8101");
        String mobile = (String) user(gateway, first).get("mobileno");
        Map<String, Object> other = HomeActions.addAccount(gateway, mobile, "E8102", "赵六", "上海分公司", 1);
        Map<String, Object> pushes = new LinkedHashMap<>();
        pushes.put("V223", "pending");
        other.put("pushes", pushes);
        host = new AppHost().grantAll();
        startMain(host);
        // Waits until the gateway has recorded the IDaaS access token, so the push can be
        // answered.
        waitFor(host, () -> first.get("accessToken") != null, 10);
        host.run(Duration.ofMillis(500));
        // The push names the other account; declining still records result false on that account.
        PushUtils.PushMessage(idaasPush("E8102", "V223", "12"));
        host.run(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the other account is logged in to IDaaS first; the answer stays the user's no
        waitFor(host, () -> other.get("confirmed") != null, 10);
        assertEquals(false, ((Map<?, ?>) ((List<?>) other.get("confirmed")).get(0)).get("result"));
    }

    @Test
    public void idaasPushIsAnsweredAndLogoutPushEndsTheSession() throws Exception {
        Map<String, Object> account = session(gateway, "E8001");
        Map<String, Object> user = user(gateway, account);
        Map<String, Object> pushes = new LinkedHashMap<>();
        pushes.put("V123", "pending");
        pushes.put("V124", "pending");
        account.put("pushes", pushes);
        host = new AppHost().grantAll();
        startMain(host);
        waitFor(host, () -> account.get("accessToken") != null, 10);
        host.run(Duration.ofMillis(500));
        // Declining records result false as the first confirmation, after which the app toasts the
        // success text.
        PushUtils.PushMessage(idaasPush("E8001", "V123", "11"));
        host.run(Duration.ofMillis(300));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(host, () -> account.get("confirmed") != null, 10);
        assertEquals(false, ((Map<?, ?>) ((List<?>) account.get("confirmed")).get(0)).get("result"));
        waitFor(host, () -> "验证通过".equals(ShadowToast.getTextOfLatestToast()), 5);

        // the next one is confirmed by the user's face
        keepProfile(user, FaceCamera.selfieOnFile(gateway, (String) user.get("mobileno")));
        // The second push is accepted and passes the face check, so a second confirmation is
        // recorded with result true.
        PushUtils.PushMessage(idaasPush("E8001", "V124", "11"));
        host.run(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        faceTheCamera(host);
        waitFor(host, () -> ((List<?>) account.get("confirmed")).size() == 2, 10);
        assertEquals(true, ((Map<?, ?>) ((List<?>) account.get("confirmed")).get(1)).get("result"));

        // Message type 3 with no payload ends the session, leaving LoginActivity in front.
        PushUtils.PushMessage(new MessageModel(3, null));
        host.run(Duration.ofMillis(500));
        assertTrue(String.valueOf(host.front()), host.front() instanceof LoginActivity);
    }

    /** The IDaaS push that asks the user to confirm a login of the account userId with verifyCode. */
    private static MessageModel idaasPush(String userId, String verifyCode, String messageId) {
        // Builds a type-7 message whose object is a map of userId and verifyCode; the bean's
        // message type and the model's type are both 7.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("verifyCode", verifyCode);
        PushMessageBean bean = new PushMessageBean();
        bean.setMessageType(7);
        bean.setMessageId(messageId);
        bean.setObject(data);
        return new MessageModel(7, bean);
    }
}
