// Stand-in for PictureSelector 2.x AndroidQTransformUtils: copies a content Uri into the app's own media
// folder and gives the copy's path (a plain path is handed back as it is).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidQTransformUtils {
    public static String parseImagePathToAndroidQ(Context context, String path, String cameraFileName, String mimeType) {
        return copy(context, path, PictureMimeType.ofImage(), cameraFileName, ".jpg");
    }

    public static String parseVideoPathToAndroidQ(Context context, String path, String cameraFileName, String mimeType) {
        return copy(context, path, PictureMimeType.ofVideo(), cameraFileName, ".mp4");
    }

    public static String parseAudioPathToAndroidQ(Context context, String path, String cameraFileName, String mimeType) {
        return copy(context, path, PictureMimeType.ofAudio(), cameraFileName, ".amr");
    }

    /**
     * cameraFileName and mimeType are ignored, so each copy gets a fresh IMG_ name with a fixed
     * suffix for its kind. PictureSelector names the copy from these arguments.
     */
    private static String copy(Context context, String path, int type, String cameraFileName, String suffix) {
        if (path == null || !path.startsWith("content://")) return path;
        File out = PictureFileUtils.createCameraFile(context, type, "", suffix);
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
