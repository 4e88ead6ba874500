/*
 * Holds the SDK's settings and opens the face detector screen. Static fields keep the server
 * environment, which defaults to PRD, and the picture-mode flag. The single instance from
 * getManagerApi keeps the camera size limit. Every startRecognizer overload ends in one of two
 * five-argument versions. Each puts its target, the camera limits and a toast flag into an Intent
 * and starts FaceDetectorActivity for a result.
 */
package com.yd.faceac;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.yd.faceac.ui.FaceDetectorActivity;

import java.io.File;

public class FaceAcSdkManager implements FaceACAPI {
    static {
        // Runs once when the class loads, so the native library is loaded before any recognizer
        // starts; if the library is missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("SeetaFace");
    }

    private static FaceAcENV globalENV=FaceAcENV.PRD;
    private static boolean isTakePicture = false;

    /**
     * Created eagerly; since it is the only instance, the camera limits below are shared by every
     * caller of getManagerApi.
     */
    private static FaceAcSdkManager mInstance = new FaceAcSdkManager();

    private FaceAcSdkManager() {

    }

    /**
     * These 640x480 defaults apply until setCameraMaxSize is called, and new values are stored
     * without any range check.
     */
    private int cameraMaxWidth = 640;
    private int cameraMaxHeight = 480;

    /**
     * 初始化SDK
     *
     * @param app
     */
    public static void init(Application app) {
        // Passes an empty licence ID and debug off; doInit has an empty body, so init changes no
        // state.
        doInit(app, "", false);
    }

    /**
     * 初始化SDK
     *
     * @param app
     * @param lienceID  授权的ID 现在传空即可
     * @param isDebug   方法已过时,传false
     */
    @Deprecated
    public static void doInit(final Application app,String lienceID, boolean isDebug) {
    }

    /**
     * 设置STG/PRD环境，默认PRD，必须要设置，可在Application中调用
     *
     * @param globalENV 必须的参数，用以区分生产环境还是测试环境，用不同的服务器地址
     */
    public static void setEnv(FaceAcENV globalENV) {
        FaceAcSdkManager.globalENV = globalENV;
        // A null argument falls back to PRD, so getENV never returns null.
        if (FaceAcSdkManager.globalENV == null) {
            FaceAcSdkManager.globalENV = FaceAcENV.PRD;
        }
    }

    /**
     * 设置相机能适应最大的分辨路
     *
     * @param width
     * @param height
     */
    @Override
    public void setCameraMaxSize(int width, int height) {
        cameraMaxWidth = width;
        cameraMaxHeight = height;
    }

    /**
     * @param takePicture true - 静态模式，false - 动态模式
     */
    public static void setPictureMode(boolean takePicture) {
        FaceAcSdkManager.isTakePicture = takePicture;
    }

    /**
     * @return true - 静态模式，false - 动态模式
     */
    public static boolean isPictureMode() {
        return isTakePicture;
    }

    public static FaceAcENV getENV() {
        return globalENV;
    }

    public static FaceACAPI getManagerApi() {
        return mInstance;
    }

    @Override
    public void startRecognizer(Activity mActivity, float similarity, int requestCode) {
        startRecognizer(mActivity,  "", similarity, requestCode);
    }

    @Override
    public void startRecognizer(Activity mActivity, int requestCode) {
        startRecognizer(mActivity,   "", requestCode);
    }

    @Override
    public void startRecognizer(Activity mActivity,  String name, int requestCode) {
        // Passes a similarity of 0 to the four-argument overload, which then reaches the
        // five-argument version with the toast flag set to true.
        startRecognizer(mActivity, name, 0, requestCode);
    }

    @Override
    public void startRecognizer(Activity mActivity,  String name,
                                float similarity, int requestCode,boolean autoClear) {
        // The name goes into the Intent under key_url and autoClear under KEY_IS_SHOW_TOAST, along
        // with the camera limits held at call time.
        Intent intent = new Intent(mActivity, FaceDetectorActivity.class);
        intent.putExtra("key_url", name);
        intent.putExtra("key_camera_max_width", cameraMaxWidth);
        intent.putExtra("key_camera_max_height", cameraMaxHeight);
        intent.putExtra("KEY_IS_SHOW_TOAST",autoClear);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startRecognizer(Activity mActivity, String name,
                                float similarity, int requestCode) {
        startRecognizer(mActivity,name,similarity,requestCode,true);
    }

    @Override
    public void startRecognizer(Activity mActivity, File file, int requestCode) {

        startRecognizer(mActivity,  file, 0, requestCode);
    }

    @Override
    public void startRecognizer(Activity mActivity, File file, float similarity,
                                int requestCode) {
        startRecognizer(mActivity,file,similarity,requestCode,true);
    }

    @Override
    public void startRecognizer(Activity mActivity, File file, float similarity, int requestCode, boolean isShowToast) {
        Intent intent = new Intent(mActivity, FaceDetectorActivity.class);
        // The path goes under key_file instead of key_url; a null file throws NullPointerException
        // here, before any activity starts.
        intent.putExtra("key_file", file.getAbsolutePath());
        intent.putExtra("key_camera_max_width", cameraMaxWidth);
        intent.putExtra("key_camera_max_height", cameraMaxHeight);
        intent.putExtra("KEY_IS_SHOW_TOAST",isShowToast);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
