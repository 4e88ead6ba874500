/*
 * Checks the main screen's header against account data seeded in the gateway. Each test opens a
 * session, fills the account or user maps, then runs a fresh AppHost, advancing its time so views
 * load and tapped screens come to the front. Most tests start MainActivity and wait for the person
 * line before reading counts or tapping. The performance test then drives PerformanceVM directly
 * on a seeded area tree and unwraps the Kotlin Results it posts, and the last test asks LoginCount
 * for the number of an account's login records.
 */
package com.prisalin.ydbox.function.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prisalin.android.nav.NavComponent;
import com.prisalin.android.nav.difference.DifferenceActivity;
import com.prisalin.android.nav.data.QualityIepDownload;
import com.prisalin.android.nav.http.YdApiException;
import com.prisalin.android.nav.performance.AreaBean;
import com.prisalin.android.nav.performance.PerformanceActivity;
import com.prisalin.android.nav.performance.PerformanceVM;
import com.prisalin.android.nav.repository.QualityIepDownloadRepository;
import com.prisalin.android.nav.ui.BaseH5NavActivity;
import com.prisalin.android.nav.ui.FeedbackNavActivity;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.function.h5.ui.H5NavActivity;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;
import com.prisalin.ydbox.logincount.LoginCount;
import com.prisalin.ydbox.logincount.LoginCountRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;


/** The nav header above the main screen: data from the stand-ins, taps, the more button, the performance page's calls; and the login count call. */
@RunWith(RobolectricTestRunner.class)
public class NavHeaderTest extends GatewayTest {

