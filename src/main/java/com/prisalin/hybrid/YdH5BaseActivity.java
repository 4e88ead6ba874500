/*
 * Hosts an H5 page in a web view and passes each lifecycle, activity-result and permission
 * callback on to its H5Page. onCreate builds the screen in a fixed order: custom content layout,
 * web view in its container, title bar bound to the page's SDK instance, then the router extras.
 * The load methods call H5Page's load*WithBefore variants and pass this activity as both
 * callbacks. beforeLoad applies the page options (status bar, progress bar colour, title bar,
 * watermark), and onLoad records the URL actually loaded. ActivityInfo trace calls bracket the
 * lifecycle methods.
 */
package com.prisalin.hybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.prisalin.hybrid.HybridInit;
import com.prisalin.hybrid.R;
import com.prisalin.hybrid.callback.H5LoadCallback;
import com.prisalin.hybrid.callback.IActLoadContact;
import com.prisalin.hybrid.callback.IBeforeLoadCallback;
import com.prisalin.hybrid.config.UiConfig;
import com.prisalin.hybrid.extend.H5Page;
import com.prisalin.hybrid.utils.ColorUtil;
import com.prisalin.hybrid.utils.DensityUtils;
import com.prisalin.hybrid.utils.StatusBarUtil;
import com.prisalin.hybrid.view.H5TitleBar;
import com.prisalin.hybrid.view.ICustomizeUi;
import com.prisalin.hybrid.watermark.BitmapUtils;
import com.prisalin.hybrid.watermark.WaterMarkConfig;
import com.prisalin.hybrid.watermark.WatermarkBuilder;
import com.prisalin.hybrid.watermark.WatermarkText;
import com.prisalin.log.LogUtils;
import com.prisalin.ydx5webview.jsbridge.YdWebView;
import com.prisalin.ydx5webview.jsbridge.defalult.DefaultView;

import java.util.HashMap;
import java.util.Map;

public class YdH5BaseActivity extends AppCompatActivity implements IActLoadContact, H5LoadCallback, IBeforeLoadCallback {

    /**
     * Options of the current page. getArgs replaces them from the navigatorInfo extra, and each
     * load method with arguments replaces them too; loadH5ByRouterPush() reads them.
     */
    public Map<String,Object> optionsMap = new HashMap<>();
    /**
     * Bundle URL to load. It is read from ydBundleUrl, falling back to mBundleUrlOnline, only when
     * the intent carries YD_ROUTER_PUSH, and each load method with arguments overwrites it.
     */
    public String url = null;
    /**
     * Set only by onLoad to the URL the page reports; null until then.
     */
    protected String reallyLoadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.bonree.sdk.agent.engine.external.ActivityInfo.startTraceActivity(YdH5BaseActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The order matters. addWebView adds to h5Container, which addContentView sets, and
        // addTitleBar reads mH5Page, which addWebView creates. getArgs runs after the views exist,
        // and the page hears onActivityCreate last.
        addContentView();
        addWebView();
        addTitleBar();
        getArgs();
        mH5Page.onActivityCreate();
        com.bonree.sdk.agent.engine.external.ActivityInfo.endTraceActivity(YdH5BaseActivity.this.getClass().getName());
    }

    private void addContentView(){
        // Only this branch sets the content view and h5Container, so a customize UI factory must
        // be registered with HybridInit before this activity starts.
        if(HybridInit.getInstance().getCustomizeUiFactory()!=null){
            customizeUi = HybridInit.getInstance().getCustomizeUiFactory().create(this);
            setContentView(customizeUi.getContentView());
            h5Container = customizeUi.getWebContainer(findViewById(android.R.id.content));
            customizeUi.logical();
        }
    }

    private void getArgs(){
        Intent intent = getIntent();
        // Without YD_ROUTER_PUSH, url stays null and optionsMap stays the empty map until a load
        // method sets them.
        if(intent.hasExtra("YD_ROUTER_PUSH")){
            if (intent.hasExtra("ydBundleUrl")) {
                url = intent.getStringExtra("ydBundleUrl");
            } else if (intent.hasExtra("mBundleUrlOnline")) {
                url = intent.getStringExtra("mBundleUrlOnline");
            }
            optionsMap = getCustomOpt();
        }
    }

