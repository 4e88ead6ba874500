/*
 * Runs a front-camera face check and hands the outcome back to the calling activity. Once camera
 * permission is granted, camera frames go to a FaceManager, which reports hint text and finally a
 * face bitmap. The bitmap is saved as a JPEG and posted to a liveness endpoint; only a passing
 * answer leads on to a comparison request against the caller's reference image, given as a URL or
 * a local file. Every path ends in result(), which sets the activity result and finishes. Along
 * the way, paired start and end analytics events share an event id and a start timestamp held in
 * fields, and the end event reports the elapsed seconds between them.
 */
package com.yd.faceac.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.yd.faceac.FaceAcSdkManager;
import com.yd.faceac.R;
import com.yd.faceac.camera.CameraManager;
import com.yd.faceac.http.HttpUtils;
import com.yd.faceac.seeta.FaceManager;
import com.yd.faceac.utils.LogUtil;
import com.yd.faceac.widget.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own camera-frame, camera-status and face-detector listener, so all pipeline state
 * lives in the instance fields below.
 */
public class FaceDetectorActivity extends Activity implements CameraManager.CameraFrameListener, FaceManager.FaceDetectorListener, CameraManager.CameraStatusListener {
    private static final String TAG = FaceDetectorActivity.class.getSimpleName();

    /**
     * Intent extra holding a local reference image path; verify() uploads it as image2 only when
     * no KEY_URL value is given.
     */
    public static final String KEY_FILE = "key_file";
    /**
     * Intent extra holding a reference picture URL; when present it wins over KEY_FILE, selects
     * the "mix" upload type and is also sent as pic1Url with every analytics event.
     */
    public static final String KEY_URL = "key_url";
    /**
     * Read with a default of 0; onCameraStarted passes it to FaceManager only when positive, so 0
     * or a negative value leaves FaceManager's own threshold in place.
     */
    public static final String KEY_THRESHOLD = "key_threshold";
    /**
     * Defaults to true when the extra is absent; it only governs the failure toast in result(File,
     * String).
     */
    public static final String KEY_IS_SHOW_TOAST = "KEY_IS_SHOW_TOAST";

    /**
     * Upper bounds for the camera frame size; initCamera falls back to 640 x 480 when these extras
     * are missing.
     */
    public static final String KEY_CAMERA_MAX_WIDTH = "key_camera_max_width";
    public static final String KEY_CAMERA_MAX_HEIGHT = "key_camera_max_height";

    /**
     * These four are filled from the launching intent in initView, which runs only after camera
     * permission is held.
     */
    private String filePath = null;
    private String fileUrl = null;
    private float threshold = 0;
    private boolean isShowToast;

    private TextView faceTip;
    private View takePictureView;
    private FaceManager manager;
    private CameraManager cameraManager;

