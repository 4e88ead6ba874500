/*
 * Hosts an H5 page that walks a user through uploading identity photos, with a JavaScript bridge
 * named "ydtb" connecting the page and the app. The page reports its step through
 * deliverPageIndex, asks for a picture through deliverPhoto and hands over user info through
 * deliverUserInfo, which opens FaceActivity. A picture from the camera or the gallery comes back
 * through onActivityResult. Camera shots then pass through requestCamera, compressImage and
 * onResult. Every picture ends as base64 that loadUrl pushes into the page through deliverBase64.
 * The back button walks the page back one step through deliverBack. The token and user id reach
 * only pages whose origin matches the OCR page, which is tracked in mCurrentPageUrl.
 */
package com.prisalin.ydbox.function.register;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.core.content.FileProvider;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.RxBus;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.luck.picture.lib.tools.AndroidQTransformUtils;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.constant.ActionConstant;
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils;
import com.prisalin.ydbox.common.photo.PhotoSelectorUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UIUtils;
import com.prisalin.ydbox.common.wedgit.TitleView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the base activity's layout, view, logic and listener hooks; ib_back is the only view whose
 * clicks it handles.
 */
public class OCRWebViewActivity extends BasePermissionsActivity implements View.OnClickListener {
    /**
     * Picture-selector settings shared by the camera and compression steps; onCreate replaces it
     * from saved state, so a recreated activity keeps the same file name, chooseMode and
     * compression options.
     */
    protected PictureSelectionConfig config = PictureSelectionConfig.getInstance();

    private WebView webView;
    private TitleView titleView;
    private ImageButton ibBack;
    private static final String TAG = "OCRWebViewActivity";
    /**
     * Step values the page sends through deliverPageIndex; onClick and deliverPageIndex compare
     * them as strings.
     */
    public static final String PAGE_NAME_STATE_1 = "1";
    public static final String PAGE_NAME_STATE_2 = "2";
    public static final String PAGE_NAME_STATE_3 = "3";
    public static final String PAGE_NAME_STATE_4 = "4";
    public static final String PAGE_NAME_STATE_5 = "5";
    public static final String PAGE_NAME_STATE_6 = "6";
    /**
     * 启动页面时传递参数所对应的key值
     */
    public static final String CUSTOM_USER_NAME = "UserNameID";
    /**
     * H5页面对应的URL
     */
    public static final String OCR_HTML_PAGE = Config.getConfig("BASE_URL_FOR_H5") + "html/headPhoto.html";

    /**
     * Each of these codes both picks the camera facing in startOpenCamera and is the request code
     * that onActivityResult checks when the shot returns.
     */
    private static final int CAMERA_REQUEST_CODE_FRONT = 0x10;
    private static final int CAMERA_REQUEST_CODE_BACK = 0x11;

    /**
     * 图片类型为该值时直接打开前置摄像头
     */
    public static final String FRONT_LENS = "3";


    /**
     * Set by startOpenCamera before the camera app opens and read by requestCamera afterwards; on
     * Android Q it holds a content Uri string, otherwise an absolute file path. It is saved in
     * onSaveInstanceState because the activity may be recreated while the camera app is in front.
     */
    protected String cameraPath;
    /**
     * Only saved and restored here; no shown code reads it otherwise.
     */
    protected String originalPath;

