// Stand-in for PictureSelector 2.x MediaUtils: MediaStore entries for the camera and media durations.
package com.luck.picture.lib.tools;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class MediaUtils {
    /** A new image entry in the shared Pictures collection, for the camera to write into. */
    public static Uri createImagePathUri(Context context, String cameraFileName) {
        ContentValues values = new ContentValues();
        String name = cameraFileName == null || cameraFileName.isEmpty() ? "IMG_" + System.currentTimeMillis() + ".jpg" : cameraFileName;
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Duration in ms of a video or audio file or content Uri; 0 when it has none. */
    public static long extractDuration(Context context, boolean isAndroidQ, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("content://")) retriever.setDataSource(context, Uri.parse(path));
            else retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
