/*
 * Tests the login history and its date filter, the settings actions (unregister, log out, silent
 * update), sharing the app as a QR code, and the user info screen. Each test signs in its own user
 * through UserSession and reaches the screen through the user tab or by starting it directly.
 * Dialog buttons are found by their visible text, and dates are set through the picker dialog that
 * a date field opens. Assertions check both the screen and what the server or the local managers
 * hold afterwards.
 */
package com.prisalin.ydbox.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.user.activity.LoginInfoHistoryActivity;
import com.prisalin.ydbox.function.user.activity.LoginInfoHistoryDateFilterActivity;
import com.prisalin.ydbox.function.user.activity.SettingActivity;
import com.prisalin.ydbox.function.user.activity.SharedActivity;
import com.prisalin.ydbox.function.user.activity.UserInfoActivity;

import com.prisalin.ydbox.host.GatewayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;


/** Login history with its date filter, settings (log out, unregister, silent update), sharing the app, the user info screen. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest extends GatewayTest {

    /** Clicks the view with the text in the newest dialog. */
    private static void clickInDialog(String text) {
        // Searches the whole window of the newest dialog and clicks the first view whose text
        // matches. It needs a dialog to exist, since getLatestDialog returns null before any
        // dialog is shown.
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no " + text + " in the dialog");
        found.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first search: a view is tested before its children, and the children are tested in
        // order. The first exact, full-text match wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Clicking the field opens a dialog holding the date picker. Calendar.MONTH is 0-based, which
     * is the same base that updateDate expects.
     */
    private static void pick(UserSession s, int field, Calendar day) {
        s.click(field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.tv_sure).performClick();
        s.host.run(Duration.ofMillis(100)); // the bound clicks take the next one only after a frame
    }

    @Test
    public void loginHistoryFilterKeepsTheWholeEndDay() throws Exception {
        UserSession s = new UserSession(gateway, "13800000031");
        // All dates are relative to the time the test runs, so it does not depend on any calendar
        // day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -2);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Three logins: yesterday at 10:00, two days ago at 10:00, and now.
        s.state.addLogin(s.mobile, f.format(yesterday.getTime()) + " 10:00:00", "杭州");
        s.state.addLogin(s.mobile, f.format(before.getTime()) + " 10:00:00", "上海");
        s.state.addLogin(s.mobile, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "北京");
        LoginInfoHistoryActivity history = s.fromUserTab(R.id.tv_login_log, LoginInfoHistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        // Unfiltered, the list shows only today's login, counted as 2 because of its head row.
        s.waitFor(() -> rv.getAdapter().getItemCount() == 2, "today's login with its head row");

        s.open(R.id.img_filter, LoginInfoHistoryDateFilterActivity.class);
        // Setting the end date to two days ago and the start date to yesterday puts the start
        // after the end, which raises the range error toast.
        pick(s, R.id.cl_end_time, before);
        pick(s, R.id.cl_start_time, yesterday);
        s.waitToast("开始时间不能大于结束时间");
        // The same day for both start and end is a valid range.
        pick(s, R.id.cl_end_time, yesterday);
        pick(s, R.id.cl_start_time, yesterday);
        s.click(R.id.btn_filter);
        s.host.runUntil(LoginInfoHistoryActivity.class, Duration.ofSeconds(5));
        // The head row shows the range as start-end, both in yyyy-MM-dd form. If the end stopped
        // at the start of yesterday, the 10:00 login would drop out and the count would not be 2.
        String range = f.format(yesterday.getTime()) + "-" + f.format(yesterday.getTime());
        s.waitFor(() -> rv.getAdapter().getItemCount() == 2 && find(rv, range) != null, "yesterday's login only");
    }

    @Test
    public void unregisterAsksFirstThenSignsOut() throws Exception {
        UserSession s = new UserSession(gateway, "13800000032");
        SettingActivity settings = s.fromUserTab(R.id.tv_setting, SettingActivity.class);
        s.click(R.id.cl_remove_registration);
        // Takes the button texts from the app's own string resources.
        clickInDialog(settings.getString(R.string.text_cancel));
        s.host.run(Duration.ofSeconds(1));
        // Cancelling must send no unregister request to the server.
        assertTrue(s.state.cancelled.isEmpty());
        s.click(R.id.cl_remove_registration);
        clickInDialog(settings.getString(R.string.text_confirm));
        Activity front = s.host.runUntil(LoginActivity.class, Duration.ofSeconds(10));
        assertTrue(front instanceof LoginActivity);
        // Confirming sends exactly one request, for this mobile, then removes its server session
        // and returns to login.
        assertEquals(java.util.Collections.singletonList(s.mobile), s.state.cancelled);
        assertFalse(gateway.sessions.containsValue(s.mobile));
    }

    @Test
    public void logOutAsksFirstThenClearsTheSession() throws Exception {
        UserSession s = new UserSession(gateway, "13800000036");
        // Sets a user id so that its clearing on logout can be checked.
        AccountManager.getInstance().setUserId("E0036");
        s.fromUserTab(R.id.tv_setting, SettingActivity.class);
        s.click(R.id.cl_logout);
        clickInDialog("取消");
        s.host.run(Duration.ofMillis(500));
        // After cancelling, the settings screen stays in front and the signed-in user is
        // unchanged.
        assertTrue(String.valueOf(s.host.front()), s.host.front() instanceof SettingActivity);
        assertEquals(s.mobile, UserManager.getInstance().getUserInfo().getMobileno());
        s.click(R.id.cl_logout);
        clickInDialog("确认");
        Activity front = s.host.runUntil(LoginActivity.class, Duration.ofSeconds(10));
        assertTrue(String.valueOf(front), front instanceof LoginActivity);
        // Confirming clears the mobile, the stored user info and the user id.
        assertEquals(null, UserManager.getInstance().getMobileNo());
        assertTrue(TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getMobileno()));
        assertTrue(TextUtils.isEmpty(AccountManager.getInstance().getUserId()));
    }

    @Test
    public void silentUpdateSwitchIsKept() throws Exception {
        UserSession s = new UserSession(gateway, "13800000033");
        // Reads the setting before the screen opens, so the test works whichever value was left
        // over.
        boolean before = SettingManager.INSTANCE.isEnableSilentUpdate();
        s.fromUserTab(R.id.tv_setting, SettingActivity.class);
        s.click(R.id.img_update_mini);
        // One click flips the stored setting straight away, without any wait.
        assertEquals(!before, SettingManager.INSTANCE.isEnableSilentUpdate());
    }

    @Test
    public void shareShowsTheDownloadAddressAsAQrCode() throws Exception {
        UserSession s = new UserSession(gateway, "13800000034");
        // The nanoTime part makes the URL different on every run, so a match shows the QR came
        // from this value.
        s.state.appDownloadUrl = "http://127.0.0.1:18080/download/ydbox-" + System.nanoTime() + ".apk";
        SharedActivity share = s.fromUserTab(R.id.tv_shared, SharedActivity.class);
        ImageView logo = share.findViewById(R.id.iv_logo);
        s.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable, "QR image");
        Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels row by row, using the width as the stride, into a ZXing
        // luminance source. That source is binarized and decoded, and decode throws if it finds no
        // code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(s.state.appDownloadUrl, text);
    }

    @Test
    public void userInfoScreenOpens() {
        UserSession s = new UserSession(gateway, "13800000035");
        Activity info = s.host.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        s.host.run(Duration.ofMillis(500));
        // The screen passes if it is still open after half a second.
        assertFalse(info.isFinishing());
    }
}
