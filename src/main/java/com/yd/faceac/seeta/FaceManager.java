/*
 * Runs a head-shake liveness check over camera preview frames and returns one captured frame as a
 * Bitmap. The camera thread hands frames to offer, which copies them into a shared buffer guarded
 * by lock and frameReady. A single worker thread takes each copy, turns it into a square RGBA
 * frame and a BGR copy, runs FaceDetector on the BGR copy, and passes the score and the RGBA frame
 * to deal. deal keeps a face-presence window and a timeout, while cal tracks how far the score
 * swings. On success, the next frame with a face sends a cached frame to the listener and stops
 * the worker.
 */
package com.yd.faceac.seeta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.yd.faceac.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class FaceManager {
    public interface FaceDetectorListener {
        void onResult(Bitmap b);

        void onText(String text);
    }

    private static final String TAG = "FaceManager";
    private FaceDetector mFaceDetector;
    private int mPreviewFormat;

    /**
     * Set by release, and by deal after delivering a result; the worker loop exits on it and offer
     * ignores frames once it is set.
     */
    private AtomicBoolean mStopThread = new AtomicBoolean(false);
    private Thread drawThread = null;

    private byte[] frame;
    /**
     * Set outside the lock by offer and cleared under it by the worker.
     */
    private AtomicBoolean frameReady = new AtomicBoolean(false);
    private ReentrantLock lock = new ReentrantLock();

    private float threshold = 0.3f;
    /**
     * With the default 0.3 this is 0.2; the first score whose magnitude falls below it starts
     * tracking in cal.
     */
    private float midThreshold = threshold * 2f / 3f;
    private int width;

    private int height;
    private int step = 0;
    private boolean isLeft;
    private int cacheIndex = 0;
    /**
     * Raised by cal on success and consumed by deal on the next frame that passes check.
     */
    private AtomicBoolean takePicture = new AtomicBoolean(false);
    private AtomicBoolean isStart = new AtomicBoolean(false);
    /**
     * Ring of face-present flags for the last 10 frames, indexed by cacheIndex.
     */
    private final boolean[] cache = new boolean[10];

    /**
     * Clones of RGBA frames from the worker; deal copies the middle entry into mCacheBitmap as the
     * result.
     */
    private final LinkedList<byte[]> colorCacheList = new LinkedList<>();

    private double minV = 1;
    private double maxV = -1;
    private boolean startCalc = false;
    private long start;
    private boolean isSuccess;
    private Bitmap mCacheBitmap;
    private SurfaceView view;
    private FaceDetectorListener listener;

    public FaceManager(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        mFaceDetector = FaceDetector.getInstance();
        mFaceDetector.loadEngine(context);
    }


    public void setFormat(int format) {
        this.mPreviewFormat = format;
    }

    /**
     * tryLock drops this frame instead of blocking the camera callback while the worker is
     * copying. frameReady is set only after unlock, so the worker always sees a complete copy. The worker
     * is started on the first offer, and once mStopThread is set, offers are ignored.
     */
    public void offer(byte[] yuv, int w, int h) {
        if (mStopThread.get()) {
            return;
        }
        if (lock.tryLock()) {
            if (null == frame) {
                // Sized by the first frame, so every later yuv must be no longer than it.
                frame = new byte[yuv.length];
            }
            System.arraycopy(yuv, 0, frame, 0, yuv.length);
            lock.unlock();
            frameReady.set(true);
        }
        if (null == drawThread) {
            drawThread = new Thread(new CameraWorker());
            drawThread.start();
        }
    }

    public void release() {
        // Stopping and joining the worker first means it no longer calls the detector or touches
        // mCacheBitmap when these are released below.
        mStopThread.set(true);
        if (drawThread != null) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        drawThread = null;
        listener = null;
        if (null != mFaceDetector) {
            mFaceDetector.releaseEngine();
        }
        mFaceDetector = null;
        if (null != mCacheBitmap) {
            mCacheBitmap.recycle();
        }
        mCacheBitmap = null;
        frame = null;
        view = null;
    }

    public void setSurfaceView(SurfaceView view) {
        this.view = view;
    }

    public void setFaceDetectorListener(FaceDetectorListener l) {
        this.listener = l;
    }

    public void setThreshold(float threshold) {
        // Out-of-range values fall back to 0.3; for example, 0.6 is kept and gives midThreshold
        // 0.4.
        if (threshold <= 0 || threshold > 1) {
            this.threshold = 0.3f;
        } else {
            this.threshold = threshold;
        }
        midThreshold = this.threshold * 2f / 3f;
    }

    private void deal(float v, byte[] yuv) {
        LogUtil.v(TAG, "deal: v=" + v);

        // cacheIndex advances before the write, so the first slot written after reset is 1.
        cacheIndex = (cacheIndex + 1) % 10;
        cache[cacheIndex] = v > -10;
        // cache starts all false, so the first call fails here, and its reset fills the window and
        // stamps start. After that, three absent frames among the last ten bring the count to 7
        // and fail again.
        if (!check()) {
            if (null != listener) {
                listener.onText("把脸移入框内");
            }
            reset();
            return;
        }
        if (!isSuccess) {
            // After 10 s without success the state restarts, and the current frame still goes on
            // to cal from step 0.
            if (System.currentTimeMillis() - start > 10000) {
                reset();
            }
            if (v > -10) {
                cal(v, yuv);
            }
        } else {
            if (takePicture.get()) {
                takePicture.set(false);
                // size / 2 picks the middle frame, for example index 0 of one entry or index 2 of
                // five.
                int index = colorCacheList.size();
                if (index > 0) {
                    mCacheBitmap.copyPixelsFromBuffer(ByteBuffer
                            .wrap(colorCacheList.get(index / 2)));
                }
                isStart.set(false);
                if (null != listener) {
                    listener.onResult(mCacheBitmap);
                }
                // Stops the worker from inside its own loop after one result.
                mStopThread.set(true);
            }
        }
    }

    private void cal(double v, byte[] yuv) {
        // Once tracking has started, success depends only on how far the score spreads from 0.
        // With threshold 0.3, scores of -0.15 and then 0.2 give 0.2 - (-0.15) = 0.35 > 0.3.
        if (startCalc) {
            if (v < minV) {
                minV = v;
            }
            if (v > maxV) {
                maxV = v;
            }
            // A score outside [-1, 1] keeps minV or maxV out of range until the next reset, so no
            // success is reported before then.
            if (minV < -1 || maxV > 1) {
                return;
            }
            if (maxV - minV > threshold) {
                // reset clears isSuccess and takePicture, so it has to run before they are raised.
                reset();
                isSuccess = true;
                takePicture.set(true);
            }
        } else {
            if (step == 0) {
                if (Math.abs(v) < midThreshold) {
                    step++;
                    LogUtil.i(TAG, "cal: " + step);

                    if (null != listener) {
                        listener.onText("摇摇头");
                    }

                    colorCacheList.clear();
                    // Cloned because the worker reuses the same output array for every frame.
                    colorCacheList.add(yuv.clone());
                    minV = 0;
                    maxV = 0;
                    startCalc = true;
                }
            } else if (step == 1) {
                if (Math.abs(v) > threshold) {
                    isLeft = v < 0;
                    step += 2;
                    LogUtil.i(TAG, "cal: " + step);
                } else if (Math.abs(v) < midThreshold) {
                    if (colorCacheList.size() >= 5) {
                        colorCacheList.removeFirst();
                    }
                    colorCacheList.add(yuv.clone());
                }
            } else if (step == 2) {
                if (Math.abs(v) < midThreshold) {
                    step++;
                    LogUtil.i(TAG, "cal: " + step);
                }
            } else if (step == 3) {
                if ((isLeft && v > threshold) || (!isLeft && v < -threshold)) {
                    step++;
                    LogUtil.i(TAG, "cal: " + step);
                }
            } else {
                if (Math.abs(v) < midThreshold) {
                    LogUtil.i(TAG, "checked: ");
                    reset();
                    isSuccess = true;
                    takePicture.set(true);
                }
            }
        }
    }

    private boolean check() {
        int count = 0;
        for (boolean b : cache) {
            if (b) {
                ++count;
            }
        }
        return count > 7;
    }

    private void reset() {
        LogUtil.i(TAG, "reset: ");

        // A fresh window starts with full credit, so absence has to build up again before check
        // fails.
        Arrays.fill(cache, true);
        cacheIndex = 0;
        step = 0;
        start = System.currentTimeMillis();
        isSuccess = false;
        startCalc = false;
        takePicture.set(false);
    }

    private class CameraWorker implements Runnable {

        @Override
        public void run() {
            // A square whose side is height, with (width - height) / 2 in its second entry; for
            // 640×480 this is {0, 80, 480, 480}. The same roi sizes the bitmaps and the detector
            // input.
            int[] roi = new int[]{0, (width - height) / 2, height, height};
            int[] rect;
            float[] point;
            rect = new int[4];
            point = new float[10];
            byte[] output = new byte[width * height * 4];
            // Four bytes per pixel; it first holds the raw frame copy, then is reused for the BGR
            // copy once conversion into output is done.
            byte[] tempBuffer = new byte[width * height * 4];
            while (true) {
                if (mStopThread.get()) {
                    break;
                }
                if (frameReady.get()) {
                    long start = System.currentTimeMillis();
                    lock.lock();
                    // Cleared under the lock, so a frame arriving during the copy is either
                    // dropped by tryLock or flags a new copy afterwards.
                    frameReady.set(false);
                    System.arraycopy(frame, 0, tempBuffer, 0, frame.length);
                    lock.unlock();
                    if (mPreviewFormat == ImageFormat.NV21) {
                        YUVLib.toRGBA(tempBuffer, output, roi, width, height, YUVLib.Format.NV21, 90, true);
                    } else {
                        YUVLib.toRGBA(tempBuffer, output, roi, width, height, YUVLib.Format.YV12, 90, true);
                    }
                    if (null == mCacheBitmap) {
                        mCacheBitmap = Bitmap.createBitmap(roi[2], roi[3], Bitmap.Config.ARGB_8888);
                    }

                    if (null != mFaceDetector) {
                        YUVLib.ARGBToBGR24(output, tempBuffer, roi[2], roi[3]);
                        float v = mFaceDetector.detect(tempBuffer, rect, point, roi[2], roi[3]);
                        // deal gets the RGBA output rather than the BGR copy, so its cached frames
                        // can be copied straight into the ARGB_8888 bitmap.
                        deal(v, output);
                    }

                    if (null != view) {
                        //draw
                        Bitmap b = Bitmap.createBitmap(roi[2], roi[3], Bitmap.Config.ARGB_8888);
                        b.copyPixelsFromBuffer(ByteBuffer.wrap(output));
                        Canvas canvas = view.getHolder().lockCanvas();
                        if (null != canvas) {
                            canvas.drawBitmap(b, 0, 0, null);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setStrokeWidth(10);
                            paint.setColor(Color.RED);
                            paint.setStyle(Paint.Style.STROKE);

                            canvas.drawRect(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3], paint);

                            // point holds five x, y pairs, each drawn as a small circle.
                            for (int i = 0; i < 10; i += 2) {
                                canvas.drawCircle(point[i], point[i + 1], 3, paint);
                            }

                            view.getHolder().unlockCanvasAndPost(canvas);
                            // Zeroed after posting so this frame's box and points are not drawn
                            // again for a later frame.
                            Arrays.fill(rect, 0);
                            Arrays.fill(point, 0);
                        }
                    }

                    if (LogUtil.isLoggable()) {
                        LogUtil.i(TAG, "draw: " + (System.currentTimeMillis() - start));
                    }
                } else {
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
            LogUtil.i(TAG, "run: end");
        }
    }
}