    /**
     * Builds one two-entry record for the gateway's lists; LinkedHashMap keeps insertion order,
     * and a repeated key leaves only the second value.
     */
    private static Map<String, Object> item(String key, Object value, String key2, Object value2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        m.put(key2, value2);
        return m;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsThePersonAndTheCountsOfTheStandIn() {
        // Everything the header shows is seeded into the account and user maps before MainActivity
        // starts.
        Map<String, Object> account = MainScreenTest.session(gateway, "N1001");
        Map<String, Object> user = MainScreenTest.user(gateway, account);
        List<Map<String, Object>> feedbacks = new ArrayList<>();
        // Three type "0" entries with one done, and one type "1" entry that is done; the expected
        // "3/1/2" and "1/1/0" below match total, done and not done for each type.
        feedbacks.add(item("type", "0", "done", true));
        feedbacks.add(item("type", "0", "done", false));
        feedbacks.add(item("type", "0", "done", false));
        feedbacks.add(item("type", "1", "done", true));
        user.put("feedbacks", feedbacks);
        Map<String, Object> performance = item("period", "2026-11", "score", "87.5");
        performance.put("garde", "A");
        account.put("performance", performance);
        List<Map<String, Object>> differences = new ArrayList<>();
        // One difference passes its check and one does not, which lines up with the expected
        // "2/1/1".
        differences.add(item("id", "1", "checkPass", true));
        differences.add(item("id", "2", "checkPass", false));
        account.put("differences", differences);
        AppHost host = new AppHost();
        MainActivity main = MainScreenTest.startMain(host);
        // Waits for both the rate and the person line, so the asserts below do not run while
        // either still shows its initial text.
        MainScreenTest.waitFor(host, () -> text(main, R.id.tv_rate).equals("87.5%")
                && text(main, R.id.tv_person_info).startsWith("王五/"), 10);
        // The person line joins name, branch and the user record's mobile number with slashes.
        assertEquals("王五/北京分公司/" + user.get("mobileno"), text(main, R.id.tv_person_info));
        assertEquals("3/1/2", text(main, R.id.tv_feedback_count));
        assertEquals("1/1/0", text(main, R.id.tv_report_count));
        assertEquals("2/1/1", text(main, R.id.tv_diff_count));
    }

    @Test
    public void aFailingServiceLeavesItsPlaceholderAndTheRestOfTheHeader() {
        Map<String, Object> account = MainScreenTest.session(gateway, "N2001");
        // no performance record: the performance service answers a failure
        AppHost host = new AppHost();
        MainActivity main = MainScreenTest.startMain(host);
        // Waiting for the difference count as well as the person line keeps the rate check from
        // running early; "0/0/0" comes from an account with no differences seeded.
        MainScreenTest.waitFor(host, () -> text(main, R.id.tv_person_info).startsWith("王五/")
                && text(main, R.id.tv_diff_count).equals("0/0/0"), 10);
        // With no performance record the rate keeps its "-" placeholder, yet the tap below still
        // opens the performance page.
        assertEquals("-", text(main, R.id.tv_rate));
        main.findViewById(R.id.ll_performance).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(PerformanceActivity.class, host.front().getClass());
    }

    @Test
    public void headerTapsAndTheMoreButtonOpenTheirScreens() throws Exception {
        MainScreenTest.session(gateway, "N3001");
        AppHost host = new AppHost();
        MainActivity main = MainScreenTest.startMain(host);
        MainScreenTest.waitFor(host, () -> text(main, R.id.tv_person_info).startsWith("王五/"), 10);
        // Each row pairs a header view with the activity a tap on it must bring to the front;
        // feedback and report both open FeedbackNavActivity.
        Object[][] taps = {
                {R.id.ll_feedback, FeedbackNavActivity.class},
                {R.id.ll_report, FeedbackNavActivity.class},
                {R.id.ll_diff, DifferenceActivity.class},
                {R.id.ll_performance, PerformanceActivity.class},
        };
        for (Object[] tap : taps) {
            host.run(Duration.ofMillis(1100)); // the header ignores taps closer than its trigger delay
            main.findViewById((Integer) tap[0]).performClick();
            host.run(Duration.ofMillis(300));
            Activity front = host.front();
            assertEquals(tap[1], front.getClass());
            if (front instanceof DifferenceActivity) {
                // The difference page gets its address as the h5Url extra: the configured base
                // address plus the user id and the percent-encoded user name, and fetching it must
                // return the difference page.
                String page = front.getIntent().getStringExtra("h5Url");
                assertEquals(Config.getConfig("NAV_DIFFERENCE_PAGE_URL") + "?userId=N3001&userName=%E7%8E%8B%E4%BA%94", page);
                assertTrue(fetch(page).contains("difference.html"));
            }
            // Closing the opened screen and letting the host run brings MainActivity back to the
            // front before the next tap.
            front.finish();
            host.run(Duration.ofMillis(300));
        }
        ViewGroup buttons = main.findViewById(R.id.ll_buttons);
        String[] popupIds = {"tv_nav_wallet", "tv_nav_search"};
        Class<?>[] screens = {H5NavActivity.class, BaseH5NavActivity.class};
        // Each pass opens the more popup again; pass 0 picks the wallet entry and pass 1 the
        // search entry, with the expected activity class at the same index.
        for (int i = 0; i < 2; i++) {
            buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // the app's more button, added last
            // Robolectric records popup windows shown in the application, so the latest one is the
            // popup the more button just opened.
            PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // Resolves the entry's id from its resource name at run time, so the ids can be kept
            // as strings in popupIds.
            View item = popup.getContentView().findViewById(main.getResources().getIdentifier(popupIds[i], "id", main.getPackageName()));
            item.performClick();
            host.run(Duration.ofMillis(300));
            assertEquals(screens[i], host.front().getClass());
            // Only the search entry's address is checked, and it must equal the one the nav
            // library reports.
            if (i == 1) assertEquals(NavComponent.getSearchPageUrl(), host.front().getIntent().getStringExtra("h5Url"));
            host.front().finish();
            host.run(Duration.ofMillis(300));
        }
    }

    /**
     * Downloads a page with OkHttp, fails the test unless the status is 200, and returns the whole
     * body as text; try-with-resources closes the response.
     */
    private static String fetch(String url) throws java.io.IOException {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    /** The value or the Failure (with its exception) that a Result of the nav library holds. */
    private static Object valueOf(Object result) throws Exception {
        // From Java a Kotlin Result arrives boxed, so its unbox-impl method is called by
        // reflection to reach the held object.
        return kotlin.Result.class.getMethod("unbox-impl").invoke(result);
    }

    @Test
    public void performancePageGetsTheAreasAndTheReportOfTheStandIn() throws Exception {
        Map<String, Object> account = MainScreenTest.session(gateway, "N5001");
        // Builds a three-level area tree, province holding city holding district, with levels "1",
        // "2" and "3"; the report call later takes its level and code from the picked node.
        Map<String, Object> district = item("code", "110105", "name", "朝阳区");
        district.put("level", "3");
        Map<String, Object> city = item("code", "1101", "name", "北京市");
        city.put("level", "2");
        city.put("childList", new ArrayList<>(List.of(district)));
        Map<String, Object> province = item("code", "11", "name", "北京");
        province.put("level", "1");
        province.put("childList", new ArrayList<>(List.of(city)));
        account.put("area", province);
        AppHost host = new AppHost();
        MainActivity main = MainScreenTest.startMain(host);
        MainScreenTest.waitFor(host, () -> text(main, R.id.tv_person_info).startsWith("王五/"), 10);
        host.run(Duration.ofMillis(1100)); // the header ignores taps closer than its trigger delay
        main.findViewById(R.id.ll_performance).performClick();
        Activity page = host.runUntil(PerformanceActivity.class, Duration.ofSeconds(5));
        // Asks the page's own ViewModel store for the PerformanceVM: if the page already holds
        // one, the provider returns that instance and the factory is not called, otherwise the
        // factory builds one on a new repository.
        PerformanceVM vm = new ViewModelProvider((PerformanceActivity) page, new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new PerformanceVM(new QualityIepDownloadRepository());
            }
        }).get(PerformanceVM.class);

        vm.getAreaData();
        // The area result is unwrapped only once a value has been posted.
        MainScreenTest.waitFor(host, () -> vm.getAreaDataResult().getValue() != null, 10);
        AreaBean areas = (AreaBean) valueOf(vm.getAreaDataResult().getValue());
        assertEquals("北京", areas.name);
        // Walks from the province to its first city, then to that city's first district.
        AreaBean picked = areas.childList.get(0).childList.get(0);
        assertEquals("朝阳区", picked.name);

        // Passes the district's level "3" and code "110105" with a date; the expected file name is
        // built from that code and date, and the file must hold a row with the district name,
        // level and date.
        vm.getQualityIepDownload(picked.level, picked.code, "2026-12-01");
        MainScreenTest.waitFor(host, () -> vm.getQualityIepDownloadResult().getValue() != null, 10);
        String url = ((QualityIepDownload) valueOf(vm.getQualityIepDownloadResult().getValue())).getUrl();
        assertEquals("http://127.0.0.1:18080/files/quality-110105-2026-12-01.csv", url);
        assertTrue(fetch(url).contains("朝阳区,3,2026-12-01"));

        // The result already holds the answer from the call above, so the wait compares by
        // reference against that object to see the new answer arrive.
        Object before = vm.getQualityIepDownloadResult().getValue();
        vm.getQualityIepDownload("3", "999999", "2026-12-01");
        MainScreenTest.waitFor(host, () -> vm.getQualityIepDownloadResult().getValue() != before, 10);
        // An unknown area code comes back as a Result.Failure whose exception is a YdApiException
        // carrying the gateway's code "201" and its message.
        YdApiException error = (YdApiException) ((kotlin.Result.Failure) valueOf(vm.getQualityIepDownloadResult().getValue())).exception;
        assertEquals("201", error.getCode());
        assertTrue(error.getMsg(), error.getMsg().contains("未查询到该区域"));
    }

