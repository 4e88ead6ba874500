/*
 * Image and file helpers built around one path rule: a URL's path appended to Constant.LOCAL_PATH
 * names its local copy, and setImageView, setImageViewForGlide, loadImage and getLocalFile all use
 * it. The view helpers ask Md5Utils.isServiFile whether that local copy is usable, then hand
 * either the local file or the remote URL to Fresco or Glide. Other methods write streams, bitmaps
 * and file copies to disk, creating parent folders first, and getConfigureCaches sizes Fresco's
 * bitmap memory cache. Failures are printed or logged, not rethrown.
 */
package com.prisalin.ydbox.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bonree.sdk.agent.Bonree;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bumptech.glide.Glide;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.prisalin.ydbox.common.bean.FileBean;
import com.prisalin.ydbox.common.config.Constant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;

public class ImageUtils {
    /**
     * A quarter of the heap limit, in bytes; getConfigureCaches uses it as the cap for both the
     * cached and the evicting bitmap totals.
     */
    private static int MAX_MEM = (int) (Runtime.getRuntime().maxMemory() / 4);

    public static String decodeImagePath(String url) {
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Bonree.setCustomException(e);
            // When decoding fails, callers get null rather than the undecoded URL.
            url = null;
        }
        return url;
    }


    private static int sBufferSize = 10 * 1024;

    /**
     * Copies the stream into file in chunks of sBufferSize bytes, creating missing parent folders
     * first. It closes the caller's input stream in every case, so the caller must not reuse it
     * afterwards. Errors are only printed.
     */
    public static void streamToFile(File file, InputStream bufferedInputStream, long fileSize) {
        File parentFile = file.getParentFile();
        boolean mkdirs;
        if (!parentFile.exists()) {
            mkdirs = parentFile.mkdirs();
            UtilsLog.e(parentFile.getAbsolutePath() + "创建文件 = " + mkdirs);
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // createNewFile leaves an existing file in place; the FileOutputStream below then
            // truncates it.
            file.createNewFile();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] contents = new byte[sBufferSize];
            int currentSize = 0;
            while ((currentSize = bufferedInputStream.read(contents, 0, sBufferSize)) != -1) {
                bufferedOutputStream.write(contents, 0, currentSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to path, creating missing parent folders. JPEG
     * keeps no alpha, so transparent pixels are not preserved. IOExceptions are printed, not
     * thrown.
     */
    public static void saveBitmapFile(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                // Closing in finally releases the file handle even if compress or flush throws.
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static ImagePipelineConfig getConfigureCaches(Context context) {
        // Only the byte totals are limited, by MAX_MEM; the counts and the single-image size are
        // set to Integer.MAX_VALUE, so in practice only the byte limits apply.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEM, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                MAX_MEM, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小
        // The supplier returns the same params object on each call, so Fresco always sees the same
        // limits.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = () -> bitmapCacheParams;
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
        configBuilder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);
        return configBuilder.build();

    }

    public static boolean setImageView(SimpleDraweeView simpleDraweeView, FileBean fileBean) {
        return setImageView(simpleDraweeView, fileBean, null);
    }

    /**
     * Returns true only when isServiFile accepts the local copy and the view is pointed at
     * LOCAL_PATH plus the URL path; for example, a URL whose path is /img/a.jpg maps to LOCAL_PATH
     * + /img/a.jpg. Otherwise the remote URL is loaded and false is returned. False is also
     * returned when the URL is null or is not a valid URI.
     */
    public static boolean setImageView(SimpleDraweeView simpleDraweeView, FileBean fileBean, ControllerListener mControllerListener) {
        try {
            // Only the trimmed URL is parsed for its path; isServiFile and the remote branch
            // receive the URL untrimmed.
            URI uri = new URI(fileBean.getUrl().trim());
            if (Md5Utils.isServiFile(fileBean.getMd5(), fileBean.getUrl())) {
                String local = Constant.LOCAL_PATH + uri.getPath();
                File outFile = new File(local);
                AbstractDraweeController simpleDraweeViewDraweeController = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(mControllerListener)
                        .setUri(Uri.fromFile(outFile))
                        .build();
                if (simpleDraweeView instanceof SimpleDraweeView) {
                    BitmapFactoryInstrumentation.setController(simpleDraweeView, simpleDraweeViewDraweeController);
                } else {
                    simpleDraweeView.setController(simpleDraweeViewDraweeController);
                }
                return true;
            } else {
                AbstractDraweeController simpleDraweeViewDraweeController = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(mControllerListener)
                        .setUri(fileBean.getUrl())
                        .build();
                if (simpleDraweeView instanceof SimpleDraweeView) {
                    BitmapFactoryInstrumentation.setController(simpleDraweeView, simpleDraweeViewDraweeController);
                } else {
                    simpleDraweeView.setController(simpleDraweeViewDraweeController);
                }
                UtilsLog.e(fileBean.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Makes the same local-or-remote choice as setImageView, but loads through Glide into a plain
     * ImageView; with(view) ties the request to that view. Returns true only for the local branch.
     */
    public static boolean setImageViewForGlide(ImageView simpleDraweeView, FileBean fileBean) {
        try {
            URI uri = new URI(fileBean.getUrl().trim());
            if (Md5Utils.isServiFile(fileBean.getMd5(), fileBean.getUrl())) {
                String local = Constant.LOCAL_PATH + uri.getPath();
                File outFile = new File(local);
                File file = outFile;
                Glide
                        .with(simpleDraweeView)
                        .load(file.getAbsolutePath())
                        .into(simpleDraweeView);
                UtilsLog.e(Uri.fromFile(outFile).toString());
                return true;
            } else {
                Glide
                        .with(simpleDraweeView)
                        .load(fileBean.getUrl())
                        .into(simpleDraweeView);
                UtilsLog.e(fileBean.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void loadImage(FileBean fileBean) {
        try {
            if (StringUtils.isEmpty(fileBean.getUrl())) {
                return;
            }
            URI uri = new URI(fileBean.getUrl().trim());
            String localFile = Constant.LOCAL_PATH + uri.getPath();
            File file1 = new File(localFile);
            if (file1.exists()) {
                String fileMD5 = Md5Utils.getFileMD5(file1);
                if (fileMD5.equals(fileBean.getMd5())) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a URL to its local copy under LOCAL_PATH without checking that the file exists; returns
     * null if the URL is null or cannot be parsed.
     */
    public static File getLocalFile(String url) {
        try {

            URI uri = new URI(url.trim());
            return new File(Constant.LOCAL_PATH + uri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Copies fromFile to toFile in 8 KB reads, creating the target's parent folders. A missing
     * source throws inside the outer try and is only printed, so nothing is created. A failure
     * while copying deletes the partial target. Callers get no result either way.
     */
    public static void copyfile(String fromFile, String toFile) {
        try {
            // 要复制的文件
            File root = new File(fromFile);
            // 如果文件不存在则抛出异常
            if (!root.exists()) {
                throw new Exception("文件不存在！");
            }
            // 目标文件
            File targetDir = new File(toFile);
            if (!targetDir.getParentFile().exists()) {
                targetDir.getParentFile().mkdirs();
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(root);
                fileOutputStream = new FileOutputStream(targetDir);
                int len = -1;
                //设置每次读取的字节数
                byte[] buf = new byte[8192];
                //读取到相关字节
                while ((len = fileInputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                    fileOutputStream.flush();
                }

                UtilsLog.e("复制文件成功");

            } catch (Exception ex) {
                //输出错误堆栈
                ex.printStackTrace();
                targetDir.delete();
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception eq) {
                    System.out.println("关闭输入流错误！");
                }
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception eq) {
                    System.out.println("关闭输出流错误！");
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Loads uri into the view and, once the final image arrives, sets the view's width to width
     * and picks a height that keeps the image's aspect ratio. For example, a 600 x 400 image with
     * width 300 gives a height of 300 * 400 / 600 = 200.
     */
    public static void setControllerListener(SimpleDraweeView simpleDraweeView, Uri uri, int width) {
        // The layout params are read now and captured by the listener, so the view must already
        // have them set; the callback then changes and reapplies that same object.
        ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();

        ControllerListener mControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable anim) {
                // Null info means there is no image to measure, so the layout is left as it is.
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width1 = imageInfo.getWidth();
                layoutParams.width = width;
                layoutParams.height = (int) ((float) (width * height) / width1);
                simpleDraweeView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(
                    String id,
                    ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Load failures are only printed; the view keeps its previous size.
                throwable.printStackTrace();
            }
        };
        AbstractDraweeController simpleDraweeViewDraweeController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(mControllerListener)
                .setUri(uri)
                .build();
        if (simpleDraweeView instanceof SimpleDraweeView) {
            BitmapFactoryInstrumentation.setController(simpleDraweeView, simpleDraweeViewDraweeController);
        } else {
            simpleDraweeView.setController(simpleDraweeViewDraweeController);
        }
    }
}
