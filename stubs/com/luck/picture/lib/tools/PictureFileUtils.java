// Stand-in for PictureSelector 2.x PictureFileUtils: camera files, content Uri paths, EXIF rotation.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PictureFileUtils {
    /** The app's own folder for the media kind (pictures, movies or music). */
    static File mediaDir(Context context, int type) {
        String kind = type == PictureMimeType.ofVideo() ? Environment.DIRECTORY_MOVIES
                : type == PictureMimeType.ofAudio() ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES;
        File dir = context.getExternalFilesDir(kind);
        if (dir == null) dir = new File(context.getFilesDir(), kind);
        dir.mkdirs();
        return dir;
    }

    public static File createCameraFile(Context context, int type, String fileName, String suffixType) {
        String suffix = type == PictureMimeType.ofVideo() ? ".mp4" : type == PictureMimeType.ofAudio() ? ".amr"
                : (suffixType == null || suffixType.isEmpty() ? ".jpg" : suffixType);
        String name = fileName == null || fileName.isEmpty() ? "IMG_" + System.currentTimeMillis() + suffix : fileName;
        return new File(mediaDir(context, type), name);
    }

    /** The file path behind a file or media content Uri, or null when there is none. */
    public static String getPath(Context context, Uri uri) {
        // Document Uris get no special handling; only the DATA column is queried. PictureSelector
        // resolves such Uris through DocumentsContract first.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme())) return uri.toString();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    public static int readPictureDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmapFile(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deletes the files of that kind in the app's own media folder. */
    public static void deleteCacheDirFile(Context context, int type) {
        File[] files = mediaDir(context, type).listFiles();
        if (files != null) for (File f : files) if (f.isFile()) f.delete();
    }
}
