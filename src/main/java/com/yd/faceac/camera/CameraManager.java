/*
 * Drives one android.hardware.Camera. The camera is open only while it is enabled, a preview
 * surface is ready and an Activity is attached. For a SurfaceView, the holder callbacks set the
 * surface flag and start or stop the camera; any other view gets an off-screen SurfaceTexture that
 * is ready at once. start() picks the camera by facing, a preview size within the maximum frame
 * size, NV21 output and the rotation for the current display. Every preview frame then goes to the
 * frame listener with that rotation and mirror flag.
 */
package com.yd.faceac.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yd.faceac.utils.LogUtil;

import java.util.List;

/**
 * Runs one android.hardware.Camera: while enabled and the preview surface exists, the camera is
 * open, previews NV21 frames onto the SurfaceView and hands each frame to the frame listener.
 * Disabling stops and releases the camera.
 */
@SuppressWarnings("deprecation")
public class CameraManager implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraManager";

    public enum CameraId {FRONT, BACK}

    public interface CameraFrameListener {
        /**
         * y holds the whole NV21 frame (u and v are null); rotate is the clockwise turn that
         * makes the frame upright, mirror is set for the front camera.
         */
        void onCameraFrame(byte[] y, byte[] u, byte[] v, int rotate, int w, int h, boolean mirror);
    }

    public interface CameraStatusListener {
        void onCameraStarted(int w, int h);

        void onCameraStopped();

        void onCameraError();
    }

    private Activity activity;
    private SurfaceHolder holder;
    private SurfaceTexture texture;
    /**
     * True while a preview target exists: set by surfaceCreated (or at once for the off-screen
     * texture), cleared by surfaceDestroyed.
     */
    private boolean surfaceReady;
    /**
     * What the caller asked for; the camera actually runs only when this flag and surfaceReady are
     * both true.
     */
    private boolean enabled;
    private CameraId cameraId = CameraId.FRONT;
    private int maxWidth = 640;
    private int maxHeight = 480;
    private Camera camera;
    /**
     * Clockwise turn in degrees (0, 90, 180 or 270) that makes a frame upright; computed in start
     * and sent with each frame.
     */
    private int rotate;
    /**
     * The preview size the camera actually uses, read back after startPreview and sent with each
     * frame.
     */
    private int frameWidth;
    private int frameHeight;
    private boolean mirror;
    private CameraFrameListener frameListener;
    private CameraStatusListener statusListener;

    /**
     * Takes effect at the next start; a camera that is already open keeps its preview size.
     */
    public void setMaxFrameSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    /**
     * A SurfaceView shows the preview; any other view means an off-screen preview.
     */
    public void init(Activity activity, View surface, boolean enabled) {
        this.activity = activity;
        if (surface instanceof SurfaceView) {
            holder = ((SurfaceView) surface).getHolder();
            holder.addCallback(this);
        } else {
            texture = new SurfaceTexture(10);
            // An off-screen texture gets no surface callbacks, so the surface counts as ready at
            // once.
            surfaceReady = true;
        }
        // Opens the camera here only if enabled is true and a surface is already ready; otherwise
        // surfaceCreated starts it later.
        setEnabled(enabled);
    }

    public void setCameraFrameListener(CameraFrameListener l) {
        frameListener = l;
    }

    public void setCameraStatusListener(CameraStatusListener l) {
        statusListener = l;
    }

    public void setCameraId(CameraId id) {
        // If a camera is open, a different id reopens it with the new facing; if none is open, the
        // next start uses the new id.
        if (id == cameraId) return;
        cameraId = id;
        if (camera != null) {
            stop();
            start();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Both calls do nothing when the state already matches: start returns if a camera is open,
        // and stop returns if none is.
        if (enabled) start();
        else stop();
    }

    public void release() {
        // Stops first, so onCameraStopped still reaches the status listener before the listener is
        // cleared.
        setEnabled(false);
        if (holder != null) holder.removeCallback(this);
        if (texture != null) texture.release();
        frameListener = null;
        statusListener = null;
        activity = null;
    }

    private void start() {
        // Start is skipped when a camera is already open, when disabled, when there is no surface,
        // or after release (activity null), so repeated calls change nothing.
        if (camera != null || !enabled || !surfaceReady || activity == null) return;
        try {
            int facing = cameraId == CameraId.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Falls back to camera 0 when no camera has the requested facing.
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) { id = i; break; }
            }
            // Reloads the info for the chosen id, because after a loop with no match it still
            // holds the last camera's data.
            Camera.getCameraInfo(id, info);
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            // Null when the camera lists no sizes; the camera's default preview size then stays in
            // use.
            Camera.Size size = chooseSize(params.getSupportedPreviewSizes());
            if (size != null) params.setPreviewSize(size.width, size.height);
            params.setPreviewFormat(ImageFormat.NV21);
            List<String> modes = params.getSupportedFocusModes();
            // Continuous video focus is set only when the camera supports it; otherwise the
            // default focus mode stays.
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(params);
            // Maps the display rotation constant (0 to 3) to degrees; & 3 keeps the index inside
            // the table.
            int degrees = new int[]{0, 90, 180, 270}[activity.getWindowManager().getDefaultDisplay().getRotation() & 3];
            mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Example: a front camera with orientation 270 on a display turned 90 gives
            // (270+90)%360 = 0; a back camera with orientation 90 at 90 gives (90-90+360)%360 = 0.
            rotate = mirror ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
            // The front camera's preview is mirrored, so it is turned by (360 - rotate) % 360; for
            // example, rotate 90 gives 270 and rotate 0 stays 0.
            camera.setDisplayOrientation(mirror ? (360 - rotate) % 360 : rotate);
            if (holder != null) camera.setPreviewDisplay(holder);
            else camera.setPreviewTexture(texture);
            camera.setPreviewCallback(this);
            camera.startPreview();
            // Reads back the size in use, which is the camera default when chooseSize found none.
            Camera.Size s = camera.getParameters().getPreviewSize();
            frameWidth = s.width;
            frameHeight = s.height;
            if (statusListener != null) statusListener.onCameraStarted(s.width, s.height);
        } catch (Exception e) {
            LogUtil.e(TAG, "open camera failed: " + e);
            // Any failure during setup closes a half-opened camera so a later start can try again,
            // and the status listener gets onCameraError instead of onCameraStarted.
            releaseCamera();
            if (statusListener != null) statusListener.onCameraError();
        }
    }

    /**
     * The largest preview size that fits within the maximum frame size (the smallest when none
     * fits).
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) return null;
        Camera.Size best = null, smallest = sizes.get(0);
        for (Camera.Size s : sizes) {
            // Example with a 640x480 maximum: from 1280x720, 640x480 and 320x240 the pick is
            // 640x480; from only 1280x720 and 1920x1080 none fits, so the smallest, 1280x720, is
            // returned.
            if (s.width * s.height < smallest.width * smallest.height) smallest = s;
            if (s.width <= maxWidth && s.height <= maxHeight && (best == null || s.width * s.height > best.width * best.height)) best = s;
        }
        return best != null ? best : smallest;
    }

    private void stop() {
        // onCameraStopped is sent only when a camera was actually open.
        if (camera == null) return;
        releaseCamera();
        if (statusListener != null) statusListener.onCameraStopped();
    }

    private void releaseCamera() {
        if (camera == null) return;
        // Errors from stopPreview are ignored so release still runs and the field is cleared.
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception ignored) {
        }
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Drops frames when there is no listener or after the camera has been released.
        if (frameListener == null || data == null || camera == null) return;
        // The whole NV21 buffer goes in the y slot; u and v are always null here.
        frameListener.onCameraFrame(data, null, null, rotate, frameWidth, frameHeight, mirror);
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        // Opens the camera now if the caller enabled it while the surface was missing.
        surfaceReady = true;
        start();
    }

    /**
     * Size changes are ignored; the preview keeps the size chosen in start.
     */
    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        // Closes the camera because its display is gone; enabled stays set, so the next
        // surfaceCreated opens it again.
        surfaceReady = false;
        stop();
    }
}
