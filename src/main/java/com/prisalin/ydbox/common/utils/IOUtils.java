/*
 * Small stream helpers: close one resource while logging any IOException, and read a whole file
 * into a String.
 */
package com.prisalin.ydbox.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    public static boolean close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        // Returns true in every case, including a null argument or a failed close.
        return true;
    }

    public static String streamToString(File file) {
        if(file==null){
            return "";
        }
        String content = "";

        try (InputStream in = new FileInputStream(file);
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()
        ) {
            int next;
            while ((next = in.read()) != -1)
                byteArrayOutputStream.write(next);
            // Decodes with the platform default charset; on any read error the empty initial value
            // is returned.
            content = byteArrayOutputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }
}
