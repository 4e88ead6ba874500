// Stand-in for the Tencent TBS file reader SDK (com.tencent.tbs.reader), not served by any registry.
// Renders with Android alone: text files in a TextView, images via BitmapFactory, PDFs via PdfRenderer;
// other types get a message and an error result through the callback.
package com.tencent.tbs.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsFileInterfaceImpl {
    /** Action type of the open result sent through the callback; result is 0 or an error code below. */
    private static final int ACTION_OPEN_RESULT = 1;
    private static final int ERR_NO_LICENSE = -1, ERR_NOT_LOADED = -2, ERR_BAD_FILE = -3, ERR_UNSUPPORTED = -4;
    private static final List<String> TEXT = Arrays.asList("txt", "json", "xml", "csv", "log", "md", "ini", "conf",
            "properties", "yml", "yaml", "html", "htm", "js", "css", "java", "kt", "sql");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private static String licenseKey;
    private static boolean engineLoaded;
    private static TbsFileInterfaceImpl instance;

    private View shown;

    public static void setLicenseKey(String key) { licenseKey = key; }

    public static boolean isEngineLoaded() { return engineLoaded; }

    /** Returns 0 when the engine is ready; without a licence key it refuses. */
    public static int initEngine(Context context) {
        // Any non-empty key counts as valid, and nothing is verified or downloaded. The TBS SDK
        // checks the licence and loads its engine before it reports success.
        if (licenseKey == null || licenseKey.isEmpty()) return ERR_NO_LICENSE;
        engineLoaded = true;
        return 0;
    }

    public static synchronized TbsFileInterfaceImpl getInstance() {
        if (instance == null) instance = new TbsFileInterfaceImpl();
        return instance;
    }

    /** Shows the file of {@code bundle} ("filePath", "fileExt", "set_content_view_height") in {@code container}. */
    public int openFileReader(Context context, Bundle bundle, ITbsReaderCallback callback, FrameLayout container) {
        closeFileReader();
        String path = bundle.getString("filePath");
        String ext = bundle.getString("fileExt");
        if (ext == null && path != null && path.lastIndexOf('.') >= 0) ext = path.substring(path.lastIndexOf('.') + 1);
        ext = ext == null ? "" : ext.toLowerCase(Locale.ROOT);
        int code;
        View view;
        File file = path == null ? null : new File(path);
        if (!engineLoaded) {
            code = ERR_NOT_LOADED;
            view = message(context, "文件浏览服务未初始化");
        } else if (file == null || !file.isFile()) {
            code = ERR_BAD_FILE;
            view = message(context, "文件不存在");
        } else {
            try {
                view = render(context, file, ext, container.getWidth());
                code = view == null ? ERR_UNSUPPORTED : 0;
            } catch (Exception e) {
                view = null;
                code = ERR_BAD_FILE;
            }
            if (view == null) view = message(context, code == ERR_UNSUPPORTED
                    ? "暂不支持预览此类型文件（" + ext + "）" : "文件无法打开");
        }
        int height = bundle.getInt("set_content_view_height", 0);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        shown = view;
        if (callback != null) callback.onCallBackAction(ACTION_OPEN_RESULT, path, code);
        return code;
    }

    public void closeFileReader() {
        if (shown != null && shown.getParent() instanceof ViewGroup) ((ViewGroup) shown.getParent()).removeView(shown);
        shown = null;
    }

    /** Returns the view showing the file, or null when the type can't be previewed. */
    private static View render(Context context, File file, String ext, int width) throws Exception {
        if (TEXT.contains(ext)) {
            TextView text = new TextView(context);
            text.setTextIsSelectable(true);
            text.setPadding(24, 24, 24, 24);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            text.setText(out.toString("UTF-8"));
            ScrollView scroll = new ScrollView(context);
            scroll.addView(text);
            return scroll;
        }
        if (IMAGE.contains(ext)) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) throw new IllegalArgumentException("not an image");
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(bitmap);
            return image;
        }
        if (!"pdf".equals(ext)) return null;
        if (width <= 0) width = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()),
                            Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(context);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pages);
        return scroll;
    }

    private static View message(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(android.view.Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
