/*
 * Configures and launches the system content picker for images, videos or both, then filters the
 * picks. forResult builds an ACTION_GET_CONTENT intent and adds a headless ResultFragment, which
 * starts the picker in onCreate, filters the returned URIs, optionally copies each to a sandbox
 * path, then calls the listener and removes itself. An empty or cancelled pick is reported as
 * onCancel.
 */
package com.prisalin.picture.lib.basic;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prisalin.picture.lib.engine.ImageEngine;
import com.prisalin.picture.lib.engine.UriToFileTransformEngine;
import com.prisalin.picture.lib.entity.LocalMedia;
import com.prisalin.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 媒体选择：用系统的内容选择器（ACTION_GET_CONTENT）选图片/视频，结果按大小、数量、gif 过滤。
 * 宿主须为 FragmentActivity（由一个无界面的 Fragment 接收结果）
 */
public class PictureSelector {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Selection-mode value that turns on multi-select; any other mode asks for a single item.
     */
    public static final int MULTIPLE = 2;
    private static final String TAG = "prisalin_picture_selector";

    private final Context context;
    /**
     * Defaults: images only, gifs allowed, single selection, up to 9 items and 9 videos, no size
     * filter.
     */
    private int mimeType = TYPE_IMAGE;
    private boolean gif = true;
    private int selectionMode = 1;
    /**
     * Applied only when filterSize is on and the value is positive; compared with
     * OpenableColumns.SIZE in bytes.
     */
    private long maxFileSize;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 9;
    private boolean filterSize;
    private UriToFileTransformEngine sandboxEngine;
    private ImageEngine imageEngine;

    private PictureSelector(Context context) {
        this.context = context;
    }

    public static PictureSelector create(Context context) {
        return new PictureSelector(context);
    }

    public PictureSelector openGallery(int mimeType) { this.mimeType = mimeType; return this; }
    public PictureSelector setImageEngine(ImageEngine engine) { this.imageEngine = engine; return this; }
    public PictureSelector isGif(boolean gif) { this.gif = gif; return this; }
    public PictureSelector setSelectionMode(int mode) { this.selectionMode = mode; return this; }
    public PictureSelector isDirectReturnSingle(boolean b) { return this; }
    public PictureSelector isDisplayCamera(boolean b) { return this; }
    public PictureSelector isPreviewAudio(boolean b) { return this; }
    public PictureSelector isWithSelectVideoImage(boolean b) { return this; }
    public PictureSelector setSelectMaxFileSize(long size) { this.maxFileSize = size; return this; }
    public PictureSelector setMaxSelectNum(int num) { this.maxSelectNum = num; return this; }
    public PictureSelector setMaxVideoSelectNum(int num) { this.maxVideoSelectNum = num; return this; }
    public PictureSelector isFilterSizeDuration(boolean b) { this.filterSize = b; return this; }
    public PictureSelector setSandboxFileEngine(UriToFileTransformEngine engine) { this.sandboxEngine = engine; return this; }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        // Without a FragmentActivity there is nowhere to attach the result fragment, so the
        // listener just gets onCancel.
        if (!(context instanceof FragmentActivity)) {
            listener.onCancel();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeType == TYPE_ALL) {
            intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType(mimeType == TYPE_VIDEO ? "video/*" : "image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE);
        // Inputs reach the fragment through fields, not arguments; commitAllowingStateLoss lets
        // the add go ahead even after the host saved its state.
        ResultFragment fragment = new ResultFragment();
        fragment.selector = this;
        fragment.listener = listener;
        fragment.intent = intent;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Keeps items in picker order, skipping a gif while gifs are off, a file over maxFileSize
     * while filtering, a video past maxVideoSelectNum, or anything past maxSelectNum. With
     * maxSelectNum 2, gifs off and picks image, gif, image, the first and third are kept.
     */
    ArrayList<LocalMedia> filter(Context ctx, List<Uri> uris) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        int videos = 0;
        for (Uri uri : uris) {
            String type = ctx.getContentResolver().getType(uri);
            long size = 0;
            // An unreadable size stays 0, which always passes the size filter.
            try (Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    size = c.getLong(0);
                }
            } catch (Exception ignored) {
            }
            // A null MIME type counts as neither video nor gif, so only the size and total limits
            // apply.
            boolean video = type != null && type.startsWith("video");
            if ((!gif && "image/gif".equals(type)) || (filterSize && maxFileSize > 0 && size > maxFileSize)
                    || (video && videos >= maxVideoSelectNum) || result.size() >= maxSelectNum) {
                continue;
            }
            videos += video ? 1 : 0;
            LocalMedia media = new LocalMedia(uri.toString(), type, size);
            result.add(media);
        }
        return result;
    }

    /** 发起系统选择并接收结果 */
    public static class ResultFragment extends Fragment {
        private static final int REQUEST = 0x5e1;
        PictureSelector selector;
        OnResultCallbackListener<LocalMedia> listener;
        Intent intent;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment re-created by the FragmentManager has none of these fields and removes
            // itself without starting the picker or calling the listener.
            if (selector == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            try {
                startActivityForResult(intent, REQUEST);
            } catch (Exception e) {
                // If no app handles the intent the start throws and the listener gets onCancel.
                finish(null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST) {
                return;
            }
            List<Uri> uris = new ArrayList<>();
            // Multi-select results arrive in ClipData, while a single pick may come only through
            // getData, so both are checked.
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            ArrayList<LocalMedia> result = uris.isEmpty() ? null : selector.filter(requireContext(), uris);
            // With nothing left after filtering, or no sandbox engine, the result is delivered at
            // once.
            if (result == null || result.isEmpty() || selector.sandboxEngine == null) {
                finish(result);
                return;
            }
            Context ctx = requireContext();
            Handler main = new Handler(Looper.getMainLooper());
            // Counts pending conversions; each callback is posted to the main thread and whichever
            // arrives last delivers the whole list.
            AtomicInteger pending = new AtomicInteger(result.size());
            for (LocalMedia media : result) {
                // Each item's path is its content URI string, so it is parsed back to find the
                // MIME type given to the engine.
                String type = ctx.getContentResolver().getType(Uri.parse(media.getPath()));
                selector.sandboxEngine.onUriToFileAsyncTransform(ctx, media.getPath(), type, (key, path) -> main.post(() -> {
                    media.setSandboxPath(path);
                    if (pending.decrementAndGet() == 0) {
                        finish(result);
                    }
                }));
            }
        }

        private void finish(ArrayList<LocalMedia> result) {
            if (result == null || result.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onResult(result);
            }
            // The fragment removes itself after each delivery, so every forResult call runs one
            // round with its own fragment.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
