/*
 * Wraps native face-detection code as one shared instance. loadEngine resolves two model files,
 * copying them out of the app assets on first use, and passes their paths to native
 * initialisation. detect forwards either a native image handle or a BGR byte frame to native code,
 * and releaseEngine frees the engine. FaceManager uses it in that order: load, detect per frame,
 * release.
 */
package com.yd.faceac.seeta;

import android.content.Context;
import android.content.res.AssetManager;

import com.yd.faceac.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class FaceDetector {
    private final static String TAG = FaceDetector.class.getSimpleName();

    private FaceDetector() {
    }

    public void loadEngine(String detectModelFile, String markerModelFile) {
        // getPath returns an empty path when a copy fails, so this check keeps native
        // initialisation from running when a model could not be extracted.
        if (null == detectModelFile || "".equals(detectModelFile)) {
            LogUtil.w(TAG, "detectModelFile file path is invalid!");
            return;
        }
        if (null == markerModelFile || "".equals(markerModelFile)) {
            LogUtil.w(TAG, "markerModelFile file path is invalid!");
            return;
        }
        initFaceDetection(detectModelFile, markerModelFile);
    }

    public void loadEngine(Context context) {
        if (null == context) {
            LogUtil.w(TAG, "please call initial first!");
            return;
        }
        // Both models are resolved first; if either comes back empty, the two-argument overload
        // logs and returns without initialising.
        final String detectModel = getPath("fd_2_00.dat", context);
        final String markerModel = getPath("pd_2_00_pts5.dat", context);
        loadEngine(detectModel, markerModel);
    }

    public double[] detect(long mImage) {
        return applyFaceDetection(mImage);
    }

    public float detect(byte[] bgr, int[] faceRect, float[] points, int width, int height) {
        long start = System.currentTimeMillis();
        // Passes a count of 1; faceRect and points are caller-owned arrays that FaceManager draws
        // from afterwards, and it treats a returned score above -10 as a face found.
        float v = nDetection(bgr, faceRect, points, 1, width, height);
        if (LogUtil.isLoggable()) {
            LogUtil.d(TAG, "detect: " + (System.currentTimeMillis() - start));
        }
        return v;
    }

    /**
     * Returns the path of the given model file in the app's files directory,
     * copying it there from the assets first if it does not exist yet.
     * Returns an empty string if the copy fails.
     */
    public static String getPath(String file, Context context) {
        // An existing file is returned without any size check, which is why a failed copy deletes
        // its partial output below.
        File internalModelFile = new File(context.getFilesDir(), file);
        if (internalModelFile.exists()) {
            return internalModelFile.getAbsolutePath();
        }

        AssetManager assetManager = context.getAssets();
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            bis = new BufferedInputStream(assetManager.open(file));

            internalModelFile = new File(context.getFilesDir(), file);

            fos = new FileOutputStream(internalModelFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            // fos is nulled after closing, so the catch block closes it again only if this close
            // itself threw.
            fos.close();
            fos = null;
            return internalModelFile.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("FileUtil", "Failed to upload a file");
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
            // Removes the partly written file so the exists check does not hand it out on the next
            // call.
            internalModelFile.delete();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public void releaseEngine() {
        releaseFaceDetection();
    }

    private native int releaseFaceDetection();

    private native int initFaceDetection(String detectModelFile, String markerModelFile);

    private native double[] applyFaceDetection(long mImage);

    private native float nDetection(byte[] bgr, int[] rect, float[] points, int count, int width, int height);

    /**
     * The instance is created only when getInstance first touches this holder, and JVM class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private final static FaceDetector INSTANCE = new FaceDetector();
    }

    static FaceDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
