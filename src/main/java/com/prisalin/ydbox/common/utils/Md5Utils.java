package com.prisalin.ydbox.common.utils;

import com.prisalin.ydbox.common.config.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.MessageDigest;

public class Md5Utils {

    /** MD5 of the file's content in lower-case hex, or null when it can't be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the server file at url is already kept locally (under Constant.LOCAL_PATH) with this MD5. */
    public static boolean isServiFile(String md5, String url) {
        try {
            if (md5 == null || url == null) {
                return false;
            }
            File file = new File(Constant.LOCAL_PATH + new URI(url.trim()).getPath());
            return file.exists() && md5.equalsIgnoreCase(getFileMD5(file));
        } catch (Exception e) {
            return false;
        }
    }
}
