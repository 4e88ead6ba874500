// Stand-in for the Meituan-Dianping Logan log SDK: each line is appended, with its time and type, to
// <app files dir>/logan/<yyyy-MM-dd>.log (plain text, no upload).
package com.dianping.logan;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logan {
    public static synchronized void w(String log, int type) {
        Context app = ActivityThread.currentApplication();
        if (app == null) return;
        Date now = new Date();
        File dir = new File(app.getFilesDir(), "logan");
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + "\t" + type + "\t" + log + "\n");
        } catch (IOException ignored) {
        }
    }
}
