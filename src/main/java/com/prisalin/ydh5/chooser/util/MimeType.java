/*
 * Maps one accept entry to a MIME type.
 */
package com.prisalin.ydh5.chooser.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * 网页 accept 中的后缀（.pdf / pdf）转 MIME 类型；本身已是 MIME 类型或无法识别时原样/返回通配
 */
public class MimeType {
    public static String getMimeTypeForSuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return "*/*";
        }
        if (suffix.contains("/")) {
            return suffix;
        }
        String ext = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return mime == null ? "*/*" : mime;
    }
}
