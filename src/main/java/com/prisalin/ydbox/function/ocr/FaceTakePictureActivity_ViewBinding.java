/*
 * Butter Knife binding for FaceTakePictureActivity. It binds no fields, only the close control,
 * whose debounced click calls cl_closed. unbind detaches that listener and throws if called twice.
 */
package com.prisalin.ydbox.function.ocr;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class FaceTakePictureActivity_ViewBinding implements Unbinder {
    private FaceTakePictureActivity target;

    /**
     * Held only so that unbind can remove the close listener.
     */
    private View view7f0900cc;

    @UiThread
    public FaceTakePictureActivity_ViewBinding(FaceTakePictureActivity target) {
        // Binds against the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FaceTakePictureActivity_ViewBinding(final FaceTakePictureActivity target, View source) {
        this.target = target;

        View view;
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
        FaceTakePictureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f0900cc.setOnClickListener(null);
        view7f0900cc = null;
    }
}
