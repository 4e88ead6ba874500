package com.prisalin.ydbox.function.user;

import android.app.Activity;
import android.view.View;

import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.GatewayServer;
import standin.UserActions;

/** A signed-in, registered user whose session the gateway stand-in knows, and the app started from the launcher. */
final class UserSession {
    final GatewayServer gateway;
    final UserActions state;
    final String mobile;
    final AppHost host = new AppHost();

    UserSession(GatewayServer gateway, String mobile) {
        this.gateway = gateway;
        this.state = UserActions.of(gateway);
        this.mobile = mobile;
        java.util.Map<String, Object> user = gateway.addUser(mobile, "张三");
        user.put("cardno", "110101199001011234");
        user.put("registered", true);
        GatewayTest.openSession(mobile);
        UserManager.getInstance().saveUserInfo(com.alibaba.fastjson.JSON.parseObject(
                new com.google.gson.Gson().toJson(gateway.users.get(mobile)), com.prisalin.ydbox.common.bean.UserInfo.class));
        SpUtils.getInstance("user_register_statue").put("success" + UserManager.getInstance().getMobileNo(), "true");
    }

    /** Starts the app from the launcher and opens the user tab of the main screen. */
    MainActivity userTab() throws Exception {
        host.grantAll();
        host.start(AppHost.launcherIntent());
        Activity main = host.runUntil(MainActivity.class, Duration.ofSeconds(20));
        if (!(main instanceof MainActivity)) throw new AssertionError("not on the main screen: " + main);
        main.findViewById(com.prisalin.ydbox.R.id.ll_tab_user).performClick();
        host.run(Duration.ofSeconds(1));
        return (MainActivity) main;
    }

    /** Starts the app from the launcher and clicks a row of the user tab, as the user reaches that screen. */
    <T extends Activity> T fromUserTab(int rowId, Class<T> target) throws Exception {
        userTab();
        return open(rowId, target);
    }

    /** Clicks a view of the front activity and runs until an activity of the class is in front. */
    <T extends Activity> T open(int viewId, Class<T> target) {
        click(viewId);
        Activity front = host.runUntil(target, Duration.ofSeconds(10));
        if (!target.isInstance(front)) throw new AssertionError("expected " + target.getSimpleName() + ", front " + front);
        return target.cast(front);
    }

    void click(int viewId) {
        View v = host.front().findViewById(viewId);
        if (v == null) throw new AssertionError("no view " + viewId + " on " + host.front());
        v.performClick();
    }

    /** Runs until the newest toast reads text. */
    void waitToast(String text) {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) host.run(Duration.ofMillis(100));
        org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    void waitFor(java.util.function.BooleanSupplier condition, String what) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) host.run(Duration.ofMillis(100));
        if (!condition.getAsBoolean()) throw new AssertionError("never: " + what);
    }
}
