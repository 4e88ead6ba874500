package com.prisalin.picture.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把内容 uri 复制到应用缓存目录
 */
public class SandboxTransformUtils {
    /** @return 复制后的文件路径，失败时为 null */
    public static String copyPathToSandbox(Context context, String srcPath, String mimeType) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File dir = new File(context.getCacheDir(), "Sandbox");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(srcPath.hashCode()) + (ext == null ? "" : "." + ext));
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(srcPath));
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