    /**
     * Posts to the UI thread so detector callbacks can update the tip from any thread; only the
     * posted runnable touches the TextView.
     */
    private void setTip(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faceTip.setText(text);
            }
        });
    }

    @Override
    public void onText(String text) {
        setTip(text);
    }

    @Override
    public void onResult(Bitmap bitmap) {
        // The JPEG is written on the callback's own thread; only the network chain, which shows
        // dialogs, is moved to the UI thread.
        final File file = saveBitmap2file(bitmap);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyReality(file);
            }
        });
    }

    @Override
    public void onCameraStarted(int w, int h) {
        // Closes the dialog opened in initCamera. Any earlier FaceManager is released and
        // replaced, so the new one is built for this start's frame size.
        LoadingDialog.closeDialog();
        if (manager != null) {
            manager.release();
        }
        manager = new FaceManager(getApplicationContext(), w, h);
        // A threshold of 0 means the caller gave none, so FaceManager keeps its default.
        if (threshold>0) manager.setThreshold(threshold);
        manager.setFaceDetectorListener(this);
    }

    @Override
    public void onCameraStopped() {
        // Setting manager to null makes onCameraFrame drop frames until the next onCameraStarted
        // builds a new one.
        if (manager != null) manager.release();
        manager = null;
        System.gc();
    }

    @Override
    public void onCameraError() {
        LoadingDialog.closeDialog();
        new AlertDialog.Builder(this).setMessage("相机打开失败").setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null file, result() sets no activity result, so the caller gets the
                // default cancelled result instead of an isSuccess extra.
                result(null, false);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).show();
    }

    /**
     * Counts frames over the whole activity lifetime and is never reset, so the warm-up skip below
     * happens only once, not after each camera restart.
     */
    private int frameCount = 0;

    @Override
    public void onCameraFrame(byte[] data, byte[] u, byte[] v, int rotate, int w, int h, boolean isMirror) {
        // Post-increment compares the old value, so the frames seen while the counter reads 0
        // through 20, 21 in all, are skipped; the 22nd frame is the first one offered.
        if (frameCount++ > 20) {
            if (manager != null) {
                // Only the packed data array is forwarded, tagged as NV21. The separate u and v
                // planes, the rotation and the mirror flag are ignored here.
                manager.setFormat(android.graphics.ImageFormat.NV21);
                manager.offer(data, w, h);
            }
        }
    }

    public void onBack(View v) {
        // Public and View-taking so it can be wired as a click handler; it simply behaves like the
        // system back key.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ActivityInfo start and end calls bracket the whole of onCreate for tracing; each
        // lifecycle override below brackets its super call the same way.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the user holds still for capture.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before content is added, so this has to stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_face_detector);

        //4.4以上设置状态栏颜色
        ViewGroup contentFrameLayout = findViewById(android.R.id.content);
        // The layout root is the first child of the content frame; fitting system windows pads it
        // so it sits below the status bar.
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null) {
            parentView.setFitsSystemWindows(true);
        }
        // From Lollipop the status bar colour is set directly. On KitKat a black view with the
        // status bar's height is added instead, and the height falls back to 0 when the system
        // dimension is not found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = new View(this);
            int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setBackgroundColor(Color.BLACK);
            contentFrameLayout.addView(statusBarView);
        }

        // When permission is missing, the request is sent and initView is deferred to
        // onRequestPermissions; onCreate still continues to report().
        if (checkPermission(1001, Manifest.permission.CAMERA)) {
            initView();
        }

        // Runs whether or not permission was granted, so the usage count is sent on every launch.
        report();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        faceTip = findViewById(R.id.face_tip);
        // Tints the tip's background drawable with the frame colour resource; SRC_IN keeps the
        // drawable's shape and replaces its colour.
        faceTip.getBackground().setColorFilter(getResources().getColor(R.color.yd_face_frame_color), PorterDuff.Mode.SRC_IN);
        takePictureView = findViewById(R.id.take_picture);

        Intent intent = getIntent();
        // Extras are read here rather than in onCreate, so fields stay at their defaults while
        // permission is pending.
        if (intent != null) {
            filePath = intent.getStringExtra(KEY_FILE);
            fileUrl = intent.getStringExtra(KEY_URL);
            threshold = intent.getFloatExtra(KEY_THRESHOLD, 0.0f);
            isShowToast = intent.getBooleanExtra(KEY_IS_SHOW_TOAST, true);
        }
        // The start event must come before any result() call, because sensorsFaceRecoEnd measures
        // timeTake from the sdkStartTime set here.
        sensorsFaceRecoStart();
        initCamera();
    }

    private void initCamera() {
        // This dialog stays up until onCameraStarted or onCameraError closes it, or until
        // onDestroy does.
        LoadingDialog.showDialog(this, "正在打开相机", true);
        cameraManager = new CameraManager();
        int camera_max_width = getIntent().getIntExtra(KEY_CAMERA_MAX_WIDTH, 640);
        int camera_max_height = getIntent().getIntExtra(KEY_CAMERA_MAX_HEIGHT, 480);
        // The size limits are set before init, and the listeners after it.
        cameraManager.setMaxFrameSize(camera_max_width, camera_max_height);
        cameraManager.init(FaceDetectorActivity.this, findViewById(R.id.surface_view), false);
        cameraManager.setCameraFrameListener(FaceDetectorActivity.this);
        cameraManager.setCameraId(CameraManager.CameraId.FRONT);
        cameraManager.setCameraStatusListener(this);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // cameraManager is still null while permission is pending, hence the null checks here and
        // in onResume.
        if (cameraManager != null) cameraManager.setEnabled(false);
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        if (cameraManager != null) cameraManager.setEnabled(true);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onDestroy() {
        LoadingDialog.closeDialog();
        // Releasing the camera here, and closing any loading dialog still open from the network
        // chain, covers every path that finishes the activity.
        if (cameraManager != null) cameraManager.release();
        super.onDestroy();
        System.gc();
    }


    /**
     * One-shot override for the next permission result; it is cleared after each delivery, and
     * checkPermission overwrites it, with null included.
     */
    private PermissionCallback mPermissionCallback;

    /**
     * 检查权限
     *
     * @param requestCode 请求码
     * @param permissions 权限数组
     */
    public boolean checkPermission(int requestCode, String... permissions) {
        // Uses no callback, so the result goes to onRequestPermissions.
        return checkPermission(requestCode, null, permissions);
    }

    /**
     * 检查权限
     *
     * @param requestCode 请求码
     * @param listener    回调监听
     * @param permissions 权限数组
     */
    public boolean checkPermission(int requestCode, PermissionCallback listener, String... permissions) {
        // Assigned before the version check, so even a call that needs no request replaces any
        // earlier callback.
        mPermissionCallback = listener;
        // Below Android M permissions are granted at install time, so the method reports success
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> invalidPermissions = new ArrayList<String>();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    invalidPermissions.add(permission);
                }
            }
            // Only the permissions not yet held are requested; false tells the caller to wait for
            // onRequestPermissionsResult.
            if (invalidPermissions.size() > 0) {
                String[] permissionArray = new String[invalidPermissions.size()];
                invalidPermissions.toArray(permissionArray);
                requestPermissions(permissionArray, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 权限请求结果
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 请求结果
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Final, so subclasses change behaviour through onRequestPermissions or a
        // PermissionCallback. Denied entries are gathered by pairing each permission with its
        // grant result at the same index.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final List<String> invalidPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                invalidPermissions.add(permissions[i]);
            }
        }
        if (mPermissionCallback != null) {
            mPermissionCallback.onRequestPermissions(requestCode, invalidPermissions);
        } else {
            onRequestPermissions(requestCode, invalidPermissions);
        }
        // Cleared after delivery, so a callback applies to a single request only.
        mPermissionCallback = null;
    }

    /**
     * 处理权限请求结果
     *
     * @param requestCode 请求码
     * @param invalids    无效权限（无权限）
     */
    protected void onRequestPermissions(int requestCode, List<String> invalids) {
        // An empty list means everything was granted. The explicit setEnabled covers the onResume
        // that ran before initView created the camera manager.
        if (invalids.size() == 0) {
            initView();
            if (cameraManager!=null){
                cameraManager.setEnabled(true);
            }
        } else {
            // On denial the activity stays open with no camera running; the user has to leave with
            // back.
            Toast.makeText(this, "没有权限使用相机功能", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Always writes the same cache file, deleting any earlier copy first. Quality is 60, raised to
     * 80 for bitmaps at most 480 wide: a 480-wide face gives 80, a 640-wide one gives 60. Write
     * errors are only printed, and the File is returned even when writing failed.
     */
    private File saveBitmap2file(Bitmap bmp) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 60;
        if (bmp.getWidth() <= 480) {
            quality = 80;
        }
        OutputStream stream = null;
        File file = new File(getCacheDir() + "/face.jpg");
        if (file.exists()) file.delete();
        try {
            file.createNewFile();
            stream = new FileOutputStream(file);
            bmp.compress(format, quality, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void verifyReality(final File file) {
        // Sets the liveness start time and event id that the success and fail events use for
        // pairing and timeTake.
        sensorsApiLiveTestStart();
        LoadingDialog.showDialog(this, "真人识别中,请稍候...", false);
        // The liveness URL comes from the SDK manager's current environment.
        String url = FaceAcSdkManager.getENV().getLiveTestUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", "Android");
        params.put("image", file);
        HttpUtils.postFile(url).setParams(params).onSuccess(new HttpUtils.Callback<String>() {
            @Override
            public void call(String data) {
                // Passing needs code 0 and result true. A missing code reads as -1 and a missing
                // result as false, and unparsable JSON leaves pass false, so any of these counts
                // as failure.
                boolean pass = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code", -1);
                    boolean isPass = jsonObject.optBoolean("result");
                    pass = (code == 0 && isPass);
                } catch (JSONException e) {
                }
                if (pass) {
                    // On a pass the loading dialog is left open and verify() shows its own in its
                    // place.
                    sensorsApiLiveTestSuccess(data);
                    verify(file);
                } else {
                    LoadingDialog.closeDialog();
                    result(file, "校验失败");
                    sensorsApiLiveTestFail(data);
                }
            }
        }).onError(new HttpUtils.Callback<Pair<Integer, Exception>>() {
            @Override
            public void call(Pair<Integer, Exception> data) {
                // The error pair of status and exception is logged through its toString.
                sensorsApiLiveTestFail(data.toString());
                LoadingDialog.closeDialog();
                result(file, "网络或服务器异常");
            }
        }).async();
    }

    /**
     * Shared by the three liveness events: the start time feeds timeTake and the id links start to
     * end.
     */
    private String liveTestStartTime;
    private String liveTestStartEndUUID;

    private void sensorsApiLiveTestStart() {
        Date now = new Date();
        // Timestamps carry seconds only, so every timeTake is a whole number of seconds.
        liveTestStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        liveTestStartEndUUID = UUID.randomUUID().toString().replace("-", "");
        try {
            JSONObject properties = new JSONObject();
            properties.put("pic1Url", fileUrl);
            properties.put("eventTime", liveTestStartTime);
            properties.put("eventId", liveTestStartEndUUID);
            SensorsDataAPI.sharedInstance().track("apiLivenessTestStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sensorsApiLiveTestSuccess(String apiReturn) {
        Date now = new Date();
        String liveTestEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        try {
            JSONObject properties = new JSONObject();
            properties.put("pic1Url", fileUrl);
            properties.put("eventTime", liveTestEndTime);
            properties.put("eventId", liveTestStartEndUUID);
            properties.put("timeTake", getTime(liveTestStartTime, liveTestEndTime));
            properties.put("apiReturn", apiReturn);
            SensorsDataAPI.sharedInstance().track("apiLivenessTestSuccess", properties);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    private void sensorsApiLiveTestFail(String message) {
        Date now = new Date();
        String liveTestEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        try {
            JSONObject properties = new JSONObject();
            properties.put("pic1Url", fileUrl);
            properties.put("eventTime", liveTestEndTime);
            properties.put("eventId", liveTestStartEndUUID);
            properties.put("timeTake", getTime(liveTestStartTime, liveTestEndTime));
            properties.put("message", message);
            SensorsDataAPI.sharedInstance().track("apiLivenessTestFail", properties);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the saved face and the caller's reference to the compare endpoint. The upload type is
     * "mix" with a URL and "file" otherwise.
     */
    private void verify(final File file) {
        sensorsApiFaceMatchStart();
        LogUtil.d(TAG, "verify: ");
        Map<String, Object> params = new HashMap<>();
        String type = "";
        if (TextUtils.isEmpty(fileUrl)) {
            type = "file";
        } else {
            type = "mix";
        }
        params.put("appKey", "Android");
        // A URL takes precedence over a local path.
        if (!TextUtils.isEmpty(fileUrl)) {
            params.put("picUrl", fileUrl);
            params.put("image", file);
        } else if (!TextUtils.isEmpty(filePath)) {
            params.put("image1", file);
            // The reference file is not checked for existence here.
            params.put("image2", new File(filePath));
        } else {
            // With neither a URL nor a path there is nothing to compare, so the passed liveness
            // check alone is returned as success, without a faceRecoEnd timeTake based on a
            // compare request.
            result(file, true);
            return;
        }
        LoadingDialog.showDialog(this, "识别校验中,请稍候...", false);
        LogUtil.d(TAG, "http base: " + FaceAcSdkManager.getENV().getUrl());
        // The endpoint is built as the environment base URL followed by "compare?upload=" and the
        // type.
        HttpUtils.postFile(FaceAcSdkManager.getENV().getUrl() + "compare?upload=" + type).setParams(params).onSuccess(new HttpUtils.Callback<String>() {
            @Override
            public void call(String data) {
                LoadingDialog.closeDialog();
                boolean pass = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code", -1);
                    boolean isPass = jsonObject.optBoolean("result");
                    // Same pass rule as the liveness check: code 0 and result true, and anything
                    // unparsable fails.
                    pass = (code == 0 && isPass);
                } catch (JSONException e) {
                }
                if (pass) {
                    sensorsApiFaceMatchSuccess(data);
                    result(file, true);
                } else {
                    result(file, "校验失败");
                    sensorsApiFaceMatchFail(data);
                }
            }
        }).onError(new HttpUtils.Callback<Pair<Integer, Exception>>() {
            @Override
            public void call(Pair<Integer, Exception> data) {
                LoadingDialog.closeDialog();
                result(file, "网络或服务器异常");
                sensorsApiFaceMatchFail(data.toString());
            }
        }).async();
    }

    /**
     * Start time and id shared by the three face-match events.
     */
    private String faceMatchStartTime;
    private String faceMatchStartEndUUID;

    private void sensorsApiFaceMatchStart() {
        Date now = new Date();
        faceMatchStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        faceMatchStartEndUUID = UUID.randomUUID().toString().replace("-", "");
        try {
            JSONObject properties = new JSONObject();
            properties.put("pic1Url", fileUrl);
            properties.put("eventTime", faceMatchStartTime);
            properties.put("eventId", faceMatchStartEndUUID);

            SensorsDataAPI.sharedInstance().track("apiFaceMatchStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sensorsApiFaceMatchSuccess(String apiReturn) {
        Date now = new Date();
        String liveTestEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        try {
            JSONObject properties = new JSONObject();
            properties.put("pic1Url", fileUrl);
            properties.put("eventTime", liveTestEndTime);
            properties.put("eventId", faceMatchStartEndUUID);
            properties.put("timeTake", getTime(faceMatchStartTime, liveTestEndTime));
            properties.put("apiReturn", apiReturn);
            SensorsDataAPI.sharedInstance().track("apiFaceMatchSuccess", properties);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    private void sensorsApiFaceMatchFail(String message) {
        Date now = new Date();
        String liveTestEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        try {
            JSONObject properties = new JSONObject();
            properties.put("pic1Url", fileUrl);
            properties.put("eventTime", liveTestEndTime);
            properties.put("eventId", faceMatchStartEndUUID);
            properties.put("timeTake", getTime(faceMatchStartTime, liveTestEndTime));
            properties.put("message", message);
            SensorsDataAPI.sharedInstance().track("apiFaceMatchFail", properties);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast is optional, but the outcome is always reported as a failure.
     */
    private void result(File file, String message) {
        if (isShowToast) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        result(file, false);
    }

    private void result(File file, Boolean isSuccess) {
        // Sends the end event first, so every result carries a timeTake measured from
        // sensorsFaceRecoStart.
        sensorsFaceRecoEnd();
        Intent intent = new Intent();
        // Only a non-null file sets RESULT_OK, together with the file's Uri and an isSuccess
        // extra. Passes and check failures both return RESULT_OK, so callers must read isSuccess.
        if (file != null) {
            intent.setData(Uri.fromFile(file));
            intent.putExtra("isSuccess", isSuccess);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Set once in initView and read by sensorsFaceRecoEnd on every exit through result().
     */
    private String sdkStartTime;
    private String sdkStartEndUUID;

    private void sensorsFaceRecoStart() {
        sdkStartEndUUID = UUID.randomUUID().toString().replace("-", "");
        Date now = new Date();
        sdkStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        try {
            JSONObject properties = new JSONObject();
            properties.put("pic1Url", fileUrl);
            properties.put("eventTime", sdkStartTime);
            properties.put("eventId", sdkStartEndUUID);
            SensorsDataAPI.sharedInstance().track("faceRecoStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sensorsFaceRecoEnd() {
        Date now = new Date();
        String sdkEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        try {
            JSONObject properties = new JSONObject();
            properties.put("pic1Url", fileUrl);
            properties.put("eventTime", sdkEndTime);
            properties.put("eventId", sdkStartEndUUID);
            properties.put("timeTake", getTime(sdkStartTime, sdkEndTime));
            SensorsDataAPI.sharedInstance().track("faceRecoEnd", properties);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    private void report() {
        // Turns on HttpUtils logging and sends a fire-and-forget usage count made of a fixed
        // platform and function code and the device model; the response is ignored.
        HttpUtils.openLog(true);
        HttpUtils.postJson("https://sdkcount.example:32217/count").p("sdk_platform", 0).p("sdk_model", Build.MODEL).p("sdk_func", 1).async();
    }

    /**
     * Parses both stamps with the same pattern the events use and returns the difference in whole
     * seconds: stamps 12 seconds apart give 12. A malformed stamp throws ParseException, which
     * every caller catches.
     */
    public static long getTime(String start, String end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = format.parse(start);
        Date date2 = format.parse(end);
        return (date2.getTime() - date1.getTime()) / 1000;
    }

    @Override
    public void finish() {
        // The trace call runs after the activity is finished.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the push tracking helper after the normal handling.
        PushAutoTrackHelper.onNewIntent(this,intent);
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        // Unlike the other lifecycle hooks, the stop trace runs only after super.onStop.
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * 权限请求回调
     */
    public interface PermissionCallback {

        /**
         * 权限请求回调
         *
         * @param requestCode 请求码
         * @param invalids    无效权限
         */
        void onRequestPermissions(int requestCode, List<String> invalids);

    }
}
