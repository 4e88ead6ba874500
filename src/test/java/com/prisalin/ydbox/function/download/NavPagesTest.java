/*
 * Drives the difference page and the nav pickers inside a Robolectric host that runs against the
 * gateway GatewayTest provides. The first test calls the uni-app module method startDifference
 * with a user id and name. It then checks that the DifferenceActivity this opens carries an h5Url
 * ending in the encoded query. The second test fills an AddressPicker with a small area tree,
 * turns its first wheel and confirms, then checks the four linked levels handed to the listener,
 * and finally shows a date picker.
 */
package com.prisalin.ydbox.function.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.prisalin.android.nav.difference.DifferenceActivity;
import com.prisalin.android.nav.performance.AreaBean;
import com.prisalin.android.nav.performance.widget.AddressPicker;
import com.prisalin.android.nav.performance.widget.PDatePicker;
import com.prisalin.ydbox.function.shortcut.AppletMenuActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;

/** The difference page an applet opens for its user, and the nav pickers. */
@RunWith(RobolectricTestRunner.class)
public class NavPagesTest extends GatewayTest {

    @Test
    public void appletOpensTheDifferencePageForItsUser() throws Exception {
        AppHost host = new AppHost();
        Activity front = host.start(new Intent(RuntimeEnvironment.getApplication(), AppletMenuActivity.class));
        // The module is called through the uni-app engine with its arguments as a JSON object, as
        // an applet's script would call it; the activity it starts is awaited below for up to five
        // seconds.
        UniSDKEngine.callModuleMethod(new UniSDKInstance(front), "YdBoxModule", "startDifference",
                JSON.parseObject("{\"userId\":\"u7\",\"userName\":\"王五\"}"));
        Activity page = host.runUntil(DifferenceActivity.class, Duration.ofSeconds(5));
        assertTrue(page instanceof DifferenceActivity);
        // The user name arrives percent-encoded as UTF-8 in the query, so the check compares
        // against the encoded form.
        assertTrue(page.getIntent().getStringExtra("h5Url").endsWith("?userId=u7&userName=%E7%8E%8B%E4%BA%94"));
    }

    /**
     * Builds an area whose name doubles as its code; with no children, childList is left null
     * rather than empty, so the picker sees leaves in that shape.
     */
    private static AreaBean area(String name, AreaBean... children) {
        AreaBean bean = new AreaBean();
        bean.name = name;
        bean.code = name;
        bean.childList = children.length == 0 ? null : new ArrayList<>(Arrays.asList(children));
        return bean;
    }

    @Test
    public void addressPickerHandsOnTheLinkedLevelsAndTheDatePickerShows() {
        Activity activity = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), AppletMenuActivity.class));
        AddressPicker picker = new AddressPicker(activity);
        List<AreaBean> picked = new ArrayList<>();
        picker.setAddressSelectedListener((a1, a2, a3, a4) -> picked.addAll(Arrays.asList(a1, a2, a3, a4)));
        // Two provinces: the first is three levels deep, and the second reaches a fourth level
        // under its first city's first district, with a second district beside that one.
        picker.getWheelLayout().setData(Arrays.asList(
                area("广东", area("广州", area("天河"))),
                area("福建", area("厦门", area("思明", area("鼓浪屿")), area("湖里")))));
        picker.show();
        // the user turns the first wheel to the second province
        picker.getWheelLayout().onWheelSelected(picker.getWheelLayout().findViewById(com.prisalin.ydbox.R.id.wheel1), 1);
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(picker.getWindow().getDecorView(), texts);
        assertTrue(texts.contains("选择地址"));
        // The click on the confirm label hands the four selected areas to the listener in wheel
        // order and closes the dialog.
        okOf(picker).performClick();
        assertEquals("福建", picked.get(0).name);
        assertEquals("厦门", picked.get(1).name);
        assertEquals("思明", picked.get(2).name);
        assertEquals("鼓浪屿", picked.get(3).name);
        assertFalse(picker.isShowing());

        PDatePicker date = new PDatePicker(activity);
        date.show();
        assertTrue(date.isShowing());
    }

    /**
     * Returns the first view under the dialog's window whose text equals the confirm label; get(0)
     * throws if the walk found none.
     */
    private static android.view.View okOf(AddressPicker picker) {
        List<android.view.View> found = new ArrayList<>();
        find(picker.getWindow().getDecorView(), found);
        return found.get(0);
    }

    /**
     * Depth-first walk that adds every TextView (buttons included) whose text is exactly the
     * confirm label, visiting children in layout order.
     */
    private static void find(android.view.View view, List<android.view.View> found) {
        if (view instanceof android.widget.TextView && "确定".contentEquals(((android.widget.TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                find(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
