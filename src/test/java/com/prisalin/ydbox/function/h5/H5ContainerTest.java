/*
 * Exercises the hybrid H5 container under Robolectric against the test gateway. It covers the
 * bridge modules registered at the app's start, pages opened through WebActivity and the other web
 * screens, and bridge calls made the way page script makes them. It also covers the file chooser
 * and back key, the store tab's offline-package update, and a plain SimpleHttpManager post.
 * Helpers reach the WebView's Robolectric shadow to read loaded URLs and evaluated script, and
 * they invoke the injected bridge object by reflection. Each test that opens screens keeps its
 * AppHost in the host field, so the After method can close them.
 */
package com.prisalin.ydbox.function.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prisalin.appstore.YDDownloadInit;
import com.prisalin.appstore.ui.YdShopFragment;
import com.prisalin.feedback.FeedBackSDK;
import com.prisalin.feedback.ui.FeedBackActivity;
import com.prisalin.hybrid.HybridInit;
import com.prisalin.hybrid.WebActivity;
import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.function.h5.ui.H5NavActivity;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;
import com.prisalin.ydsimplehttp.SimpleHttpManager;
import com.prisalin.ydsimplehttp.bean.ResponseBean;
import com.prisalin.ydsimplehttp.net.SimpleNet;
import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager;
import com.prisalin.ydx5webview.jsbridge.YdWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.H5Actions;

/** The H5 container from the app's start: pages, the JS bridge and its modules, the store tab, feedback. */
@RunWith(RobolectricTestRunner.class)
public class H5ContainerTest extends GatewayTest {
    /**
     * Set only by tests that open screens; stays null otherwise, which closeActivities allows for.
     */
    private AppHost host;

    /** Closes the test's activities, so no window of theirs is drawn in a later test. */
    @After
    public void closeActivities() {
        if (host != null) host.closeAll();
    }

    /**
     * YdWebView wraps the platform WebView returned by getView; the cast is needed to get
     * Robolectric's shadow, which records loaded URLs, evaluated script and added JS interfaces.
     */
    private static ShadowWebView web(YdWebView view) {
        return Shadows.shadowOf((android.webkit.WebView) view.getView());
    }

