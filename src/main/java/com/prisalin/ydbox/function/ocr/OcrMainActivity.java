/*
 * Lets the user pick an image, either by taking a photo or from the gallery, and shows it in the
 * photo ImageView. Tapping tvExample opens a bottom sheet. The camera route runs startOpenCamera,
 * which records the output location in cameraPath; then onActivityResult calls requestCamera,
 * which builds a LocalMedia and applies the EXIF rotation. compressImage then compresses with
 * Luban, either on an IO thread or through a listener, and both modes end in onResult, which picks
 * a path and decodes it. The gallery route reads the selector's result in onActivityResult and
 * decodes the picked path directly. cameraPath, originalPath and config survive recreation through
 * the saved-state bundle.
 */
package com.prisalin.ydbox.function.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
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
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils;
import com.prisalin.ydbox.common.photo.PhotoSelectorUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OcrMainActivity extends BasePermissionsActivity {

    /**
     * Both camera request codes lead to requestCamera; the code also picks the camera facing extra
     * in startOpenCamera, and the bottom sheet only ever starts the back one.
     */
    private static final int CAMERA_REQUEST_CODE_FRONT = 0x10;
    private static final int CAMERA_REQUEST_CODE_BACK = 0x11;
    private TextView tvExample;
    private ImageView photo;
    /**
     * Holds a content URI string on Android Q and an absolute file path below it; requestCamera
     * reads it back after the camera returns.
     */
    protected String cameraPath;
    protected String originalPath;
    protected PictureSelectionConfig config = PictureSelectionConfig.getInstance();

    @Override
    public int getLayoutId() {
        return R.layout.activity_ocr_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app runs as another activity, so this one can be recreated before the
            // result arrives; without restoring cameraPath, requestCamera would call new
            // File(null) and throw a NullPointerException.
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
        tvExample = findViewById(R.id.tv_example);
        photo = findViewById(R.id.photo);
    }

    @Override
    public void initListener() {
        // A tap opens the upload-choice sheet and also reports the click to the Sensors analytics
        // helper.
        tvExample.setOnClickListener(v -> {
            showBottomSheet();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    private void showBottomSheet() {
        BottomSheetDialogUtils.with(this)
                .setTitle("请选择您的上传方式")
                .setContentList("拍照上传", "相册上传", "取消")
                .show((view, type) -> {
                    // type 0拍照  1相册
                    if (type == 0) {
                        // Camera uploads always use the back request code, so onActivityResult
                        // routes them to requestCamera.
                        startOpenCamera(CAMERA_REQUEST_CODE_BACK);
                    } else if (type == 1) {
                        // Gallery picks allow a single image with no crop and return under request
                        // code 188, which onActivityResult decodes directly.
                        PhotoSelectorUtils.with(this)
                                .openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)//样式
                                .selectionMode(1)//单选
                                .enableCrop(false)// 是否裁剪
                                .forResult(188);
                    }
                });
    }

    /**
     * If no app can handle the capture intent, nothing happens and cameraPath keeps its earlier
     * value.
     */
    public void startOpenCamera(int cameraCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            Uri imageUri = null;
            boolean isAndroidQ = SdkVersionUtils.checkedAndroid_Q();
            // On Android Q the camera writes to a MediaStore URI, so cameraPath stores that URI's
            // string rather than a file path.
            if (isAndroidQ) {
                imageUri = MediaUtils.createImagePathUri(getApplicationContext(), config.cameraFileName);
                cameraPath = imageUri.toString();
            } else {
                // A chooseMode of 0 is replaced by 1, so createCameraFile never receives 0.
                int type = config.chooseMode == 0 ? 1 : config.chooseMode;
                File cameraFile = PictureFileUtils.createCameraFile(getApplicationContext(), type, config.cameraFileName, config.suffixType);
                cameraPath = cameraFile.getAbsolutePath();
                imageUri = parUri(cameraFile);
            }
            if (imageUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The write grant lets the camera app write into the FileProvider content URI
                // produced by parUri.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Any code other than FRONT or BACK still launches the camera, but with no facing
                // extra.
                if (cameraCode == CAMERA_REQUEST_CODE_FRONT) {
                    /**
                     * Integer	extra	"android.intent.extras.CAMERA_FACING"
                     */
                    cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                } else if (cameraCode == CAMERA_REQUEST_CODE_BACK) {
                    cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                }
                startActivityForResult(cameraIntent, cameraCode);
            }
        }
    }

    private Uri parUri(File cameraFile) {
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // exact authority is declared.
        String authority = getPackageName() + ".provider";
        // Android7.0+ 特殊处理
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(this, authority, cameraFile) : Uri.fromFile(cameraFile);
    }

    /**
     * Turns the captured photo into a LocalMedia and hands it on. The intent data is not read,
     * because the camera wrote straight to cameraPath.
     */
    private void requestCamera(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        File cameraFile = new File(cameraPath);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
        String mimeType;
        long size;
        boolean isAndroidQ = SdkVersionUtils.checkedAndroid_Q();
        if (isAndroidQ) {
            // On Q, cameraPath is a content URI, so it is first resolved to a real file path;
            // cameraFile is then switched to that file so the rotation reads and rewrites the
            // actual image.
            String path = PictureFileUtils.getPath(getApplicationContext(), Uri.parse(cameraPath));
            mimeType = PictureMimeType.fileToType(new File(path));
            File file = new File(path);
            size = file.length();
            cameraFile = file;
        } else {
            mimeType = PictureMimeType.fileToType(cameraFile);
            File file = new File(cameraPath);
            size = file.length();
        }
        // Rotation correction is skipped in audio mode; every other mode reads the EXIF degree and
        // may rewrite the file.
        if (config.chooseMode != PictureMimeType.ofAudio()) {
            int degree = PictureFileUtils.readPictureDegree(cameraFile.getAbsolutePath());
            rotateImage(degree, cameraFile);
        }
        LocalMedia media = new LocalMedia();
        // The media path stays as cameraPath, which on Q is the URI string, not the resolved file
        // path.
        media.setPath(cameraPath);
        boolean isVideo = mimeType.startsWith("video");
        String path = getMimeType(isAndroidQ, isVideo, cameraPath);
        long duration = MediaUtils.extractDuration(this, isAndroidQ, cameraPath);
        media.setMimeType(path);
        media.setDuration(duration);
        media.setSize(size);
        media.setChooseModel(config.chooseMode);
        cameraHandleResult(result, media, mimeType);
    }

    /**
     * Audio mode always gives "audio/mpeg". On Q the type is looked up through the content URI,
     * and otherwise through the video or image helper on the path.
     */
    private String getMimeType(boolean isAndroidQ, boolean isVideo, String path) {
        String mime = "";
        if (config.chooseMode == PictureMimeType.ofAudio()) {
            mime = "audio/mpeg";
        } else if (isAndroidQ) {
            mime = PictureMimeType.getMimeType(this, Uri.parse(path));
        } else {
            mime = isVideo ? PictureMimeType.getVideoMimeType(path) : PictureMimeType.getImageMimeType(path);
        }
        return mime;
    }


    /**
     * Only image results go on to compression; anything else is dropped, and the view is not
     * updated.
     */
    private void cameraHandleResult(List<LocalMedia> result, LocalMedia media, String mimeType) {
        if (mimeType.startsWith("image")) {
            result.add(media);
            compressImage(result);
        }
    }

    /**
     * config.synOrAsy chooses between a blocking Luban.get() run on an IO thread and Luban's own
     * listener-driven launch(). Both modes finish in onResult, with the same event posted first.
     */
    protected void compressImage(final List<LocalMedia> result) {
        if (config.synOrAsy) {
            Disposable disposable = Flowable.just(result)
                    .observeOn(Schedulers.io())
                    .map(list -> {
                        List<File> listFiles = Luban.with(this)
                                .loadMediaData(list, config.cameraFileName)
                                .setTargetDir(config.compressSavePath)
                                .ignoreBy(config.minimumCompressSize)
                                .get();
                        // A null result becomes an empty list. handleCompressCallBack's size check
                        // then fails, and the originals pass through unmarked.
                        return listFiles == null ? new ArrayList<File>() : listFiles;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listFiles -> handleCompressCallBack(result, listFiles));
            // The subscription is held in compositeDisposable from the base activity rather than
            // left unreferenced.
            compositeDisposable.add(disposable);
        } else {
            Luban.with(this)
                    .loadMediaData(result, config.cameraFileName)
                    .ignoreBy(config.minimumCompressSize)
                    .setTargetDir(config.compressSavePath)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(List<LocalMedia> list) {
                            RxBus.getDefault().post(new EventEntity(2770));
                            onResult(list);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On a compression error the same event is posted, and the
                            // uncompressed originals are shown instead.
                            RxBus.getDefault().post(new EventEntity(2770));
                            onResult(result);
                        }
                    }).launch();
        }
    }

    /**
     * Compressed files are matched to media items by index, but only when the two lists have the
     * same length; otherwise no item is changed.
     */
    private void handleCompressCallBack(List<LocalMedia> list, List<File> files) {
        if (files.size() == list.size()) {
            for (int i = 0, j = list.size(); i < j; i++) {
                // 压缩成功后的地址
                String path = files.get(i).getPath();
                LocalMedia imageBean = list.get(i);
                boolean http = PictureMimeType.isHttp(path);
                // Only a non-empty http path counts as not compressed, and its compressPath is
                // cleared. Any other path is stored as the compressed copy. For example, files
                // [/c/a.jpg] for one media gives compressed=true and compressPath=/c/a.jpg.
                boolean flag = !TextUtils.isEmpty(path) && http;
                imageBean.setCompressed(!flag);
                imageBean.setCompressPath(flag ? "" : path);
            }

        }
        // 压缩完毕后回调
        RxBus.getDefault().post(new EventEntity(2770));
        onResult(list);
    }


    /**
     * 压缩成功后回调
     */
    protected void onResult(List<LocalMedia> images) {
        final boolean android_q = SdkVersionUtils.checkedAndroid_Q();
        // Whether the list is video is decided from the first item's MIME type alone; a null or
        // empty list yields "", which is treated as not video.
        final boolean isVideo = PictureMimeType.isVideo(images != null && images.size() > 0 ? images.get(0).getMimeType() : "");
        RxUtils.io(new RxUtils.RxSimpleTask<List<LocalMedia>>() {
            @Override
            public List<LocalMedia> doSth(Object... args) {
                // On Q, each non-null item with a path that is neither compressed nor cropped gets
                // an app-readable copy path from AndroidQTransformUtils. The video, audio or image
                // variant is chosen from isVideo and chooseMode.
                if (android_q) {
                    int size = images != null ? images.size() : 0;
                    for (int i = 0; i < size; i++) {
                        LocalMedia media = images.get(i);
                        if (media == null || TextUtils.isEmpty(media.getPath())) {
                            continue;
                        }
                        if (media.isCompressed() || media.isCut()) {
                            continue;
                        } else {
                            // 原图的情况
                            final String mode = isVideo
                                    ? AndroidQTransformUtils.parseVideoPathToAndroidQ(getApplicationContext(), media.getPath(), config.cameraFileName, media.getMimeType())
                                    : config.chooseMode == PictureMimeType.ofAudio()
                                    ? AndroidQTransformUtils.parseAudioPathToAndroidQ(getApplicationContext(), media.getPath(), config.cameraFileName, media.getMimeType())
                                    :
                                    AndroidQTransformUtils.parseImagePathToAndroidQ(getApplicationContext(), media.getPath(), config.cameraFileName, media.getMimeType());
                            media.setAndroidQToPath(mode);
                        }
                    }
                    return images;
                } else {
                    return images;
                }
            }

            @Override
            public void onNext(List<LocalMedia> list) {
                super.onNext(list);

                String path = null;
                // The loop overwrites path for each item, so only the last item's path is shown.
                // The preference order is compressPath, then cutPath, then a non-empty
                // AndroidQToPath on Q, then the original path.
                for (LocalMedia media : list) {
                    if (media.isCompressed()) {
                        //有压缩过
                        path = media.getCompressPath();
                    } else if (media.isCut()) {
                        //有裁剪过
                        path = media.getCutPath();
                    } else {
                        path = android_q && !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath() : media.getPath();
                    }
                }
                // path stays null only for an empty list, in which case the view is left
                // unchanged.
                if (path != null) {
                    Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(path);
                    photo.setImageBitmap(bitmap);
                }
            }
        });
    }


    /**
     * 自动旋转图片获取exif
     *
     * @param degree
     * @param file
     */
    protected void rotateImage(int degree, File file) {
        // Only a positive EXIF degree triggers rewriting. The image is decoded at half size,
        // rotated and saved over the original. For example, a 4000x3000 photo at 90 degrees is
        // saved as 1500x2000. Exceptions are only printed, and the flow continues with the file as
        // it stands.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Front and back capture results are handled identically; the facing only mattered when
        // the camera was launched.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE_FRONT) {
            requestCamera(data);
        }
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE_BACK) {
            requestCamera(data);
        }
        // Codes 909 and 188 are read through PictureSelector, using the same
        // compressed-then-cropped-then-original preference but no Android Q copy. The last item's
        // path wins.
        if (resultCode == RESULT_OK && (requestCode == 909 || requestCode == 188)) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            String path = null;
            for (LocalMedia media : medias) {
                if (media.isCompressed()) {
                    //有压缩过
                    path = media.getCompressPath();
                } else if (media.isCut()) {
                    //有裁剪过
                    path = media.getCutPath();
                } else {
                    path = media.getPath();
                }
            }
            if (path != null) {
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(path);
                photo.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Nothing runs at start-up; all work begins with a tap on tvExample.
     */
    @Override
    public void initLogic() {

    }


}
