/*
 * Captures both sides of an ID card, either from the live camera or from a gallery image, and
 * uploads each image as Base64 for recognition through IDCardViewModel. The isFace flag drives the
 * sequence: the front side goes first. Only after its result passes the 18-character card number
 * check does onSuccess flip isFace, so the next capture is treated as the back. The back-side
 * result is merged into the cardInfo kept from the front step. The activity then returns both
 * image paths, the name, the number and the expiry date to its caller and finishes. Camera use
 * depends on the camera permission, which is requested on each resume until it is granted.
 */
package com.prisalin.ydbox.function.ocr;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.camera.CameraManager;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.common.utils.PictureUtils;
import com.prisalin.ydbox.common.utils.StatusBarUtil;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.wedgit.FrameView;
import com.prisalin.ydbox.common.wedgit.IDCardView;
import com.prisalin.ydbox.function.ocr.bean.IDCardInfo;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 身份证识别界面
 */
public class IDCardActivity extends BasePermissionsActivity {
    private static final String TAG = "IDCardActivity";
    /**
     * Request codes that keep the camera and storage permission callbacks and the gallery result
     * apart in onPermissionsGranted and onActivityResult.
     */
    private static final int PERMISSION_CAMERA_CODE = 2003;
    private static final int PERMISSION_STORAGE_CODE = 2002;
    private static final int REQUEST_PIC = 1002;

    private CameraManager cameraManager = new CameraManager();
    private IDCardView faceView, flagView;
    private FrameView frameView;
    private ImageView flashView;

    /**
     * isFace is true while the front side is being captured; onSuccess sets it false once, after
     * the front is recognised, and nothing here sets it back.
     */
    private boolean isFace = true, isFlash, hasCameraPermission;
    private IDCardViewModel viewModel;
    private String faceUri, flagUri, name, idNumber, dateline;
    /**
     * Front-side recognition result; the back-side observer writes its expiry date and issuing
     * authority into this same object.
     */
    private IDCardInfo cardInfo;

