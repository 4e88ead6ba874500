/*
 * Connects the activity's cl_closed view to its cl_closed method through a debouncing click
 * listener, and removes that listener again in unbind.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

/**
 * 绑定GesturePsdActivity的关闭按钮点击事件
 */
public class GesturePsdActivity_ViewBinding implements Unbinder {

    private GesturePsdActivity target;

    /**
     * Kept so that unbind can detach the listener and release the view.
     */
    private View view7f0900cc;

    public GesturePsdActivity_ViewBinding(GesturePsdActivity target) {
        // Without a source view, the window's decor view is the root searched for the bound id.
        this(target, target.getWindow().getDecorView());
    }

    public GesturePsdActivity_ViewBinding(final GesturePsdActivity target, View source) {
        this.target = target;

        View view;

        // findRequiredView fails if cl_closed is absent from the layout, so a missing view
        // surfaces at bind time.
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
    public void unbind() {
        // A second unbind throws, because target is set to null on the first call.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        this.view7f0900cc.setOnClickListener(null);
        this.view7f0900cc = null;
    }
}
