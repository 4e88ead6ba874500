/*
 * Serves the picture selector's image engine by loading each URL into its ImageView with Glide.
 * One shared instance is handed out, since the class keeps no state.
 */
package com.prisalin.ydh5.chooser.selector;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisalin.picture.lib.engine.ImageEngine;

/**
 * 用 Glide 加载图片
 */
public class GlideEngine implements ImageEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }
}
