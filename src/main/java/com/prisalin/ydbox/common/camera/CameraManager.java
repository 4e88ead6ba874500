/*
 * Keeps an android.hardware.Camera open only while enabled is set and the SurfaceView's surface
 * exists; setEnabled and the SurfaceHolder callbacks all lead into startPreview and release. init
 * must be called first, because it registers the callbacks and stores the holder that startPreview
 * shows the preview on. On opening, the camera with the facing chosen by cameraIndex is configured
 * once: portrait display, the largest preview and picture sizes within the maximum frame size, and
 * continuous focus where offered. takePicture needs a running preview and ends it; the caller
 * restarts it with setEnabled(true).
 */
package com.prisalin.ydbox.common.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Shows the camera preview (portrait) on a SurfaceView and takes JPEG pictures. The camera is held
 * only while enabled and the surface exists. Pictures come back unrotated, as the sensor gave them.
 */
@SuppressWarnings("deprecation")
public class CameraManager implements SurfaceHolder.Callback {

    private static final String TAG = "CameraManager";
    /** Camera index asking for the front (selfie) camera; any other index means the back camera. */
    public static final int CAMERA_INDEX_FRONT = 98;

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /**
     * Non-null only between a successful Camera.open in startPreview and the next release. Changes
     * to cameraIndex or to the frame size take effect only when the camera is opened again.
     */
    private Camera camera;
    private SurfaceHolder holder;
    private boolean surfaceReady;
    private boolean enabled;
    /**
     * True only while a preview runs; takePicture uses it as its gate.
     */
    private boolean previewing;
    private int cameraIndex;
    /**
     * Default limit of 1920 by 1080 for both preview and picture sizes, larger side first.
     */
    private int maxWidth = 1920;
    private int maxHeight = 1080;

    /**
     * Puts the larger side in maxWidth, so argument order does not matter: (1080, 1920) and (1920,
     * 1080) both give 1920 by 1080. Call it before the camera opens, because configure reads the
     * limit only then.
     */
    public void setMaxFrameSize(int width, int height) {
        maxWidth = Math.max(width, height);
        maxHeight = Math.min(width, height);
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public void init(SurfaceView surfaceView) {
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    /**
     * Turning on starts the preview at once only if the surface already exists; otherwise
     * surfaceCreated starts it. Turning off frees the camera.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            startPreview();
        } else {
            release();
        }
    }

    public void takePicture(PictureCallback callback) {
        takePicture(false, callback);
    }

    public void takePicture(boolean flash, PictureCallback callback) {
        // Ignores the call when no preview runs, which includes a second call before the first
        // picture has come back.
        if (camera == null || !previewing) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = flash ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
            // The flash mode is changed only if the device lists it, so a camera without flash
            // just shoots without one.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
            // The preview stops with the shot; setEnabled(true) starts it again.
            previewing = false;
            camera.takePicture(null, null, (data, cam) -> callback.onPictureTaken(data));
        } catch (Exception e) {
            Log.e(TAG, "takePicture failed", e);
            // If the shot could not start, the preview counts as still running, so a retry is
            // allowed.
            previewing = true;
        }
    }

    private void startPreview() {
        // Both conditions are needed; whichever of setEnabled(true) and surfaceCreated comes
        // second is the one that opens the camera.
        if (!enabled || !surfaceReady) {
            return;
        }
        try {
            // An already open camera is reused and only re-attached to the holder, so configure
            // runs once per open.
            if (camera == null) {
                camera = Camera.open(findCameraId());
                configure(camera);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // Any failure frees the camera, so the next attempt opens and configures it afresh.
            release();
        }
    }

    private int findCameraId() {
        int facing = cameraIndex == CAMERA_INDEX_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // Falls back to camera 0 when no camera has the wanted facing, e.g. a front request on a
        // device with only a back camera.
        return 0;
    }

    private void configure(Camera camera) {
        // Rotates the on-screen preview by 90 degrees for portrait.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size preview = bestSize(parameters.getSupportedPreviewSizes());
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = bestSize(parameters.getSupportedPictureSizes());
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is set only where it is supported; otherwise the camera's
        // default focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
    }

    /** The largest size within the maximum frame size, else the smallest offered. */
    private Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = sizes.get(0);
        for (Camera.Size s : sizes) {
            // Example with a 1920 by 1080 limit and sizes 4000x3000, 1920x1080 and 1280x720: best
            // becomes 1920x1080. If every size exceeded the limit, the smallest by area would be
            // returned instead.
            if (s.width * s.height < smallest.width * smallest.height) {
                smallest = s;
            }
            if (s.width <= maxWidth && s.height <= maxHeight
                    && (best == null || s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best != null ? best : smallest;
    }

    private void release() {
        previewing = false;
        if (camera != null) {
            try {
                // Errors from stopping the preview are ignored, so the camera is still released.
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            // Cleared so that startPreview opens a new camera next time.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // enabled stays set, so a later surfaceCreated reopens the camera on its own.
        surfaceReady = false;
        release();
    }
}
