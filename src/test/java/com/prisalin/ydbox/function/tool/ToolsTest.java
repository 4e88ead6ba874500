/*
 * Reaches the debug tools the way a user would, by storing uat as the environment, signing in,
 * opening the user tab and pressing the debug row, then checks each tool screen, the environment
 * switch and the case button that pins a home-screen shortcut. EnvUtil caches the environment in
 * currentEnv, so every place that changes the stored choice clears that cache before reading it
 * again, and the After method clears it once more. shown reads the fragment currently displayed by
 * the navigation host, and clickRow waits before clicking so the list has laid out its rows. Other
 * tests start ShortcutTempActivity directly to see where a shortcut leads signed in and signed
 * out.
 */
package com.prisalin.ydbox.function.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.EnvUtil;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.shortcut.ShortcutTempActivity;
import com.prisalin.ydbox.function.tool.cases.CasesFragment;
import com.prisalin.ydbox.function.tool.env.EnvConfigFragment;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** The debug tools (from the user tab in the uat environment) and the home-screen shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends GatewayTest {

    /**
     * Set by openTools or the shortcut tests; left null by tests that build screens without a
     * host, which the After method allows for.
     */
    private AppHost host;

    @After
    public void restoreEnv() {
        if (host != null) host.closeAll();
        EnvUtil.currentEnv = null;
    }

    private static void signIn(String mobile) {
        gateway.addUser(mobile, "测试");
        UserManager.getInstance().setAreaCode("+86");
        UserManager.getInstance().setMobileNo(mobile);
        Token bean = new Token();
        bean.setToken(gateway.openSession(mobile));
        // The session opened at the gateway is saved as the app's token, so the app starts signed
        // in for this mobile.
        TokenManager.getInstance().saveToken(bean);
    }

    /** The app as started again with the stored environment choice (uat shows the debug row). */
    private static void restartIn(String env) {
        // Stores the choice where the app reads it, clears the cache, and reads it once, so later
        // code sees the new environment.
        MMKV.defaultMMKV().encode("currentEnv", env);
        EnvUtil.currentEnv = null;
        EnvUtil.getCurrentEnv(); // read at the start, as Config.init does
    }

    private static Fragment shown(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The child manager's primary navigation fragment is the destination the tools screen is
        // showing now.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static TextView textView(View root, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText also matches parts of a text, so the loop keeps only a view whose
        // whole text is equal; null is returned when none is.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return (TextView) v;
        return null;
    }

    /** Opens the debug tools the way a user does: start in uat signed in, user tab, debug row. */
    private FragmentActivity openTools(String mobile) throws Exception {
        restartIn("uat");
        signIn(mobile);
        host = new AppHost().grantAll();
        host.start(AppHost.launcherIntent());
        Activity main = host.runUntil(MainActivity.class, Duration.ofSeconds(8));
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        main.findViewById(R.id.ll_tab_user).performClick();
        host.run(Duration.ofMillis(300));
        View debugRow = main.findViewById(R.id.tv_debug_tool);
        // The debug row must be visible, which holds in uat; openTools fails here in any other
        // environment.
        assertEquals(View.VISIBLE, debugRow.getVisibility());
        debugRow.performClick();
        Activity tools = host.runUntil(ToolUniversalActivity.class, Duration.ofSeconds(3));
        assertTrue(tools instanceof ToolUniversalActivity);
        return (FragmentActivity) tools;
    }

    /** Clicks row `row` of the tools list shown. */
    private void clickRow(FragmentActivity tools, int row) {
        RecyclerView list = shown(tools).getView().findViewById(R.id.tools_list);
        // Waits before looking up the row: findViewHolderForAdapterPosition returns null for a row
        // not yet laid out, and the click would then fail.
        host.run(Duration.ofMillis(200));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        host.run(Duration.ofMillis(300));
    }

    @Test
    public void debugRowOpensEachToolAndEnvSwitchHoldsAfterRestart() throws Exception {
        FragmentActivity tools = openTools("13800000021");
        // Each index is the row position in the tools list; a null entry is a row this test skips.
        String[] expected = {"SystemInfoFragment", "EnvConfigFragment", null, "AppletListFragment", "X5EnvFragment",
                "H5TestFragment", "H5LocalListFragment", "CasesFragment"};
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] == null) continue;
            clickRow(tools, i);
            assertEquals(expected[i], shown(tools).getClass().getSimpleName());
            // Going back after each tool returns to the list, so the next row can be clicked.
            tools.onBackPressed();
            host.run(Duration.ofMillis(200));
        }
        clickRow(tools, 1);
        View env = shown(tools).getView();
        ((android.widget.RadioButton) env.findViewById(R.id.rb_pre)).setChecked(true);
        env.findViewById(R.id.btn_change_env).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        textView(confirm.getWindow().getDecorView(), "确认").performClick();
        host.run(Duration.ofMillis(300));
        assertTrue(tools.isFinishing() || tools.isDestroyed());
        assertNull(UserManager.getInstance().getMobileNo());
        EnvUtil.currentEnv = null;
        assertEquals("pre", EnvUtil.getCurrentEnv());
    }

    @Test
    public void switchToTheCurrentEnvAsksNothing() throws Exception {
        FragmentActivity tools = openTools("13800000022");
        clickRow(tools, 1);
        assertTrue(shown(tools) instanceof EnvConfigFragment);
        // The same dialog instance before and after the click means no confirmation was shown, and
        // the stored environment is still uat.
        Dialog before = ShadowDialog.getLatestDialog();
        shown(tools).getView().findViewById(R.id.btn_change_env).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("uat", MMKV.defaultMMKV().decodeString("currentEnv", null));
    }

    @Test
    public void olderToolScreensOpenByIntent() {
        for (Class<? extends Activity> screen : new Class[]{DebugToolActivity.class,
                com.prisalin.ydbox.function.tool.entrance.DebugToolActivity.class, AppletListActivity.class}) {
            Activity activity = org.robolectric.Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            assertTrue(!activity.isFinishing());
        }
    }

    @Test
    public void caseButtonPinsShortcutThatOpensTheH5PageWhenSignedIn() throws Exception {
        FragmentActivity tools = openTools("13800000023");
        // Row 7 is the cases list; its third button pins a shortcut with id cockpit and shows a
        // dialog with a hint checkbox.
        clickRow(tools, 7);
        assertTrue(shown(tools) instanceof CasesFragment);
        shown(tools).getView().findViewById(R.id.tool_btn_case3).performClick();
        host.run(Duration.ofMillis(300));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cb_hint));
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        ShortcutInfo pinned = null;
        for (ShortcutInfo s : manager.getPinnedShortcuts()) if (s.getId().equals("cockpit")) pinned = s;
        assertNotNull(pinned);
        // A second press finds the shortcut already pinned and only shows a toast.
        shown(tools).getView().findViewById(R.id.tool_btn_case3).performClick();
        assertEquals("已经创建过快捷方式了", ShadowToast.getTextOfLatestToast());
        // Starting the pinned shortcut's own intent while signed in ends on the H5 page screen.
        host.start(pinned.getIntent());
        assertTrue(host.runUntil(com.prisalin.ydbox.function.h5.ui.H5NavActivity.class, Duration.ofSeconds(5))
                instanceof com.prisalin.ydbox.function.h5.ui.H5NavActivity);
    }

    @Test
    public void signedOutShortcutStartEndsOnLogin() throws Exception {
        host = new AppHost().grantAll();
        // With no sign-in, a shortcut start for an applet ends on the login screen.
        host.start(new Intent(RuntimeEnvironment.getApplication(), ShortcutTempActivity.class)
                .putExtra("destination_type", "uni_app").putExtra("destination", "{\"appId\":\"__UNI__D371708\"}"));
        assertTrue(host.runUntil(LoginActivity.class, Duration.ofSeconds(6)) instanceof LoginActivity);
    }

    @Test
    public void shortcutForUnknownAppletSaysSoAndOpensMain() throws Exception {
        signIn("13800000024");
        host = new AppHost().grantAll();
        host.start(new Intent(RuntimeEnvironment.getApplication(), ShortcutTempActivity.class)
                .putExtra("destination_type", "uni_app").putExtra("destination", "{}"));
        assertTrue(host.runUntil(MainActivity.class, Duration.ofSeconds(6)) instanceof MainActivity);
        assertEquals("小程序信息错误", ShadowToast.getTextOfLatestToast());
    }
}
