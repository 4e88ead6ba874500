/*
 * Connects the two click handlers of ZXingScanActivity. The constructor finds the chooseImg and
 * cl_closed views in the given root, the decor view by default, and routes clicks through
 * DebouncingOnClickListener to chooseImg and img_closed. unbind clears the listeners and
 * references, and a second call throws IllegalStateException.
 */
package com.prisalin.ydbox.function.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class ZXingScanActivity_ViewBinding implements Unbinder {
    private ZXingScanActivity target;

    private View view7f0900c4;
    private View view7f0900cc;

    public ZXingScanActivity_ViewBinding(ZXingScanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ZXingScanActivity_ViewBinding(final ZXingScanActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the layout; the description string
        // names the bound method in that error.
        view = Utils.findRequiredView(source, R.id.chooseImg, "method 'chooseImg'");
        view7f0900c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseImg(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_closed, "method 'img_closed'");
        view7f0900cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.img_closed(p0);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f0900c4.setOnClickListener(null);
        view7f0900c4 = null;
        view7f0900cc.setOnClickListener(null);
        view7f0900cc = null;
    }
}
