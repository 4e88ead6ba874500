/*
 * Converts images between bitmaps, drawables, files and byte arrays, shrinking them where a size
 * limit applies. Bytes come from files or content URIs, resources, network paths via NetUtils, or
 * ImageMedia. They go out as bitmaps, timestamped files in the app's external images directory, or
 * re-encoded arrays. Size control has two routes: bitmapCompress lowers quality in proportion to
 * the bitmap's memory size, and compressBytesToLimit retries with falling quality until the output
 * fits a byte limit. Failures are mostly swallowed and return null, an empty array or
 * DefaultClass's one-byte array, so callers must check length as well as null.
 */
package com.prisalin.ydbox.abilty.share.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.prisalin.ydbox.abilty.share.FileDescription;
import com.prisalin.ydbox.abilty.share.ImageMedia;
import com.prisalin.ydbox.abilty.share.ShareconfigKt;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrawableUtils {
    /**
     * Bitmap memory size in KB above which bitmapCompress scales quality down; these three limits
     * are non-final statics shared by all callers.
     */
    public static float MAX_SIZE = 3072.0f;// in KB
    /**
     * Target bounds that calculateSampleOptions uses to pick a decode sample size.
     */
    public static int MAX_WIDTH = 768;
    public static int MAX_HEIGHT = 1024;



    /**
     * Returns null for a null or recycled bitmap, and DefaultClass's one-byte array if compress
     * throws.
     */
    private static byte[] bitmapCompress(Bitmap bitmap, Bitmap.CompressFormat format){
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }else {
            // Uncompressed size in KB, using integer division. A 6144 KB bitmap gives quality 3072
            // / 6144 * 100 = 50; at or below 3072 KB, quality stays 100.
            float size = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            int quality = 100;
            if (size > MAX_SIZE) {
                quality = (int) (MAX_SIZE / size * quality);
            }
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(format, quality, baos);
                return baos.toByteArray();
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (baos != null) {
                    try {
                        baos.close();
                    }catch (IOException e) {
                    }
                }
            }
        }
        return DefaultClass.getBytes();
    }

    /**
     * Reads only the image bounds first, then picks inSampleSize from the whole-number ratios to
     * MAX_WIDTH and MAX_HEIGHT and turns full decoding back on. For 2000x3000 both ratios are 2,
     * so the sample is 2. For 500x4000 only the height ratio 3 exceeds 2, so the sample is 3. For
     * 500x2500 the ratio 2 passes neither test and no sampling is set.
     */
    private static BitmapFactory.Options calculateSampleOptions(byte[] byteData) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeByteArray(byteData, 0, byteData.length, opts);//先解析拿到原始图片，存在BitmapFactory.Options当中
        int xSampleSize = opts.outWidth / MAX_WIDTH;//拿到原始图片的宽度
        xSampleSize = (int) Math.ceil(xSampleSize);//向上取整
        int ySampleSize = opts.outHeight / MAX_HEIGHT;//拿到原始图片的高度
        ySampleSize = (int) Math.ceil(ySampleSize);//向上取整
        if ((ySampleSize > 1) && (xSampleSize > 1)) {
            if (ySampleSize > xSampleSize) {
                opts.inSampleSize = ySampleSize;//以较大的为准，压缩后保持比例不失真
            } else {
                opts.inSampleSize = xSampleSize;
            }
        } else if (ySampleSize > 2) {
            opts.inSampleSize = ySampleSize;
        } else if (xSampleSize > 2) {
            opts.inSampleSize = xSampleSize;
        }
        opts.inJustDecodeBounds = false;
        return opts;
    }

    /**
     * Returns src unchanged when it is null or already under maxSize. Otherwise it decodes once
     * and re-encodes at quality 100*0.8^n truncated, for n from 1 to 10 (80, 64, 51, 40, 32, 26,
     * 20, 16, 13, 10), keeping the first result under maxSize.
     */
    public static byte[] compressBytesToLimit(byte[] src, int maxSize, Bitmap.CompressFormat format) {
        if (src == null || src.length < maxSize) {
            return src;
        }else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] result = null;
            boolean compress = false;
            double rate = 0.8;
            int count = 1;
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeByteArray(src, 0, src.length);
            while (!compress && count <= 10) {
                int quality = (int) (100 * Math.pow(rate, count));
                if (bitmap != null) {
                    bitmap.compress(format, quality, baos);
                }
                // The stream is reset after every oversized try, so if none of the ten fits, the
                // result is an empty array. If decoding failed, nothing is written, and with a
                // positive maxSize that empty output counts as fitting.
                if (baos.size() < maxSize) {
                    compress = true;
                }else {
                    baos.reset();
                    count++;
                }
            }

            result = baos.toByteArray();
            // The decoded bitmap belongs only to this call, so it is recycled here to free its
            // pixels at once.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            int len = result == null ? 0 : result.length;
            return result;
        }
    }

    /**
     * Decodes with the down-sampling from calculateSampleOptions and re-encodes at full quality.
     * Any exception gives null, and a failed decode gives an empty array.
     */
    private static byte[] reencodeBytes(byte[] src, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = null;
        byte[] result = null;
        try {
            BitmapFactory.Options opts = calculateSampleOptions(src);
            Bitmap bm = BitmapFactoryInstrumentation.decodeByteArray(src, 0, src.length, opts);
            baos = new ByteArrayOutputStream();
            if (bm != null) {
                bm.compress(format, 100, baos);
                bm.recycle();
                System.gc();
            }
            result = baos.toByteArray();
        }catch (Exception e) {
        }finally {
            if (baos != null) {
                try {
                    baos.close();
                }catch (IOException e) {

                }
            }
        }
        return result;
    }

    public static int getBinaryLength(byte[] original) {
        return original == null ? 0 : original.length;
    }

    /**
     * A null image yields DefaultClass's one-byte array, while an image without binary data yields
     * null; only oversized binaries are recompressed, as PNG.
     */
    public static byte[] getBinaryWithLimit(ImageMedia image, int max) {
        if (image == null) {
            return DefaultClass.getBytes();
        }else {
            if (image.asBinaryImage() != null) {
                byte[] bytes = image.asBinaryImage();
                if (getBinaryLength(bytes) > max) {
                    bytes = compressBytesToLimit(bytes, max, Bitmap.CompressFormat.PNG);
                }
                return bytes;
            }else {
                return null;
            }
        }
    }

    public static byte[] getNetData(String path) {
        return NetUtils.getNetData(path);
    }

    public static Bitmap binaryToBitmap(byte[] data) {
        if (data != null) {
            return BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
        }else {
            return null;
        }
    }

    /**
     * Any exception, including a missing Application or external directory, is turned into null.
     */
    public static File binaryToFile(byte[] data) {
        File file = null;
        try {
            //创建图片文件名称
            file = createImageFile();
            return saveBytesToFile(data, file);
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Files go in the app-specific external "images" directory, named by the current millisecond
     * time with a .jpg suffix; mkdir creates only that last level.
     */
    private static File createImageFile() {
        File directory = AppUtil.getAppContext().getExternalFilesDir("images");

        if (!directory.exists()) {
            directory.mkdir();
        }

        String imageFileName = System.currentTimeMillis() + ".jpg";
        return new File(directory, imageFileName);
    }

    /**
     * Returns dst once the bytes are written, or null if writing fails.
     */
    private static File saveBytesToFile(byte[] src, final File dst) {
        BufferedOutputStream bos = null;

        try {
            FileOutputStream fos = new FileOutputStream(dst);
            bos = new BufferedOutputStream(fos);
            bos.write(src);
            bos.flush();
        }catch (Exception e) {
            return null;
        }finally {
            if (bos != null) {
                try {
                    bos.close();
                }catch (IOException e) {
                }
            }
        }

        return dst;
    }

    public static byte[] bitmapToBinary(Bitmap bitmap, Bitmap.CompressFormat format) {
        return bitmapCompress(bitmap, format);
    }

    /**
     * Paths that ShareconfigKt.isStorageUriPath accepts are opened through the ContentResolver,
     * and anything else as a file path; the data is then copied in 4 KB chunks. A missing file
     * gives null, while any thrown error, including out-of-memory, gives DefaultClass's one-byte
     * array.
     */
    public static byte[] fileToBinary(Context context, FileDescription file) {
        if (file == null || context == null) {
            return null;
        }

        String path = file.getOriginalPath();

        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            if (ShareconfigKt.isStorageUriPath(path)) {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(path));
            } else {
                File f = new File(path);

                if (!f.exists()) {
                    return null;
                }

                inputStream = new FileInputStream(path);
            }

            baos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024 * 4];
            int read = 0;
            while ((read = inputStream.read(temp)) != -1) {
                baos.write(temp, 0, read);
            }

            return baos.toByteArray();
        }catch (Throwable e) {
            return DefaultClass.getBytes();
        }finally {
            // Both streams are closed in one try, so a failure closing the input skips closing the
            // byte stream.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (baos != null) {
                    baos.close();
                }
            }catch (IOException e) {
            }
        }
    }

    //Drawable转byte[]
    public static byte[] loadResData(Context context, int drawableId, boolean isFrameSequence, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bts = new byte[0];
        // Without frame-sequence, the resource is loaded as a Drawable and painted onto a bitmap.
        // With it, the raw resource stream is decoded directly, which only yields a bitmap for an
        // encoded image resource.
        if (!isFrameSequence) {
            Resources res = context.getResources();
            Drawable drawable;
            // The getDrawable overload that takes a theme exists from API 21; below that, the
            // older call is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                drawable = res.getDrawable(drawableId, null);
            else drawable = res.getDrawable(drawableId);
            Bitmap bitmap = drawableToBitmap(drawable);
            if (bitmap != null) {
                bitmap.compress(format, 100, baos);
            }

            bts = baos.toByteArray();
        }else {
            InputStream rawStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;// RGB_565 needs less memory than ARGB_8888

                rawStream = context.getResources().openRawResource(drawableId);
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(rawStream, (Rect) null, options);
                if (bitmap != null) {
                    bitmap.compress(format, 100, baos);
                }

                bts = baos.toByteArray();
            }catch (Error e) {
            }finally {
                if (rawStream != null) {
                    try {
                        rawStream.close();
                    }catch (IOException e) {
                    }
                }
            }
        }

        return bts;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) // drawable 转换成bitmap
    {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565, half the bytes per pixel of ARGB_8888, since they need no
        // alpha. createBitmap throws for a non-positive size, so the drawable needs a positive
        // intrinsic width and height.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;// 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    public static int getFileSize(File file) {
        int size = 0;
        if (file != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // available() on a fresh FileInputStream reports the bytes left to read, which
                // serves as the file length here; a null file or any failure leaves 0.
                size = fis.available();
            } catch (Throwable ignore) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }

        return size;
    }
}
