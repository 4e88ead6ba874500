// Stand-in for PictureSelector 2.x Luban: shrinks images larger than ignoreBy KB to JPEG (sides halved until the
// longer one is at most 1280 px, quality 60) in the target folder; smaller ones and non-images are left as they are.
package com.luck.picture.lib.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private final Context context;
    private List<LocalMedia> medias = new ArrayList<>();
    private String targetDir;
    private int ignoreByKb = 100;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban loadMediaData(List<LocalMedia> list, String cameraFileName) {
        medias = list == null ? new ArrayList<>() : list;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreByKb = kb;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on this thread; one file per item, in order. */
    public List<File> get() throws IOException {
        List<File> files = new ArrayList<>();
        for (LocalMedia m : medias) files.add(compress(m));
        return files;
    }

    /** Compresses on a worker thread and reports on the main thread; items get their compressed paths. */
    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) listener.onStart();
        new Thread(() -> {
            try {
                List<File> files = get();
                main.post(() -> {
                    for (int i = 0; i < files.size(); i++) {
                        LocalMedia m = medias.get(i);
                        m.setCompressed(true);
                        m.setCompressPath(files.get(i).getAbsolutePath());
                    }
                    if (listener != null) listener.onSuccess(medias);
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> {
                    if (listener != null) listener.onError(e);
                });
            }
        }, "Luban").start();
    }

    private InputStream open(String path) throws IOException {
        return path.startsWith("content://") ? context.getContentResolver().openInputStream(Uri.parse(path))
                : new java.io.FileInputStream(path);
    }

    private File compress(LocalMedia media) throws IOException {
        String path = media.getPath();
        File original = new File(path.startsWith("content://") ? Uri.parse(path).getPath() : path);
        boolean image = media.getMimeType() == null || media.getMimeType().startsWith("image");
        long length = path.startsWith("content://") ? -1 : original.length();
        if (!image || (length >= 0 && length <= ignoreByKb * 1024L)) return original;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = open(path)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        int longer = Math.max(opts.outWidth, opts.outHeight);
        opts.inSampleSize = 1;
        while (longer / opts.inSampleSize > 1280) opts.inSampleSize *= 2;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = open(path)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) throw new IOException("cannot decode " + path);
        File dir = TextUtils.isEmpty(targetDir) ? new File(context.getCacheDir(), "luban_disk_cache") : new File(targetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        }
        return out;
    }
}
