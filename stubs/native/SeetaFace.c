/*
 * Stand-in for libSeetaFace, the face detector's native library, which can't be had. Loaded by the code's own
 * System.loadLibrary("SeetaFace"); it exports the native methods of com.yd.faceac.seeta.FaceDetector.
 * It "finds a face" where the frame is not blank: the region whose pixels differ from the frame's border colour
 * gives the face box and five landmarks, and the offset of that region's centre of mass inside the box gives a
 * yaw-like score for the head-shake check. A blank (uniform) frame gives no face.
 */
#include <jni.h>
#include <stdlib.h>

#define NO_FACE -100.0f

JNIEXPORT jint JNICALL Java_com_yd_faceac_seeta_FaceDetector_initFaceDetection(JNIEnv *env, jobject self, jstring detect, jstring marker) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_yd_faceac_seeta_FaceDetector_releaseFaceDetection(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jdoubleArray JNICALL Java_com_yd_faceac_seeta_FaceDetector_applyFaceDetection(JNIEnv *env, jobject self, jlong image) {
    return (*env)->NewDoubleArray(env, 0);
}

static int luma(const unsigned char *p) {
    return (p[0] * 29 + p[1] * 150 + p[2] * 77) >> 8; /* BGR */
}

JNIEXPORT jfloat JNICALL Java_com_yd_faceac_seeta_FaceDetector_nDetection(JNIEnv *env, jobject self, jbyteArray bgr,
        jintArray rect, jfloatArray points, jint count, jint width, jint height) {
    if (bgr == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, bgr) < width * height * 3) {
        return NO_FACE;
    }
    jbyte *pixels = (*env)->GetByteArrayElements(env, bgr, NULL);
    const unsigned char *px = (const unsigned char *) pixels;
    /* the border colour: mean luma of the outermost rows and columns */
    long border = 0, n = 0;
    for (int x = 0; x < width; x++) {
        border += luma(px + 3 * x) + luma(px + 3 * ((height - 1) * width + x));
        n += 2;
    }
    for (int y = 0; y < height; y++) {
        border += luma(px + 3 * (y * width)) + luma(px + 3 * (y * width + width - 1));
        n += 2;
    }
    int background = (int) (border / n);
    int minX = width, minY = height, maxX = -1, maxY = -1;
    long sumX = 0, hits = 0;
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            if (abs(luma(px + 3 * (y * width + x)) - background) > 24) {
                if (x < minX) minX = x;
                if (x > maxX) maxX = x;
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
                sumX += x;
                hits++;
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, bgr, pixels, JNI_ABORT);
    int w = maxX - minX + 1, h = maxY - minY + 1;
    if (hits < 16 || w < 4 || h < 4) {
        return NO_FACE;
    }
    jint box[4] = {minX, minY, w, h};
    if (rect != NULL && (*env)->GetArrayLength(env, rect) >= 4) {
        (*env)->SetIntArrayRegion(env, rect, 0, 4, box);
    }
    /* left eye, right eye, nose, left and right mouth corners, as fractions of the box */
    static const float shape[10] = {0.3f, 0.35f, 0.7f, 0.35f, 0.5f, 0.55f, 0.35f, 0.75f, 0.65f, 0.75f};
    jfloat marks[10];
    for (int i = 0; i < 5; i++) {
        marks[2 * i] = minX + shape[2 * i] * w;
        marks[2 * i + 1] = minY + shape[2 * i + 1] * h;
    }
    if (points != NULL && (*env)->GetArrayLength(env, points) >= 10) {
        (*env)->SetFloatArrayRegion(env, points, 0, 10, marks);
    }
    float centre = (float) sumX / (float) hits;
    return 2.0f * (centre - (minX + w / 2.0f)) / (float) w;
}