    /**
     * Returns what LoginCount hands to its callback: "none" if no answer comes within 50 host
     * steps of 100 ms, and null when the callback gets null; the sentinel tells those two cases
     * apart.
     */
    private static String loginCount(AppHost host) {
        AtomicReference<String> answer = new AtomicReference<>("none");
        // The cache is cleared so a count held from an earlier call does not answer this one.
        LoginCountRepository.INSTANCE.clearCache();
        LoginCount.INSTANCE.getLoginCount(answer::set);
        for (int i = 0; i < 50 && "none".equals(answer.get()); i++) host.run(Duration.ofMillis(100));
        return answer.get();
    }

    @Test
    public void loginCountIsTheNumberOfTheAccountsLoginRecords() {
        Map<String, Object> account = MainScreenTest.session(gateway, "N4001");
        List<Map<String, Object>> logins = new ArrayList<>();
        // Two login records for the account give the expected count "2"; an id with no account
        // gives null.
        logins.add(item("time", 1L, "ip", "a"));
        logins.add(item("time", 2L, "ip", "b"));
        account.put("logins", logins);
        AppHost host = new AppHost();
        LoginCount.setUserId("N4001");
        assertEquals("2", loginCount(host));
        LoginCount.setUserId("nobody");
        assertNull(loginCount(host));
    }
}
