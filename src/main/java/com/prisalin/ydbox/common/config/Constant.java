package com.prisalin.ydbox.common.config;

import android.os.Environment;

public class Constant {
    /** Folder of the local image copies; a server file's URL path is appended to it. */
    public static String LOCAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PrisaLinBox/image";
}
