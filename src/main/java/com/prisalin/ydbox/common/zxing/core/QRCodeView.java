/*
 * Hosts a camera preview surface with the scan box drawn above it, and opens the back camera only
 * once startCamera() has been called and the surface exists, whichever of the two happens last.
 * Preview frames go to one background thread for decoding, with at most one frame in flight;
 * frames that arrive meanwhile are dropped. Results come back through a main-thread handler, where
 * the first non-empty text while spotting is on switches spotting off and goes to the Delegate.
 * Frames are also sampled for brightness at most once a second, and only a change between dark and
 * bright is reported.
 */
package com.prisalin.ydbox.common.zxing.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview with a scan box that decodes codes from the preview frames (or from a picture
 * file) and reports to its Delegate on the main thread. After a result, recognition pauses until
 * startSpot() is called again. Subclasses do the decoding.
 */
@SuppressWarnings("deprecation")
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "QRCodeView";
    /** Mean luma below this counts as too dark. */
    private static final int DARK_THRESHOLD = 60;
    /**
     * Minimum milliseconds between brightness samples; frames in between skip the check entirely.
     */
    private static final long BRIGHTNESS_INTERVAL = 1000;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Camera mCamera;
    protected final SurfaceView mSurfaceView;
    protected final ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    /**
     * Results are posted here, so the flags and the delegate are handled on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker runs every preview and picture decode one after another, never in parallel;
     * onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The camera opens only when both this and cameraWanted are true; the surface callbacks set
     * this one, and startCamera/stopCamera set cameraWanted.
     */
    private boolean surfaceReady;
    private boolean cameraWanted;
    /**
     * Cleared after each delivered result, so the caller must call startSpot() again to scan the
     * next code.
     */
    private volatile boolean spotAble;
    /**
     * True from the moment a frame is handed to the worker until its result is handled on the main
     * thread.
     */
    private volatile boolean decoding;
    private long lastBrightnessTime;
    /**
     * Null until the first report, so the first brightness sample always notifies the delegate.
     */
    private Boolean lastDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the surface, so the box is drawn above the preview.
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Decodes one preview frame (NV21); null when nothing is found. Runs off the main thread. */
    protected abstract String processData(byte[] data, int width, int height);

    /** Decodes a picture; null when nothing is found. Runs off the main thread. */
    protected abstract String processBitmapData(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the back camera and shows the preview; recognition waits for startSpot(). */
    public void startCamera() {
        // Set before trying, so if the surface is not ready yet, surfaceCreated opens the camera
        // later.
        cameraWanted = true;
        openCamera();
    }

    public void stopCamera() {
        cameraWanted = false;
        stopSpot();
        releaseCamera();
    }

    public void startSpot() {
        spotAble = true;
    }

    public void stopSpot() {
        spotAble = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(View.VISIBLE);
    }

    public void onDestroy() {
        stopCamera();
        executor.shutdownNow();
        // Result posts still queued on the main handler then see a null delegate and are dropped.
        mDelegate = null;
    }

    /** Decodes the picture at the path and reports the text, or null, to the delegate. */
    public void decodeQRCode(final String picturePath) {
        // Picture decodes ignore spotAble and decoding and always report, passing null when the
        // file cannot be loaded or nothing is found.
        executor.execute(() -> {
            Bitmap bitmap = BGAQRCodeUtil.getDecodeAbleBitmap(picturePath);
            final String result = bitmap == null ? null : processBitmapData(bitmap);
            mainHandler.post(() -> {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            });
        });
    }

    private void openCamera() {
        // Waits for both flags, and never opens a second camera while one is held.
        if (!cameraWanted || !surfaceReady || mCamera != null) {
            return;
        }
        try {
            // Camera 0 is used when no back-facing camera is listed.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    break;
                }
            }
            mCamera = Camera.open(id);
            // Rotates only the displayed preview for portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor orientation.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // Releasing the half-opened camera sets mCamera back to null, so a later startCamera
            // or surfaceCreated can try again.
            releaseCamera();
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                // The callback is detached before stopping, and errors here are ignored so that
                // release() still runs.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            // The preview size is read for each frame; if reading it fails, the frame is skipped.
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        // Runs before the spotting check, so brightness reports keep coming while recognition is
        // paused.
        checkBrightness(data, size.width, size.height);
        if (!spotAble || decoding) {
            return;
        }
        // Set before the frame is handed off, so the next frame sees it and is dropped.
        decoding = true;
        final int width = size.width;
        final int height = size.height;
        executor.execute(() -> {
            final String result = processData(data, width, height);
            mainHandler.post(() -> {
                // Cleared even for empty results, letting the next preview frame be decoded.
                decoding = false;
                // A result that arrives after stopSpot() is discarded.
                if (result == null || result.isEmpty() || !spotAble) {
                    return;
                }
                spotAble = false;
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            });
        });
    }

    private void checkBrightness(byte[] data, int width, int height) {
        long now = System.currentTimeMillis();
        // A skipped call leaves the timestamp alone.
        if (now - lastBrightnessTime < BRIGHTNESS_INTERVAL || mDelegate == null) {
            return;
        }
        // Updated before the size check, so a frame that is too short still uses up the interval.
        lastBrightnessTime = now;
        int pixels = width * height;
        // The luma plane of an NV21 frame is its first width*height bytes; a shorter buffer is
        // skipped.
        if (pixels <= 0 || data.length < pixels) {
            return;
        }
        long sum = 0;
        int count = 0;
        // Averages every tenth luma byte: 640x480 gives 30720 samples, and a mean of 59 counts as
        // dark while 60 does not.
        for (int i = 0; i < pixels; i += 10) {
            sum += data[i] & 0xff;
            count++;
        }
        boolean dark = sum / count < DARK_THRESHOLD;
        if (lastDark == null || lastDark != dark) {
            lastDark = dark;
            mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera never outlives its surface; it reopens on the next surfaceCreated if
        // cameraWanted is still true.
        releaseCamera();
    }
}
