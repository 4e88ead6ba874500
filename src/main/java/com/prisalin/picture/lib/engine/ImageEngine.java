package com.prisalin.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