    /**
     * Extra keys for the result Intent; they are package-visible so IDCardConfirmActivity reads
     * the same keys.
     */
    static final String KEY_FACE_URI = "key_face_uri";
    static final String KEY_FLAG_URI = "key_flag_uri";
    static final String KEY_NAME = "key_name";
    static final String KEY_ID_NUMBER = "key_id_number";
    static final String KEY_DATELINE = "key_dateline";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_id_card;
    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The maximum frame size is set before init binds the camera to its view.
        cameraManager.setMaxFrameSize(1440, 1080);
        cameraManager.init(findViewById(R.id.yd_id_card_camera));
        // Permission is sampled once here; onResume relies on this cached value and
        // onPermissionsGranted updates it.
        hasCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
        viewModel = ViewModelProviders.of(this).get(IDCardViewModel.class);
        frameView = findViewById(R.id.yd_id_card_frame);
        faceView = findViewById(R.id.yd_id_card_face);
        faceView.setFace(true);
        flagView = findViewById(R.id.yd_id_card_flag);
        flagView.setFace(false);
        flashView = findViewById(R.id.yd_id_card_flash);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLogic() {
        // Front-side results: the payload is round-tripped through JSON into IDCardInfo. It counts
        // as recognised only when cardId has exactly 18 characters, so a null or 15-character
        // number goes to onError.
        viewModel.mIdCardFaceLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                cardInfo = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(state.getT()), IDCardInfo.class);
                Log.d(TAG, "initLogic: " + cardInfo);
                if (cardInfo == null || cardInfo.cardId == null || cardInfo.cardId.length() != 18) {
                    onError("未识别出结果，请重试");
                } else {
                    onSuccess(cardInfo.name, cardInfo.cardId, cardInfo.expirationDate, faceUri);
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {
                onError(state.getMsg());
            }
        });

        // Back-side results: LOADING is ignored and success needs a non-null expirationDate. The
        // cardInfo from the front step must already be set, since the merged fields are written
        // into it.
        viewModel.mIdCardFlagLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.LOADING) {
                return;
            } else if (state.getState() == HttpStateEnum.SUCCESS) {
                UtilsLog.d(FastJsonInstrumentation.toJSONString(state.getT()));
                IDCardInfo flagInfo = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(state.getT()), IDCardInfo.class);
                Log.d(TAG, "initLogic: " + flagInfo);
                if (flagInfo == null || flagInfo.expirationDate == null) {
                    onError("未识别出结果，请重试");
                } else {
                    cardInfo.expirationDate = flagInfo.expirationDate;
                    cardInfo.issueOrg = flagInfo.issueOrg;
                    // The expiry passed on is the one just copied from the back side, so the
                    // result's KEY_DATELINE carries the back-side value.
                    onSuccess(cardInfo.name, cardInfo.cardId, cardInfo.expirationDate, flagUri);
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {
                onError(state.getMsg());
            }
        });
        // Status bar styling failures are logged and swallowed so they cannot stop the screen from
        // opening.
        try {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.transparent), 0);
            StatusBarUtil.setDarkMode(this);
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.e(e.getMessage(), e);
        }
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View v) {
        finish();
    }

    /**
     * A capture hands the image bytes to onPictureTaken. The gallery path needs storage permission
     * first; if it is missing, onPermissionsGranted opens the picker once the permission is
     * granted.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.yd_id_card_take_picture) {
            cameraManager.takePicture(isFlash, this::onPictureTaken);
        } else if (v.getId() == R.id.yd_id_card_album) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                getLocalPicture();
            } else {
                EasyPermissions.requestPermissions(this, "需要存储权限才能使用选择图片", PERMISSION_STORAGE_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else if (v.getId() == R.id.yd_id_card_flash) {
            // The flash state only affects the next takePicture call; the icon mirrors it.
            isFlash = !isFlash;
            flashView.setImageResource(isFlash ? R.mipmap.ic_id_card_flash_open : R.mipmap.ic_id_card_flash_close);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Without permission the request is repeated on every resume until onPermissionsGranted
        // sets the flag.
        if (cameraManager != null && hasCameraPermission) {
            cameraManager.setEnabled(true);
        } else {
            EasyPermissions.requestPermissions(this, "需要相机权限才能使用拍摄功能", PERMISSION_CAMERA_CODE, Manifest.permission.CAMERA);
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // The camera is turned off on pause; onResume enables it again if permission is held.
        disableCamera();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    public void disableCamera() {
        if (cameraManager != null) {
            cameraManager.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disableCamera();
        System.gc();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        if (requestCode == PERMISSION_CAMERA_CODE) {
            hasCameraPermission = true;
            if (cameraManager != null) {
                cameraManager.setEnabled(true);
            }
        } else if (requestCode == PERMISSION_STORAGE_CODE) {
            getLocalPicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled. The path is resolved first by
        // getRealFilePath, then by getImagePathFromURI, and is passed to checkFace for whichever
        // side isFace currently selects.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PIC) {
                Log.d(TAG, "onActivityResult: uri=" + data.getData().toString());
                String imagePath = FileUtils.getRealFilePath(this, data.getData());
                if (imagePath == null) {
                    imagePath = FileUtils.getImagePathFromURI(this, data.getData());
                }
                if (imagePath == null) {
                    ToastUtils.showShortToast(this, "没有找到相应图片");
                }
                Log.d(TAG, "onActivityResult: path=" + imagePath);
                checkFace(imagePath, isFace);
            }
        }
    }

    /**
     * 从本地选取图片
     */
    private void getLocalPicture() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Asks for any image from external media; the chosen Uri comes back to onActivityResult
        // under REQUEST_PIC.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PIC);
    }

    public void onPictureTaken(byte[] data) {
        // Camera bytes are cropped and saved to a file first, so both camera and gallery images
        // reach checkFace as a file path.
        String uri = dealBitmap(data);
        checkFace(uri, isFace);
    }

    private String dealBitmap(byte[] data) {
        frameView.setFace(isFace);
        // The decoded image is rotated 90 degrees before the view-space frame rectangle is mapped
        // onto it.
        Bitmap bitmap = PictureUtils.rotateBitmap(BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length), 90);
        RectF orientedRect = frameView.getFrameRect();

        // View coordinates are scaled to bitmap pixels by the width ratio alone. For example, a
        // 1080-pixel-wide bitmap on a 540-pixel-wide frame view gives scale 2, so a frame at left
        // 40, top 300, 460 by 290 crops x 80, y 600, 920 by 580.
        float scale = bitmap.getWidth() * 1.0f / frameView.getWidth();
        int x = (int) (orientedRect.left * scale);
        int y = (int) (orientedRect.top * scale);
        int w = (int) (orientedRect.width() * scale);
        int h = (int) (orientedRect.height() * scale);
        bitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        // Each side overwrites its own fixed file, IDCard_face.jpg or IDCard_flag.jpg, in the
        // app's external pictures directory, and the absolute path is returned.
        return PictureUtils.saveBitmap2file(bitmap, getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/IDCard_" + (isFace ? "face" : "flag") + ".jpg").getAbsolutePath();
    }

    /**
     * Records the path for the given side, then uploads its Base64 text; the observers in
     * initLogic receive the recognition result. If encoding yields null, the method returns with
     * no upload and no message.
     */
    private void checkFace(String path, boolean isFace) {
        if (isFace) {
            faceUri = path;
        } else {
            flagUri = path;
        }
        String val = FileUtils.bitmapToBase64(path);
        if (val == null) {
            return;
        }
        if (isFace) {
            viewModel.uploadIDCardFace(val);
        } else {
            viewModel.uploadIDCardFlag(val);
        }
    }

    /**
     * Advances the two-step flow. After the front it stores the name and number, flips isFace,
     * shows the front image and re-enables the camera for the back. After the back it returns all
     * collected values with RESULT_OK and finishes. The dateline argument is only used in the back
     * branch.
     */
    private void onSuccess(String name, String idNumber, String dateline, String uri) {
        if (isFace) {
            isFace = false;
            faceUri = uri;
            this.name = name;
            this.idNumber = idNumber;
            if (hasCameraPermission) {
                cameraManager.setEnabled(true);
            }
            faceView.setData(BitmapFactoryInstrumentation.decodeFile(faceUri));
        } else {
            flagUri = uri;
            Intent i = new Intent();
            i.putExtra(KEY_FACE_URI, faceUri);
            i.putExtra(KEY_FLAG_URI, flagUri);
            i.putExtra(KEY_NAME, this.name);
            i.putExtra(KEY_ID_NUMBER, this.idNumber);
            i.putExtra(KEY_DATELINE, dateline);
            setResult(RESULT_OK, i);
            finish();
        }
        // Runs for both branches, so after the front step the frame is switched to the back side.
        frameView.setFace(isFace);
        findViewById(R.id.yd_id_card_take_picture).setEnabled(true);
    }

    /**
     * isFace is left unchanged, so the user retries the same side with the camera and capture
     * button enabled again.
     */
    private void onError(String msg) {
        if (hasCameraPermission) {
            cameraManager.setEnabled(true);
        }
        ToastUtils.showShortToast(this, msg);
        findViewById(R.id.yd_id_card_take_picture).setEnabled(true);
    }
}
