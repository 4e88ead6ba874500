/*
 * Runs a QR scanning screen. The camera view reports each decoded code to onScanQRCodeSuccess.
 * That method either sends a login token through LoginConfirmViewModel, or opens
 * LoginConfirmActivity directly, first decrypting an authKey code to set the CertificateLogin
 * host. The scanned text is kept in uuid, which both that path and the LiveData observer read, so
 * the observer launches the confirm screen with the last scan. The camera starts in onStart,
 * recognition restarts in onResume and after failures, and the camera stops in onStop.
 * Confirm-screen results are pushed as MessageModel code 10 and finish the activity.
 */
package com.prisalin.ydbox.function.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meltera.idp4zerotrustlibrary.CertificateLogin;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.common.utils.StatusBarUtil;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.common.zxing.core.QRCodeView;
import com.prisalin.ydbox.common.zxing.view.ZXingView;
import com.prisalin.ydbox.function.login.bean.SdkPushBean;

import java.util.EnumMap;
import java.util.Map;

/**
 * 描述： 扫码主页面
 */
public class ZXingScanActivity extends BasePermissionsActivity implements QRCodeView.Delegate{

    /**
     * Request code for LoginConfirmActivity; onActivityResult turns RESULT_OK on it into a success
     * push and result code 10999 into a cancelled-login push.
     */
    private static final int Z_REQUEST_CODE = 200;
    /**
     * Request code for the gallery picker opened by getLocalPicture.
     */
    private static final int REQUEST_PIC = 1002;

    private ZXingView zXingView;

    private LoginConfirmViewModel mViewModel;

    /**
     * Markers that checkString splits on, e.g. "x?lgtoken=abc" yields "abc"; only the text after
     * the first marker is passed on.
     */
    private static final String STRING_LOGIN = "lgtoken=";
    private static final String STRING_DOWN_LOAD = "downloadurl=";

