/*
 * Receives a picker's outcome: the chosen URIs through onResult, or onCancel when nothing was
 * picked.
 */
package com.prisalin.ydh5.chooser.core;

import android.net.Uri;

/**
 * 回调
 */
public interface SelectCallback {
    void onResult(Uri imgUri[]);
    void onCancel();
}