    private H5Page mH5Page;
    private void addTitleBar(){
        mH5TitleBar = new H5TitleBar(this);
        mH5TitleBar.addToActionBar();
        mH5TitleBar.setH5SdkInstance(mH5Page.getH5SdkInstance());
    }

    private YdWebView mYdWebView;
    private FrameLayout h5Container;
    private void addWebView(){
        mH5Page = new H5Page();
        // H5Page creates the web view, which is cast to YdWebView. The progress bar view is kept
        // in a field so setProgressBarColor can recolour it later.
        mYdWebView = (YdWebView) mH5Page.createWebView(this,null);
        mProgressBarView = new DefaultView.ProgressBarView();
        mYdWebView.setProgressBarView(mProgressBarView,this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mYdWebView.setLayoutParams(params);
        h5Container.addView(mYdWebView);

    }

    private UiConfig mUiConfig;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mH5Page is set only in addWebView; these null checks guard the forwarding calls for the
        // case where onCreate did not get that far.
        if(mH5Page!=null){
            mH5Page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mH5Page!=null){
            mH5Page.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    protected void onStart() {
        // As in onResume and onPause, the trace opens before super and closes after H5Page is
        // notified.
        com.bonree.sdk.agent.engine.external.ActivityInfo.onStartTrace(YdH5BaseActivity.this.getClass().getName());
        super.onStart();
        if(mH5Page!=null){
            mH5Page.onActivityStart();
        }
        com.bonree.sdk.agent.engine.external.ActivityInfo.endStartTrace(YdH5BaseActivity.this.getClass().getName());
    }


    @Override
    protected void onResume() {
        com.bonree.sdk.agent.engine.external.ActivityInfo.resumeActivity(YdH5BaseActivity.this.getClass().getName());
        super.onResume();
        if(mH5Page!=null){
            mH5Page.onActivityResume();
        }
        com.bonree.sdk.agent.engine.external.ActivityInfo.endResumeTrace(YdH5BaseActivity.this.getClass().getName());
    }

    @Override
    protected void onStop() {
        com.bonree.sdk.agent.engine.external.ActivityInfo.stopActivity();
        super.onStop();
        if(mH5Page!=null){
            mH5Page.onActivityStop();
        }
    }

    @Override
    protected void onPause() {
        com.bonree.sdk.agent.engine.external.ActivityInfo.pauseActivity(YdH5BaseActivity.this.getClass().getName());
        super.onPause();
        if(mH5Page!=null){
            mH5Page.onActivityPause();
        }
        com.bonree.sdk.agent.engine.external.ActivityInfo.endPauseActivity(YdH5BaseActivity.this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // The page is torn down before the custom UI; customizeUi is cleared so it is not used
        // again, and super.onDestroy runs last.
        if(mH5Page!=null){
            mH5Page.onActivityDestroy();
        }
        if(customizeUi!=null){
            customizeUi.onActivityDestroy();
            customizeUi = null;
        }
        super.onDestroy();
    }

    protected H5TitleBar mH5TitleBar;
    DefaultView.ProgressBarView mProgressBarView;
    public YdWebView getYdx5Web(){
        return mYdWebView;
    }

    ICustomizeUi customizeUi;

    /**
     * A page-level "waterMark" option, turned from its map form into a WaterMarkConfig by a JSON
     * round trip, takes priority. The global config is used only when the key is absent. If the
     * key exists but conversion fails, config stays null and no watermark is drawn.
     */
    private void dealWaterMark(Map<String,Object> map){
        WaterMarkConfig config = null;
        if(map!=null&&map.containsKey("waterMark")){
            try {
                Object obj = map.get("waterMark");
                config = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(obj),WaterMarkConfig.class);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.getInstance().e("水印添加失败");
            }

        }else {
            config = HybridInit.getInstance().getGlobalWaterMarkConfig();
        }
        if(config!=null){
            WatermarkText watermarkText = new WatermarkText(config.getMark())
                    .setTextColor(config.getMarkColor(),config.isBlind())
                    .setTextSize(config.getMarkTextSize())
                    .setRotation(config.getRotation());
            WatermarkBuilder watermarkBuilder = null;

            // A blind watermark sits on a bitmap in the title bar background colour, screen width
            // by 45 dp, attached to the title root view. A visible one covers the whole web
            // container. If the bitmap cannot be created, nothing is drawn.
            if(config.isBlind()){
                Bitmap bitmap = BitmapUtils.createColorBitmap(this, getResources().getDisplayMetrics().widthPixels, DensityUtils.dipTopx(this,45), mH5TitleBar.getActionBgColor());
                if(bitmap==null){
                    return;
                }
                watermarkBuilder = WatermarkBuilder.create(this, mH5TitleBar.getTitleRootView(),bitmap);
            }else {
                watermarkBuilder = WatermarkBuilder.create(this, h5Container,null);
            }
            watermarkBuilder.setBlind(config.isBlind());
            watermarkBuilder.loadWatermarkText(watermarkText);
            watermarkBuilder.createWatermark();

        }
    }

    /**
     * The choice works as for the watermark: a page-level "pushUiConfig" by JSON round trip,
     * otherwise the global UiConfig. If the key is present but its value is null or the parse
     * fails, mUiConfig keeps its previous value, which is null on the first load.
     */
    private void dealUiConfig(Map<String,Object> params){
        if (params != null && params.containsKey("pushUiConfig")) {
            try {
                Object obj = params.get("pushUiConfig");
                if (obj != null) {
                    mUiConfig = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(obj), UiConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            //使用默认全局ui配置
            mUiConfig = HybridInit.getInstance().getGlobalUiConfig();
        }
        if (mUiConfig != null) {
            // An empty status bar colour falls back to the action bar colour. For example,
            // statusBarColor "" with actionBarColor "#FF0000" gives a red status bar. If both are
            // empty, the status bar is left unchanged.
            String statusBarcolor = null;
            if (TextUtils.isEmpty(mUiConfig.getStatusBarColor())) {
                statusBarcolor = mUiConfig.getActionBarColor();
            } else {
                statusBarcolor = mUiConfig.getStatusBarColor();
            }
            if (!TextUtils.isEmpty(statusBarcolor)) {
                StatusBarUtil.setStatusUi(this, statusBarcolor, mUiConfig.isStatusDarkFont());
            }

            if(!TextUtils.isEmpty(mUiConfig.getProgressColor())){
                setProgressBarColor();
            }

            configActionBar();
        }
    }

    private void configActionBar() {
        // hiddenActionBar gets 1 to hide and 0 to show, keyed by this activity's hashCode like the
        // other title bar calls. When the bar is hidden, none of its other parts are configured.
        int status = !mUiConfig.isShowActionBar() ? 1 : 0;
        mH5TitleBar.hiddenActionBar(hashCode(), status,false);

        if (!mUiConfig.isShowActionBar()) {
            return;
        }
        mH5TitleBar.showCapsuleButton(mUiConfig.isShowCapsule());

        if (!TextUtils.isEmpty(mUiConfig.getActionBarColor())) {
            mH5TitleBar.setActionBarBackground(mUiConfig.getActionBarColor());
        }

        String left = mUiConfig.getLeft();
        // With no left item string, the back icon is set directly if one is given; a left item
        // string goes through setNavBarLeftItem instead.
        if (TextUtils.isEmpty(left)) {
            //左边直接显示图片
            if (mUiConfig.getBackIcon() != null) {
                mH5TitleBar.setLeftIcon(mUiConfig.getBackIcon());
            }

        } else {

            mH5TitleBar.setNavBarLeftItem(hashCode(), left);

        }

        if (!TextUtils.isEmpty(mUiConfig.getCenter())) {
            mH5TitleBar.setNavBarTitle(hashCode(), mUiConfig.getCenter());
        }

        if (!TextUtils.isEmpty(mUiConfig.getRight())) {
            mH5TitleBar.setNavBarRightItem(hashCode(), mUiConfig.getRight());

        }
    }


    /**
     * Replaces the progress and background layers of the bar's LayerDrawable with flat colours.
     * The progress colour is wrapped in a horizontal ClipDrawable anchored left, so its visible
     * width follows the progress level. A drawable that is not a LayerDrawable is set back
     * unchanged.
     */
    private void setProgressBarColor() {

        String progColorStr = mUiConfig.getProgressColor();
        int progColor = -1;
        boolean progColorParsed = false;
        try {
            progColor = Color.parseColor(progColorStr);
            progColorParsed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When parsing fails, the bar keeps its existing drawable.
        if (!progColorParsed) {
            return;
        }
        // ColorUtil.safeParseColor is given color_E6E6E6 as the fallback for the background
        // colour.
        int bgColor = ColorUtil.safeParseColor(mUiConfig.getProgressBgColor(), ContextCompat.getColor(this, R.color.color_E6E6E6));

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(progColor);
        ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        ColorDrawable bgDraw = new ColorDrawable();
        bgDraw.setColor(bgColor);

        try {
            ProgressBar progressBar = (ProgressBar) mProgressBarView.getView();
            Drawable drawable = progressBar.getProgressDrawable();
            if (drawable instanceof LayerDrawable) {
                ((LayerDrawable) drawable).setDrawableByLayerId(android.R.id.progress, clipDrawable);
                ((LayerDrawable) drawable).setDrawableByLayerId(android.R.id.background, bgDraw);
            }
            progressBar.setProgressDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Parses the navigatorInfo extra as a JSON object into a HashMap. A missing or empty extra
     * gives an empty map with initial capacity 16. A malformed string makes parseObject throw, and
     * nothing here catches it.
     */
    public Map<String, Object> getCustomOpt() {
        Map<String, Object> map = new HashMap<>(16);
        String optionString = null;
        Intent intent = getIntent();
        if(intent!=null&&intent.hasExtra("navigatorInfo")){
            optionString = intent.getStringExtra("navigatorInfo");
        }
        if (!TextUtils.isEmpty(optionString)) {
            map = JSONObject.parseObject(optionString, HashMap.class);
        }
        return map;
    }

    @Override
    public void loadH5ByRouterPush() {
        // Uses url and optionsMap as getArgs left them. The overloads below store their arguments
        // first, so these fields always describe the page most recently loaded.
        mH5Page.loadRouterPushWithBefore(url, optionsMap, this,this);
    }

    @Override
    public void loadH5ByRouterPush(String bundleUrl, Map<String, Object> params) {
        url = bundleUrl;
        optionsMap = params;
        mH5Page.loadRouterPushWithBefore(bundleUrl, params, this,this);
    }

    @Override
    public void loadH5ByDirectPush(String bundleUrl, boolean orienInvert, Map<String, Object> params) {
        url = bundleUrl;
        optionsMap = params;
        mH5Page.loadDirectPushWithBefore(bundleUrl,orienInvert, params, this,this);
    }

    @Override
    public void loadH5ByModuleName(String bundleUrl, Map<String, Object> params) {
        url = bundleUrl;
        optionsMap = params;
        mH5Page.loadModuleWithBefore(bundleUrl,params, this,this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's history while there is any and finishes the activity
        // once it is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getYdx5Web()!=null&&getYdx5Web().canGoBack()){
                getYdx5Web().goBack();
            }else {
                finish();
            }
            return true; //表示将这个按键消费掉了，外面无法拿到此处键盘值
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeLoad(String initialLoadUrl, Map<String,Object> params) {
        // Errors from either step are printed and swallowed so the load goes on. The UI config
        // runs first, so any action bar colour it sets is in place before dealWaterMark reads
        // getActionBgColor.
        try{
            dealUiConfig(params);
            dealWaterMark(params);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onLoad(String mReallyLoadUrl) {
        this.reallyLoadUrl = mReallyLoadUrl;

    }

    @Override
    public void finish() {
        super.finish();
        com.bonree.sdk.agent.engine.external.ActivityInfo.finishActivity(YdH5BaseActivity.this.getClass().getName());
    }

    @Override
    public void onRestart() {
        com.bonree.sdk.agent.engine.external.ActivityInfo.onReStartTrace(YdH5BaseActivity.this.getClass().getName());
        super.onRestart();
        com.bonree.sdk.agent.engine.external.ActivityInfo.endReStartTrace(YdH5BaseActivity.this.getClass().getName());
    }
}