    private static final String TAG = ZXingScanActivity.class.getSimpleName();
    /**
     * Raw text of the last scan: set in onScanQRCodeSuccess, set to null by setHost when
     * decryption fails, and read again by the observer when the server call succeeds.
     */
    private String uuid = null;
    /**
     * Substring that marks a scanned code as encrypted, which sends it through setHost before the
     * confirm screen opens.
     */
    private static final String AUTH_KEY = "authKey";

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_scan;
    }

    @Override
    public void initView() {
        // Transparent status bar and, on API 23 and above, layout under it so the camera preview
        // can fill the screen.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.transparent), 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


        zXingView = findViewById(R.id.z_xing_view);

        // Scoped to this activity; its mQrScanLiveData is observed in initLogic and filled by
        // casQrScanData from a scan.
        mViewModel = ViewModelProviders.of(this).get(LoginConfirmViewModel.class);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void initLogic() {
        // Registers this activity as the delegate that receives scan results, ambient-brightness
        // changes and camera errors.
        zXingView.setDelegate(this);

        mViewModel.mQrScanLiveData.observe(this, baseResponseHttpState -> {
            checkState(baseResponseHttpState);
            // checkState runs first; the isFinishing guard stops a late response from starting a
            // screen from an activity that is closing.
            if (isFinishing()) {
                return;
            }
            if (baseResponseHttpState.getState() == HttpStateEnum.SUCCESS) {

                Intent intent = new Intent(ZXingScanActivity.this, LoginConfirmActivity.class);
                // Uses the stored uuid, not the response, so the confirm screen gets the text
                // after "lgtoken=" from the scan that made the request.
                intent.putExtra("webLogin", checkString(uuid));
                startActivityForResult(intent, Z_REQUEST_CODE);

            } else if (baseResponseHttpState.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(ZXingScanActivity.this, baseResponseHttpState.getMsg());
                // Restarts recognition so another code can be scanned after the error toast.
                zXingView.startSpot();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells listeners that scanning was cancelled, with a false flag under message code 10,
        // the same code the confirm results use.
        PushUtils.PushMessage(new MessageModel(10, new SdkPushBean(false, "取消扫码")));
    }


    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();

        zXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        zXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();

        // Recognition restarts on every resume, e.g. after coming back from the gallery or from a
        // confirm screen that did not return RESULT_OK.
        zXingView.startSpot();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        // The camera is released before super.onStop while another activity is in front; onStart
        // reopens it.
        zXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Scans are ignored while finishing or when no local mobile number is stored; in that case
        // no message is shown and recognition is not restarted here.
        if (isFinishing()) {
            return;
        }
        if (StringUtils.isEmpty(UserManager.getInstance().getLocalMobileNo())) {
            return;
        }

        UtilsLog.e("result : " + result);

        // Vibrates before the emptiness check, so an empty result still vibrates before the
        // failure toast.
        vibrate();

        uuid = result;
        if (StringUtils.isEmpty(uuid)) {
            ToastUtils.showShortToast(this, "二维码识别失败");
            return;
        }

        // Codes containing "lgtoken" go to the server through casQrScanData, and the observer in
        // initLogic opens the confirm screen; every other code opens it from here.
        if (uuid.contains("lgtoken")) {
            String requestCode = checkString(uuid);
            mViewModel.casQrScanData(requestCode);
        } else {

            // setHost sets uuid to null when an authKey code cannot be decrypted, which is what
            // the null check below detects.
            setHost();
            if (uuid == null) {
                return;
            }
            Intent intent = new Intent(ZXingScanActivity.this, LoginConfirmActivity.class);
            intent.putExtra("webLogin", checkString(uuid));
            // Marks this local path; checkString may still strip a "downloadurl=" prefix from the
            // passed text.
            intent.putExtra("cas_type", "idaas");
            startActivityForResult(intent, Z_REQUEST_CODE);
        }
    }

    private void setHost() {
        // Only codes containing "authKey" are decrypted. Any exception from decryption or parsing
        // is printed, the host is left as it was, and the scan is dropped so recognition restarts.
        if (uuid.contains(AUTH_KEY)) {
            try {
                String s = CertificateLogin.getInstance(this).decryptQRCode(uuid);
                // The decrypted text must be a JSON object whose "url" field becomes the
                // CertificateLogin host; other text fails the parse or the cast and takes the
                // catch path.
                JSONObject jsonObject = (JSONObject) JSONObject.parse(s);

                String host = (String) jsonObject.get("url");
                CertificateLogin.getInstance(this).setHost(host);

            } catch (Exception e) {
                e.printStackTrace();
                uuid = null;
                ToastUtils.showShortToast(this, "二维码识别失败");
                zXingView.startSpot();
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        String tipText = zXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        // The contains check appends the dark hint at most once across repeated dark callbacks;
        // when light returns, the hint and everything after it are cut off, restoring the earlier
        // tip text.
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logged; the user sees no message for a camera failure.
        Log.e(TAG, "打开相机出错");
    }

    /**
     * 识别到条码后发出振动提示
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null for this service, so the 100 ms pulse is skipped then.
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    /**
     * 截取出二维码内容
     *
     * @param s s
     * @return String
     */
    private String checkString(String s) {
        // Returns null for null or empty input, else the part after the first "lgtoken=", else the
        // part after the first "downloadurl=", else the input unchanged.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        String[] strings = {};
        if (s.contains(STRING_LOGIN)) {
            strings = s.split(STRING_LOGIN);
        } else if (s.contains(STRING_DOWN_LOAD)) {
            strings = s.split(STRING_DOWN_LOAD);
        }
        // A marker at the very end leaves one element after split, so the whole input comes back,
        // e.g. "abclgtoken=" returns itself; with a repeated marker only the part between the
        // first two is kept.
        if (strings.length > 1) {
            return strings[1];
        } else {
            return s;
        }
    }

    @OnClick(R.id.chooseImg)
    void chooseImg(View view) {
        getLocalPicture();
    }

    @OnClick(R.id.cl_closed)
    void img_closed(View view) {
        finish();
    }


    /**
     * 处理登录确认页的返回结果以及从相册选取的图片
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both confirm outcomes set RESULT_OK for the caller and finish, differing only in the
        // pushed flag; any other result code leaves the scanner open.
        if (requestCode == Z_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            PushUtils.PushMessage(new MessageModel(10, new SdkPushBean(true, "扫码成功")));

            finish();
        } else if (requestCode == Z_REQUEST_CODE && resultCode == 10999) {
            setResult(RESULT_OK);
            PushUtils.PushMessage(new MessageModel(10, new SdkPushBean(false, "取消登入")));

            finish();
        }
        else if (resultCode == RESULT_OK && requestCode == REQUEST_PIC) {
            Log.d(TAG, "onActivityResult: uri=" + data.getData().toString());
            String filePath = FileUtils.getRealFilePath(ZXingScanActivity.this, data.getData());
            if (filePath == null) {
                filePath = FileUtils.getImagePathFromURI(ZXingScanActivity.this, data.getData());
            }
            if (filePath == null) {
                ToastUtils.showShortToast(this, "没有找到相应图片");
                return;
            }
            data.getData();
            zXingView.decodeQRCode(filePath);
        }

    }

    /**
     * 返回二维码存储的信息，如果失败则返回空值
     *
     * @param qrCodeBitmap 二维码照片
     * @return 二维码信息
     */
    private static Result setZxingResult(Bitmap qrCodeBitmap) {
        // Copies the bitmap's pixels row by row (stride = width, e.g. 200x200 gives 40000 ints),
        // binarizes them with HybridBinarizer and runs QRCodeReader. The hints are UTF-8 and
        // TRY_HARDER; any decode failure is logged and null is returned.
        if (qrCodeBitmap == null) {
            return null;
        }
        Result result = null;
        int width = qrCodeBitmap.getWidth();
        int height = qrCodeBitmap.getHeight();
        int[] data = new int[width * height];
        qrCodeBitmap.getPixels(data, 0, width, 0, 0, width, height);//获取位图的像素
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();

        // EnumMap because every key is a DecodeHintType constant.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");  // 设置二维码内容的编码
        hints.put(DecodeHintType.TRY_HARDER, true);

        try {
            result = reader.decode(binaryBitmap, hints);

            // May throw ReaderException if a QR code in not found in the image
            UtilsLog.e("Result : " + FastJsonInstrumentation.toJSONString(result));
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.e("Result : " + FastJsonInstrumentation.toJSONString(result), e);
        }

        return result;
    }

    /**
     * 打开相册并选择图片
     */
    private void getLocalPicture() {
        Intent intent = new Intent();
        // Any image the picker returns comes back in onActivityResult under REQUEST_PIC.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PIC);
    }


}
