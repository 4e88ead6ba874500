/*
 * Butter Knife binding for FacePictureActivity: it binds the tip text view and wires the close
 * control to cl_closed through a debouncing click listener. unbind clears both and may run only
 * once.
 */
package com.prisalin.ydbox.function.ocr;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class FacePictureActivity_ViewBinding implements Unbinder {
    private FacePictureActivity target;

    /**
     * Held so that unbind can detach the close listener.
     */
    private View view7f0900cc;

    @UiThread
    public FacePictureActivity_ViewBinding(FacePictureActivity target) {
        // The single-argument form binds against the window's decor view, so the content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FacePictureActivity_ViewBinding(final FacePictureActivity target, View source) {
        this.target = target;

        View view;
        target.tv_face_picture_tip = Utils.findRequiredViewAsType(source, R.id.tv_face_picture_tip, "field 'tv_face_picture_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
        view7f0900cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cl_closed(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FacePictureActivity target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_face_picture_tip = null;

        view7f0900cc.setOnClickListener(null);
        view7f0900cc = null;
    }
}
