/*
 * Builds a content Uri for a file so other apps can open it, choosing the scheme by Android
 * version.
 */
package com.prisalin.fileoperation.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class FileProviderUtil {

    public static Uri getUriForFile(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getUriForFileN(context, file) : Uri.fromFile(file);
    }

    public static Uri getUriForFileN(Context context, File file) {
        // The authority must match a provider declared in the manifest, and the file must lie
        // under one of its configured paths.
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getUriForFileN2(Context context, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, "com.prisalin.ydbox.sharefile", file);
    }
}
