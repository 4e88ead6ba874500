/*
 * Downloads a URL's body into a byte array, handling the status held in redirectCode itself by
 * recursing on the Location header. Failures return null, including an empty path, a thrown
 * exception or a redirect back to the same URL.
 */
package com.prisalin.ydbox.abilty.share.utils;

import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class NetUtils {
    public static byte[] getNetData(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        byte[] bts = null;

        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            baos = new ByteArrayOutputStream();
            URL url = new URL(path);
            conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            conn.setInstanceFollowRedirects(true);
            // 60 * 1000 * 10 is 600,000 ms, a ten-minute limit for connecting and for each read.
            conn.setConnectTimeout(60 * 1000 * 10);
            conn.setReadTimeout(60 * 1000 * 10);
            char redirectCode = 0x12D;
            int redirect = conn.getResponseCode();
            // When the status equals redirectCode, the body is not read; the Location target is
            // fetched recursively instead, and a Location identical to path returns null to stop a
            // one-step loop.
            if (redirect == redirectCode) {
                String newUrl = conn.getHeaderField("Location");
                if (newUrl.equals(path)) {
                    return null;
                }
                bts = getNetData(newUrl);
                return bts;
            }
            is = conn.getInputStream();
            int len = 0 ;
            byte[] temp = new byte[1024 * 4];
            while ((len = is.read(temp)) != -1) {
                baos.write(temp, 0, len);
            }

            bts = baos.toByteArray();
        }catch (Exception e ) {
        }finally {
            if (is != null) {
                try {
                    is.close();
                }catch (IOException e) {
                }finally {
                    // The byte stream is closed only inside the branch where an input stream was
                    // opened.
                    if (bts != null || baos != null) {
                        try {
                            baos.close();
                        }catch (IOException e) {
                        }
                    }
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bts;
    }
}
