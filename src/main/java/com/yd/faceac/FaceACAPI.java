/*
 * Declares the entry points for starting face recognition from an Activity. One method sets a
 * camera size limit. The startRecognizer overloads name the target by a name or a file, may add a
 * similarity value and a boolean flag, and report back through requestCode.
 */
package com.yd.faceac;

import android.app.Activity;

import java.io.File;

public interface FaceACAPI {
    /**
     * Sets limits for the camera resolution; the implementation stores them and applies them to
     * recognizers started afterwards.
     */
    public void setCameraMaxSize(int width, int height);

    public void startRecognizer(Activity mActivity, int requestCode);

    public void startRecognizer(Activity mActivity, String name, int requestCode);

    public void startRecognizer(Activity mActivity, float similarity, int requestCode);

    public void startRecognizer(Activity mActivity, String name,
                                float similarity, int requestCode);

    public void startRecognizer(Activity mActivity, String name,
                                float similarity, int requestCode,boolean autoClear);

    public void startRecognizer(Activity mActivity, File file, int requestCode);

    public void startRecognizer(Activity mActivity, File file,
                                float similarity, int requestCode);

    public void startRecognizer(Activity mActivity, File file,
                                float similarity, int requestCode,boolean isShowToast);
}