    /**
     * Holds the page's latest step, image type and user info; created in onCreate before
     * super.onCreate so initLogic can register it.
     */
    private JsInterface jsInterface;
    private String mCustomUserId;
    /**
     * Volatile because initLogic and onPageStarted write it on the UI thread while the bridge
     * methods read it on the WebView's JavaScript thread.
     */
    private volatile String mCurrentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // Made before super.onCreate, whose initLogic hands it to the page as "ydtb".
        jsInterface = new JsInterface();
        super.onCreate(savedInstanceState);
        // A non-null bundle means recreation, so the camera path and config saved in
        // onSaveInstanceState are restored and a pending camera result can still find its file.
        if (savedInstanceState != null) {
            config = savedInstanceState.getParcelable("PictureSelectorConfig");
            cameraPath = savedInstanceState.getString("CameraPath");
            originalPath = savedInstanceState.getString("OriginalPath");
        } else {
            config = PictureSelectionConfig.getInstance();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CameraPath", cameraPath);
        outState.putString("OriginalPath", originalPath);
        outState.putParcelable("PictureSelectorConfig", config);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);
        titleView = findViewById(R.id.title_view);
        ibBack = findViewById(R.id.ib_back);
    }

    @Override
    public void initLogic() {
        // With no extras, mCustomUserId stays null and deliverUserId then hands null to the page.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCustomUserId = bundle.getString(CUSTOM_USER_NAME);
        }
        //支持js
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // 默认文本编码
        settings.setDefaultTextEncodingName("utf-8");
        // java与js交互
        webView.addJavascriptInterface(jsInterface, "ydtb");
        // Set before loadUrl so isOcrPageOrigin already passes if the page calls the bridge before
        // onPageStarted fires.
        mCurrentPageUrl = OCR_HTML_PAGE;
        webView.loadUrl(OCR_HTML_PAGE);
        // Each loadUrl in this class is followed by this call, which reports the same URL to the
        // analytics helper.
        SensorsDataAutoTrackHelper.loadUrl2(webView, OCR_HTML_PAGE);
    }

    @Override
    public void initListener() {
        webView.setWebChromeClient(webChromeClient);
        WebView currentWebView = webView;
        WebViewClient client = webViewClient;
        if (!(currentWebView instanceof WebView)) {
            currentWebView.setWebViewClient(client);
        } else {
            // The client is registered through the instrumentation helper rather than directly.
            WebViewInstrumentation.setsetWebViewClient(currentWebView, client);
        }
        ibBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        // Sends the page back one step: a reported step N from "6" down to "2" calls deliverBack
        // with N-1, so a page at "4" receives deliverBack('3'). Step "1", any other value, or null
        // before the page has reported a step closes the activity through onBackPressed.
        if (v.getId() == R.id.ib_back) {
            if (PAGE_NAME_STATE_6.equals(jsInterface.getCurrentPageNum())) {
                webView.loadUrl("javascript:deliverBack('5')");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:deliverBack('5')");
            } else if (PAGE_NAME_STATE_5.equals(jsInterface.getCurrentPageNum())) {
                webView.loadUrl("javascript:deliverBack('4')");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:deliverBack('4')");
            } else if (PAGE_NAME_STATE_4.equals(jsInterface.getCurrentPageNum())) {
                webView.loadUrl("javascript:deliverBack('3')");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:deliverBack('3')");
            } else if (PAGE_NAME_STATE_3.equals(jsInterface.getCurrentPageNum())) {
                webView.loadUrl("javascript:deliverBack('2')");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:deliverBack('2')");
            } else if (PAGE_NAME_STATE_2.equals(jsInterface.getCurrentPageNum())) {
                webView.loadUrl("javascript:deliverBack('1')");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:deliverBack('1')");
            } else {
                onBackPressed();
            }
        }
        // Tracking runs after the click is handled, for every view passed in.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        MethodInfo.onClickEventEnd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ocrweb_view;
    }


    /**
     * Bridge methods run on a WebView background thread rather than the UI thread, so any view
     * work is posted with runOnUiThread. The fields keep the last values the page sent.
     */
    private class JsInterface {
        private String currentPageNum;
        private String userInfoJsonString;
        private String currentImageType;

        JsInterface() {
        }

        @JavascriptInterface
        public String deliverToken() {
            // The shared token is returned only while the loaded page has the OCR page's origin;
            // any other page gets null.
            return isOcrPageOrigin() ? ActionConstant.REGISTER_TOKEN : null;
        }

        @JavascriptInterface
        public String deliverUserId() {
            // Same origin rule as deliverToken; the id comes from the launching intent's extras.
            return isOcrPageOrigin() ? mCustomUserId : null;
        }

        @JavascriptInterface
        public void deliverPageIndex(String pageNum) {
            // Stored at once on the bridge thread, so onClick sees the newest step. The icon maps
            // "1" to step 1, "2" to step 2, and anything else, including "3" to "6", to step 3.
            currentPageNum = pageNum;
            runOnUiThread(() -> {
                if (PAGE_NAME_STATE_1.equals(pageNum)) {
                    titleView.setRightImageResource(R.drawable.icon_ocr_step_1);
                } else if (PAGE_NAME_STATE_2.equals(pageNum)) {
                    titleView.setRightImageResource(R.drawable.icon_ocr_step_2);
                } else {
                    titleView.setRightImageResource(R.drawable.icon_ocr_step_3);
                }
            });
        }

        @JavascriptInterface
        public void deliverUserInfo(String userInfo) {
            // Kept for getUserInfoJsonString before FaceActivity is opened on the UI thread.
            userInfoJsonString = userInfo;
            runOnUiThread(() -> {
                readyGo(FaceActivity.class);
                Log.d(TAG, "收到数据为：" + userInfo);
            });
        }

        @JavascriptInterface
        public void deliverPhoto(String photoType) {
            // The type is kept so loadUrl can tag the returned image with it. Type "3" opens the
            // camera directly with the front-camera code, and any other type offers the
            // camera-or-gallery sheet.
            currentImageType = photoType;
            runOnUiThread(() -> {
                if (FRONT_LENS.equals(currentImageType)) {
                    startOpenCamera(CAMERA_REQUEST_CODE_FRONT);
                } else {
                    showBottomSheet();
                }
            });
        }

        /**
         * Accessors read by onClick and loadUrl on the UI thread.
         */
        String getUserInfoJsonString() {
            return userInfoJsonString;
        }

        String getCurrentPageNum() {
            return currentPageNum;
        }

        String getCurrentImageType() {
            return currentImageType;
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty or null page title falls back to "上传证件" in the title bar.
            if (TextUtils.isEmpty(title)) {
                titleView.setTitleText("上传证件");
            } else {
                titleView.setTitleText(title);
            }

        }

        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is passed to the instrumentation helper before the default handling.
            WebViewInstrumentation.setProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }
    };


    /**
     * webView使用的WebViewClient客户端
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every navigation is loaded into this same WebView and reported to analytics.
            // Returning true tells the WebView the app has handled the request itself.
            String url = request.getUrl().toString();
            view.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(view, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recording the URL as loading starts makes isOcrPageOrigin follow navigation: once
            // another host starts loading, deliverToken and deliverUserId return null.
            mCurrentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            // This and the error callbacks below run the default handling first and then forward
            // the same arguments to the instrumentation helper.
            super.onPageFinished(view, url);
            WebViewInstrumentation.webViewPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewInstrumentation.onReceivedError(view, request, error);
        }

        @TargetApi(21)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient behaviour here cancels the load.
            super.onReceivedSslError(view, handler, error);
            WebViewInstrumentation.onReceivedSslError(view, handler, error);
        }
    };


    /**
     * 底部弹出框
     */
    private void showBottomSheet() {
        BottomSheetDialogUtils.with(this).setTitle("请选择您的上传方式").setContentList("拍照上传", "相册上传", "取消")
                .show((v, position) -> {
                    // Position 0 opens the back camera, and position 1 opens the image gallery
                    // without cropping under request code 188, which onActivityResult accepts.
                    // Position 2 ("取消") falls to default and does nothing.
                    switch (position) {
                        case 0:
                            startOpenCamera(CAMERA_REQUEST_CODE_BACK);
                            break;
                        case 1:
                            PhotoSelectorUtils.with(OCRWebViewActivity.this).openGallery(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .selectionMode(1)
                                    .enableCrop(false).forResult(188);
                            break;
                        default:
                            break;
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both camera codes lead to requestCamera, which finds the shot through cameraPath rather
        // than through the returned intent.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE_FRONT) {
            requestCamera(data);
        }
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE_BACK) {
            requestCamera(data);
        }

        // Gallery results arrive under 188, the code showBottomSheet uses; 909 is accepted as
        // well. Each item's path is chosen in the order compressed, then cropped, then original.
        // The last item wins, so a single-image selection sends that image.
        if (resultCode == RESULT_OK && (requestCode == 909 || requestCode == 188)) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            String imagePath = null;
            for (LocalMedia media : list) {
                if (media.isCompressed()) {
                    imagePath = media.getCompressPath();
                } else if (media.isCut()) {
                    imagePath = media.getCutPath();
                } else {
                    imagePath = media.getPath();
                }
            }
            if (imagePath != null) {
                // A failed or empty conversion still reaches loadUrl, which shows the toast.
                String base64 = UIUtils.bitmapToBase64(imagePath);
                loadUrl(base64);
            }

        }
    }

    /**
     * H5页面加载的url,显示图片
     *
     * @param base64
     */
    private void loadUrl(String base64) {
        // An empty base64 means the image could not be read, so the user is asked to upload again
        // and the page gets nothing.
        if (TextUtils.isEmpty(base64)) {
            ToastUtils.showShortToastSafe(this, "获取图片失败，请重新上传");
        } else {
            // Built by concatenation: type "1" and base64 "abc" give
            // javascript:deliverBase64('1','abc'). If the page never called deliverPhoto, Java
            // turns the null type into the text null.
            String script = "javascript:deliverBase64('" + jsInterface.getCurrentImageType() + "','" + base64 + "')";
            webView.loadUrl(script);
            SensorsDataAutoTrackHelper.loadUrl2(webView, script);
        }
    }


    private boolean isOcrPageOrigin() {
        String current = mCurrentPageUrl;
        if (current == null) {
            return false;
        }
        // Only scheme, host and port are compared, so any path on the OCR page's host passes. For
        // example, https versus http fails, and so does a different host. Uri.getPort returns -1
        // when no port is written, so an explicit ":443" does not equal an omitted one.
        Uri page = Uri.parse(current);
        Uri ocr = Uri.parse(OCR_HTML_PAGE);
        return TextUtils.equals(page.getScheme(), ocr.getScheme())
                && TextUtils.equals(page.getHost(), ocr.getHost())
                && page.getPort() == ocr.getPort();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picture library's image cache directory once the activity is gone.
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage());
    }

    public void startOpenCamera(int cameraFacing) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to take a picture, the method returns without feedback to the page.
        if (cameraIntent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        Uri imageUri;
        if (SdkVersionUtils.checkedAndroid_Q()) {
            // On Android Q the camera writes to a new MediaStore entry, and cameraPath stores that
            // Uri as a string.
            imageUri = MediaUtils.createImagePathUri(getApplicationContext(), config.cameraFileName);
            cameraPath = imageUri.toString();
        } else {
            // A chooseMode of 0 is passed to createCameraFile as 1; other modes pass through
            // unchanged.
            int chooseModel = config.chooseMode == 0 ? 1 : config.chooseMode;
            File cameraFile = PictureFileUtils.createCameraFile(getApplicationContext(), chooseModel, config.cameraFileName, config.suffixType);
            cameraPath = cameraFile.getAbsolutePath();
            imageUri = parUri(cameraFile);
        }
        if (imageUri != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The write grant lets the camera app save into the Uri given in EXTRA_OUTPUT.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (cameraFacing == CAMERA_REQUEST_CODE_FRONT) {
                // The front code puts 1 in the facing extra and the back code puts 0; other codes
                // add no facing extra.
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            } else if (cameraFacing == CAMERA_REQUEST_CODE_BACK) {
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            }
        } else {
            // A null Uri stops here without opening the camera.
            return;
        }
        // The facing code doubles as the request code, which is how onActivityResult tells the two
        // launches apart.
        startActivityForResult(cameraIntent, cameraFacing);
    }

    private Uri parUri(File cameraFile) {
        Uri imageUri;
        // FileProvider requires a provider declared under this authority for getUriForFile to
        // succeed.
        String authority = getPackageName() + ".provider";
        // VERSION_CODES.M is API 23, so API 24 and up get a content Uri while API 23 and below get
        // a plain file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(OCRWebViewActivity.this, authority, cameraFile);
        } else {
            imageUri = Uri.fromFile(cameraFile);
        }
        return imageUri;
    }

    /**
     * 拍照完成后的处理
     *
     * @param data
     */
    private void requestCamera(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        String mimeType;
        long duration = 0;
        long size = 0;
        // Built from cameraPath. On Q that is a Uri string, so this File is only a fallback there.
        final File file = new File(cameraPath);
        File exifFile = file;
        // Asks the media scanner to index the new shot.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        boolean isAndroidQ = SdkVersionUtils.checkedAndroid_Q();
        if (isAndroidQ) {
            // On Q the content Uri is resolved to a real path. If that works, size, type and
            // rotation come from that file; if not, the code falls back to the file built from
            // cameraPath.
            String path = PictureFileUtils.getPath(getApplicationContext(), Uri.parse(cameraPath));
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                exifFile = f;
                size = f.length();
                mimeType = PictureMimeType.fileToType(f);
            } else {
                mimeType = PictureMimeType.fileToType(file);
                size = new File(cameraPath).length();
            }
        } else {
            mimeType = PictureMimeType.fileToType(file);
            size = new File(cameraPath).length();
        }
        // EXIF rotation is corrected before the media is built, except in audio mode.
        if (config.chooseMode != PictureMimeType.ofAudio()) {
            int degree = PictureFileUtils.readPictureDegree(exifFile.getAbsolutePath());
            rotateImage(degree, exifFile);
        }

        LocalMedia media = new LocalMedia();
        // 拍照或录音完后生成的，原始路径为相机自带返回的
        media.setPath(cameraPath);
        // The MIME type recorded on the media is audio/mpeg in audio mode. Otherwise it is read
        // from the Uri on Q or from the path on earlier versions.
        boolean isVideo = mimeType.startsWith("video");
        String mediaMimeType;
        if (config.chooseMode == PictureMimeType.ofAudio()) {
            mediaMimeType = "audio/mpeg";
        } else if (isVideo) {
            mediaMimeType = isAndroidQ ? PictureMimeType.getMimeType(this, Uri.parse(cameraPath)) : PictureMimeType.getVideoMimeType(cameraPath);
        } else {
            mediaMimeType = isAndroidQ ? PictureMimeType.getMimeType(this, Uri.parse(cameraPath)) : PictureMimeType.getImageMimeType(cameraPath);
        }
        duration = MediaUtils.extractDuration(this, isAndroidQ, cameraPath);
        media.setMimeType(mediaMimeType);
        media.setDuration(duration);
        media.setSize(size);
        media.setChooseModel(config.chooseMode);
        // Only the local file-type check decides whether the shot continues to compression.
        cameraHandleResult(result, media, mimeType);
    }


    /**
     * 拍照图片旋转处理
     */
    protected void rotateImage(int degree, File file) {
        // Zero or negative degrees leave the file untouched. A positive value decodes at half size
        // (inSampleSize 2 turns 4000x3000 into 2000x1500), rotates, and writes back over the same
        // file. Any exception is printed and swallowed.
        if (degree > 0) {
            // 针对相片有旋转问题的处理方式
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(), opts);
                bitmap = PictureFileUtils.rotaingImageView(degree, bitmap);
                PictureFileUtils.saveBitmapFile(bitmap, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断拍的照片是否需要压缩
     *
     * @param result
     * @param media
     * @param mimeType
     */
    private void cameraHandleResult(List<LocalMedia> result, LocalMedia media, String mimeType) {
        // A non-image type ends the flow here, so the page receives nothing.
        if (mimeType.startsWith("image")) {
            result.add(media);
            compressImage(result);
        }
    }

    /**
     * 压缩图片
     *
     * @param result
     */
    protected void compressImage(final List<LocalMedia> result) {
        // When synOrAsy is true, compression runs in map on the io scheduler, a null result
        // becomes an empty list, and the files return on the main thread. The disposable is kept
        // in compositeDisposable. Otherwise the listener path is used.
        if (config.synOrAsy) {
            Disposable disposable = Flowable.just(result)
                    .observeOn(Schedulers.io())
                    .map(list -> {
                        List<File> files = Luban.with(OCRWebViewActivity.this).loadMediaData(list, config.cameraFileName).setTargetDir(config.compressSavePath).ignoreBy(config.minimumCompressSize).get();
                        return files == null ? new ArrayList<File>() : files;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(files -> handleCompressCallBack(result, files));
            compositeDisposable.add(disposable);
        } else {
            Luban.with(OCRWebViewActivity.this)
                    .loadMediaData(result, config.cameraFileName)
                    .ignoreBy(config.minimumCompressSize)
                    .setTargetDir(config.compressSavePath).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(List<LocalMedia> list) {
                    // Success and failure both post event 2770 and continue to onResult; on
                    // failure the uncompressed list is sent on.
                    RxBus.getDefault().post(new EventEntity(2770));
                    onResult(list);
                }

                @Override
                public void onError(Throwable e) {
                    RxBus.getDefault().post(new EventEntity(2770));
                    onResult(result);
                }
            }).launch();
        }
    }


    /**
     * 压缩回调
     *
     * @param result
     * @param files
     */
    private void handleCompressCallBack(List<LocalMedia> result, List<File> files) {
        // Files are paired with media by index only when the counts match; otherwise every media
        // keeps its original state.
        if (files.size() == result.size()) {
            for (int i = 0, j = result.size(); i < j; i++) {
                // 如果是网络图片则不压缩
                final String path = files.get(i).getPath();
                LocalMedia media = result.get(i);
                boolean http = PictureMimeType.isHttp(path);
                // An http path marks the media as not compressed with an empty compress path, and
                // any other path is stored as compressed. For example, one media and a file
                // "/x/c.jpg" give compressed true and compressPath "/x/c.jpg".
                boolean flag = !TextUtils.isEmpty(path) && http;
                media.setCompressed(!flag);
                media.setCompressPath(flag ? "" : path);
            }
        }
        RxBus.getDefault().post(new EventEntity(2770));
        onResult(result);
    }

    protected void onResult(List<LocalMedia> images) {
        boolean isAndroidQ = SdkVersionUtils.checkedAndroid_Q();
        // Video handling is chosen once, from the first item's MIME type; an empty or null list
        // counts as not video.
        boolean isVideo = PictureMimeType.isVideo(images != null && images.size() > 0 ? images.get(0).getMimeType() : "");
        RxUtils.io(new RxUtils.RxSimpleTask<List<LocalMedia>>() {
            @Override
            public List<LocalMedia> doSth(Object[] params) {
                // Before Android Q the list passes through unchanged. On Q, items that are
                // compressed, cropped, null or pathless are skipped, and the rest get a copied
                // path chosen by video, audio or image.
                if (!isAndroidQ) {
                    return images;
                }
                int count = images != null ? images.size() : 0;
                for (int i = 0; i < count; i++) {
                    // 如果进行了裁剪或压缩，不需要再次处理Android Q
                    LocalMedia media = images.get(i);
                    if (media == null
                            || TextUtils.isEmpty(media.getPath())
                            || media.isCompressed() || media.isCut()) {
                        continue;
                    }
                    String path;
                    if (isVideo) {
                        // 视频处理
                        path = AndroidQTransformUtils.parseVideoPathToAndroidQ(
                                OCRWebViewActivity.this.getApplicationContext(),
                                media.getPath(),
                                config.cameraFileName,
                                media.getMimeType());
                    } else if (config.chooseMode == PictureMimeType.ofAudio()) {
                        // 音频处理
                        path = AndroidQTransformUtils.parseAudioPathToAndroidQ(
                                OCRWebViewActivity.this.getApplicationContext(),
                                media.getPath(),
                                config.cameraFileName,
                                media.getMimeType());
                    } else {
                        // 图片处理
                        path = AndroidQTransformUtils.parseImagePathToAndroidQ(
                                OCRWebViewActivity.this.getApplicationContext(),
                                media.getPath(),
                                config.cameraFileName,
                                media.getMimeType());
                    }
                    media.setAndroidQToPath(path);
                }
                return images;
            }

            @Override
            public void onNext(List<LocalMedia> images) {
                super.onNext(images);
                String imagePath = null;
                // Uses the same order as the gallery branch of onActivityResult, with the Q copy
                // preferred over the original path when present. The last item decides, and a null
                // path sends nothing.
                for (LocalMedia media : images) {
                    if (media.isCompressed()) {
                        imagePath = media.getCompressPath();
                    } else if (media.isCut()) {
                        imagePath = media.getCutPath();
                    } else {
                        imagePath = isAndroidQ && !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath() : media.getPath();
                    }
                }
                if (imagePath != null) {
                    String base64 = UIUtils.bitmapToBase64(imagePath);
                    loadUrl(base64);
                }
            }
        });
    }
}
