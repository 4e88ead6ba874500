/*
 * Contract for a media picker: show media as configured, then report through SelectCallback.
 */
package com.prisalin.ydh5.chooser.core;

import android.content.Context;

public interface IMediaSelector {
    void selectMedia(Context context, SelectMediaConfig selectMediaConfig, SelectCallback selectCallback);
}
