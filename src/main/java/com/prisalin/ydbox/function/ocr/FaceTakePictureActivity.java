/*
 * Full-screen camera capture for the face photo. initView configures CameraManager on the surface
 * and records whether CAMERA is granted. onResume enables the camera when permission is held and
 * otherwise requests it; onPause disables the camera, and a later grant enables it. Pressing take
 * disables the button. The picture callback then decodes the bytes, rotates them -90 degrees and
 * saves them as a timestamped JPEG under the pictures path. It returns that path to the caller
 * under KEY_BITMAP_PATH with RESULT_OK.
 */
package com.prisalin.ydbox.function.ocr;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.camera.CameraManager;
import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.common.utils.PictureUtils;
import com.prisalin.ydbox.common.utils.StatusBarUtil;
import com.prisalin.ydbox.common.utils.UtilsLog;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FaceTakePictureActivity extends BasePermissionsActivity {

    /**
     * Extra key that the calling screen reads to find the saved photo.
     */
    public static final String KEY_BITMAP_PATH = "key_bitmap_path";
    /**
     * Request code matched in onPermissionsGranted to recognise the camera permission request.
     */
    private static final int PERMISSION_CAMERA_CODE = 0x34C;

    private CameraManager cameraManager = new CameraManager();
    private boolean hasCameraPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void initView() {
        SurfaceView surfaceView = findViewById(R.id.take_picture_surface);
        //设置使用照相机类型
        cameraManager.setCameraIndex(98);
        // Largest frame size requested from the camera, 1920 by 1080.
        cameraManager.setMaxFrameSize(1920, 1080);
        cameraManager.init(surfaceView);
        // Checked once here; onPermissionsGranted updates it afterwards.
        hasCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    @Override
    public void initLogic() {
        try {
            //修改状态栏为全透明
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.transparent), 0);
            //修改状态栏文字颜色为深色，不加这句代码看不到状态栏上信号等图标
            StatusBarUtil.setDarkMode(this);
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.e(e.getMessage(), e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_take_picture;
    }

    @Override
    public void initListener() {
        findViewById(R.id.take_picture_cancel).setOnClickListener((v) -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.take_picture_take).setOnClickListener((v) -> {
            // Disabled so that a second tap cannot start another capture while this one is
            // pending. The activity finishes in the callback, so the button is not re-enabled
            // here.
            v.setEnabled(false);//按钮剥夺点击事件
            cameraManager.takePicture(data -> {
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                // The decoded frame is turned -90 degrees before saving, and the true flag is
                // passed to the rotate helper as given.
                bitmap = PictureUtils.rotateBitmap(bitmap, -90, true);
                // The millisecond timestamp gives each capture its own file name, for example
                // <pictures path>1700000000000face.jpg.
                String path = FileUtils.getPicturesPath(this) + System.currentTimeMillis() + "face.jpg";
                File file = PictureUtils.saveBitmap2file(bitmap, path);
                // The absolute path of the file actually written is returned, rather than the
                // string built above.
                path = file.getAbsolutePath();
                Intent intent = new Intent();
                intent.putExtra(KEY_BITMAP_PATH, path);
                setResult(RESULT_OK, intent);
                finish();
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Without permission, the request is made again each time the screen resumes.
        if (cameraManager != null && hasCameraPermission) {
            cameraManager.setEnabled(true);
        } else {
            EasyPermissions.requestPermissions(this, "需要相机权限才能使用拍摄功能",
                    PERMISSION_CAMERA_CODE, Manifest.permission.CAMERA);
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onPause() {
        // Turns the camera off while the screen is not in the foreground; onResume turns it back
        // on.
        if (cameraManager != null) {
            cameraManager.setEnabled(false);
        }
        super.onPause();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the camera request sets the flag, and the camera starts right away instead of
        // waiting for the next resume.
        if (requestCode == PERMISSION_CAMERA_CODE) {
            hasCameraPermission = true;
            if (cameraManager != null) {
                cameraManager.setEnabled(true);
            }
        }
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        finish();
    }
}