    /** What the page's JS does: window._ydbridge.call(method, args). */
    private static String call(YdWebView view, String method, String args) throws Exception {
        // Fetches the object added under the bridge's name and calls its call(String, String)
        // reflectively; setAccessible lets the call through even when the declaring class is not
        // public. The returned string is the synchronous reply.
        Object bridge = web(view).getJavascriptInterface(YdWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    /**
     * Depth-first search that returns the first view of the given class, checking root itself
     * first; returns null when the tree holds none.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static YdWebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), YdWebView.class);
    }

    /**
     * Steps the host's loop 100 ms at a time until the condition holds or the wall-clock deadline
     * passes, then fails with "timed out" if it still does not hold; slow loop steps count against
     * the deadline.
     */
    private static void waitFor(AppHost host, BooleanSupplier done, long seconds) {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A screen of the app (the debug tools' list) that opens a page. */
    private static Activity caller() {
        // A bare Activity set up by Robolectric is the context launches start from, so the page
        // under test becomes the next activity in front.
        return org.robolectric.Robolectric.setupActivity(Activity.class);
    }

    /**
     * Registers the number with the gateway, opens a session there and stores its token, then sets
     * the user id to "U" plus the number, e.g. U13900000010, which the token call later reports.
     */
    private static void signIn(String mobile) {
        gateway.addUser(mobile, "李四");
        Token token = new Token();
        token.setToken(gateway.openSession(mobile));
        TokenManager.getInstance().saveToken(token);
        AccountManager.getInstance().setUserId("U" + mobile);
    }

    @Test
    public void appStartRegistersTheModulesAndStartsTheLocalServer() {
        // Every name must already be registered by the app's start, since this test opens no
        // screen; the name is the assertion message, so a failure shows which one is absent.
        for (String name : new String[]{"navigator", "http", "common", "statusBar", "account", "appToken", "device",
                "openFile", "rqb", "ydbox", "report", "feedback_navigator", "feedback_fileChooser",
                "hybridFileChooser", "DownloadModule"}) {
            assertNotNull(name, YdH5ModuleManager.getInstance().getModule(name));
        }
        assertTrue(HybridInit.getInstance().getServerStatus());
    }

    @Test
    public void pageCallsTheModulesThroughTheBridge() throws Exception {
        signIn("13900000010");
        host = new AppHost();
        String search = "http://127.0.0.1:18080/h5/search/index.html";
        HashMap<String, Object> options = new HashMap<>();
        options.put("from", "test");
        WebActivity.launchH5Activity(caller(), search, false, options);
        // Running the host for 300 ms lets the launch finish; run returns the activity then in
        // front.
        Activity page = host.run(Duration.ofMillis(300));
        assertTrue(page instanceof WebActivity);
        YdWebView view = ((WebActivity) page).getYdx5Web();
        assertEquals(search, web(view).getLastLoadedUrl());
        // Besides the bridge, the page also gets a navigatorInfo interface.
        assertNotNull(web(view).getJavascriptInterface("navigatorInfo"));

        // a module name nobody registered, and a sync method
        assertTrue(call(view, "nosuch.method", "{}").contains("module not found: nosuch.method"));
        assertTrue(call(view, "device.checkIndustry", "{}").startsWith("{\"code\":0"));

        // the hybrid navigator: push opens the next page through the router, pop closes it
        String msg = "http://127.0.0.1:18080/h5/msg/index.html";
        // push replies with true and the router opens a new page; pop on that page closes it, so
        // the first page is in front again.
        assertTrue(call(view, "navigator.push", "{\"data\":{\"url\":\"" + msg + "\",\"options\":{\"a\":1}}}").contains("true"));
        Activity pushed = host.run(Duration.ofMillis(300));
        assertTrue(pushed instanceof WebActivity && pushed != page);
        assertEquals(msg, web(((WebActivity) pushed).getYdx5Web()).getLastLoadedUrl());
        call(((WebActivity) pushed).getYdx5Web(), "navigator.pop", "{}");
        assertTrue(host.run(Duration.ofMillis(200)) == page);

        // an async method: the answer goes to the page's callback
        assertTrue(call(view, "appToken.appToken", "{\"data\":{},\"_cb\":\"onToken\"}").startsWith("{\"code\":0"));
        waitFor(host, () -> String.valueOf(web(view).getLastEvaluatedJavascript()).contains("onToken"), 10);
        String js = web(view).getLastEvaluatedJavascript();
        // Takes the first applet token the gateway recorded; the gateway maps each token to the
        // user id it was issued for.
        String issued = H5Actions.of(gateway).appletTokens.keySet().iterator().next();
        assertTrue(js, js.contains(issued) && js.contains("ydbox"));
        assertEquals("U13900000010", H5Actions.of(gateway).appletTokens.get(issued));

        // openWebWithNav: the wallet under the nav bar
        String wallet = Config.getConfig("WALLET_URL");
        // rightActionId selects the nav bar's right action; the wallet URL from Config must be
        // loaded inside H5NavActivity.
        call(view, "ydbox.openWebWithNav", "{\"data\":{\"name\":\"钱包\",\"url\":\"" + wallet + "\",\"rightActionId\":1}}");
        Activity nav = host.run(Duration.ofMillis(300));
        assertTrue(nav instanceof H5NavActivity);
        assertEquals(wallet, web(webView(nav)).getLastLoadedUrl());

        // feedback from the page: the feedback page from the settings
        call(webView(nav), "account.feedback", "{}");
        Activity feedback = host.run(Duration.ofMillis(300));
        assertTrue(feedback instanceof FeedBackActivity);
        assertEquals(Config.getConfig("FEEDBACK_URL"), feedback.getIntent().getStringExtra(FeedBackSDK.URL_KEY));
        assertEquals(Config.getConfig("FEEDBACK_URL"), web(webView(feedback)).getLastLoadedUrl());
        call(webView(feedback), "feedback_navigator.pop", "{}");
        assertTrue(feedback.isFinishing());

        // risk report from the page: the temporary upload page
        call(webView(nav), "account.report", "{}");
        Activity report = host.run(Duration.ofMillis(300));
        assertTrue(report instanceof FeedBackActivity && report != feedback);
        assertEquals(Config.getConfig("FEEDBACK_TEMP_URL"), web(webView(report)).getLastLoadedUrl());
    }

    @Test
    public void messageAndDifferencePagesLoadTheirAddresses() {
        host = new AppHost();
        Activity caller = caller();
        String msg = "http://127.0.0.1:18080/h5/msg/index.html";
        caller.startActivity(new android.content.Intent(caller, com.prisalin.ydbox.function.msg.WebViewActivity.class).putExtra("url", msg));
        Activity page = host.run(Duration.ofMillis(300));
        assertTrue(page instanceof com.prisalin.ydbox.function.msg.WebViewActivity);
        assertEquals(msg, web(webView(page)).getLastLoadedUrl());

        // The difference intent carries the user id and name; the page loads the configured
        // difference URL with both in the query, the name percent-encoded.
        caller.startActivity(com.prisalin.android.nav.NavComponent.createDifferenceIntent(caller, "U7", "王五"));
        Activity difference = host.run(Duration.ofMillis(300));
        assertTrue(difference instanceof com.prisalin.android.nav.difference.DifferenceActivity);
        assertEquals(com.prisalin.android.nav.NavComponent.getDifferencePageUrl() + "?userId=U7&userName=%E7%8E%8B%E4%BA%94", web(webView(difference)).getLastLoadedUrl());
    }

    @Test
    public void pageOfAnUnknownModuleLoadsNothing() {
        host = new AppHost();
        // A string that is not a URL is taken as a module name; with no such module installed, the
        // WebView loads nothing, so the last loaded URL stays null.
        WebActivity.launchH5Activity(caller(), "no_such_module", true, null);
        Activity page = host.run(Duration.ofMillis(300));
        assertTrue(page instanceof WebActivity);
        assertNull(web(((WebActivity) page).getYdx5Web()).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsThePickedDocumentToThePage() throws Exception {
        host = new AppHost();
        WebActivity.launchH5Activity(caller(), "http://127.0.0.1:18080/h5/feedback/select.html", false, null);
        Activity page = host.run(Duration.ofMillis(300));
        YdWebView view = ((WebActivity) page).getYdx5Web();
        // init hooks the hybrid file chooser into the page's chrome client, so the next
        // onShowFileChooser is handled by it.
        call(view, "hybridFileChooser.init", "{}");
        // One-slot holder the callback lambda writes into, since a captured local must be
        // effectively final.
        android.net.Uri[][] picked = new android.net.Uri[1][];
        // the page's <input type="file" accept=".pdf"> is clicked
        web(view).getWebChromeClient().onShowFileChooser((android.webkit.WebView) view.getView(), value -> picked[0] = value,
                new android.webkit.WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{".pdf"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public android.content.Intent createIntent() { return null; }
                });
        // The chooser must start ACTION_OPEN_DOCUMENT for a result, with the .pdf accept type
        // turned into the application/pdf MIME type; a RESULT_OK reply with a data URI passes that
        // single URI to the page's callback.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals("application/pdf", pick.intent.getStringArrayExtra(android.content.Intent.EXTRA_MIME_TYPES)[0]);
        android.net.Uri doc = android.net.Uri.parse("content://docs/report.pdf");
        Shadows.shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(doc));
        assertEquals(doc, picked[0][0]);

        // the app's own chooser: camera, gallery or video
        call(view, "openFile.openFile", "{}");
        web(view).getWebChromeClient().onShowFileChooser((android.webkit.WebView) view.getView(), value -> { }, null);
        host.run(Duration.ofMillis(100));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        sheet.dismiss();

        // back walks the page's history first, then closes the page
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // With history, the back key calls goBack once and leaves the page open; without history,
        // the same key finishes the activity.
        web(view).setCanGoBack(true);
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web(view).getGoBackInvocations());
        assertTrue(!page.isFinishing());
        web(view).setCanGoBack(false);
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void storeTabOffersTheNewerStorePage() throws Exception {
        // The gateway's H5 actions hold the module versions the app pulls and downloads.
        H5Actions h5 = H5Actions.of(gateway);
        signIn("13900000011");
        host = new AppHost();
        // the pull the app's start posted, and the offline package it downloads
        waitFor(host, () -> String.valueOf(com.prisalin.configuration.ConfigCenterHelper.getInstance().getConfigSync(
                "h5Config", "h5_app_download_state", YdShopFragment.MODULE_NAME)).contains("\"state\":\"2\""), 10);
        // The shop fragment is found by its tag once MainActivity starts; its WebView must first
        // load the module at version 1.0.0.
        MainActivity main = (MainActivity) host.start(
                new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        YdShopFragment shop = (YdShopFragment) main.getSupportFragmentManager().findFragmentByTag("YdShopFragment");
        waitFor(host, () -> String.valueOf(web(shop.getYdWebView()).getLastLoadedUrl()).contains("version=1.0.0"), 10);

        // After 1.0.1 is published, the app's next periodic pull finds the newer version and shows
        // the store_update dialog fragment.
        h5.publishModule(YdShopFragment.MODULE_NAME, "1.0.1");
        YDDownloadInit.getInstance().setIntervalDelayMin(5); // the app's own pull, now
        waitFor(host, () -> main.getFragmentManager().findFragmentByTag("store_update") != null, 10);
        View dialog = main.getFragmentManager().findFragmentByTag("store_update").getView();
        // Pressing update reloads the shop WebView from the local web server's port, at the
        // module's path, with version=1.0.1.
        dialog.findViewById(com.prisalin.appstore.R.id.btn_update_store).performClick();
        host.run(Duration.ofMillis(200));
        String url = web(shop.getYdWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:" + HybridInit.getInstance().getWebServerPort() + "/"
                + YdShopFragment.MODULE_NAME) && url.endsWith("version=1.0.1"));
        // the local web server serves the unpacked offline package
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("ydkj_homepage_h5 1.0.1"));
        }
    }

    @Test
    public void simplePostHandsOnTheGatewayAnswer() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "U1");
        String[] out = new String[2];
        SimpleNet.HttpHandler<ResponseBean> handler = new SimpleNet.HttpHandler<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                out[0] = String.valueOf(response.getBody());
            }

            @Override
            public void onFailure(String errorNo, String msg) {
                out[1] = errorNo;
            }
        };
        host = new AppHost();
        // Both posts share one handler: success writes the body into out[0] and failure writes the
        // error number into out[1], so each wait watches its own slot.
        SimpleHttpManager.getInstance().post(params, "ydtb.ydtb.sdk.auth.appletToken", "1.0", ResponseBean.class, handler);
        waitFor(host, () -> out[0] != null, 10);
        assertTrue(out[0], out[0].contains("111")); // no session: the action's own answer
        // An action the gateway does not know fails with ACTION_NOT_FOUND as its error number.
        SimpleHttpManager.getInstance().post(params, "ydtb.no.such.action", "1.0", ResponseBean.class, handler);
        waitFor(host, () -> out[1] != null, 10);
        assertEquals("ACTION_NOT_FOUND", out[1]);
    }
}
