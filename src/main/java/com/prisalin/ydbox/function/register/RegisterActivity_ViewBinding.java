/*
 * Connects the activity's close view, R.id.cl_closed, to its cl_closed method through
 * ButterKnife's debouncing click listener, and undoes that link in unbind. The one-argument
 * constructor searches from the window decor view. findRequiredView throws when the view is
 * missing.
 */
package com.prisalin.ydbox.function.register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    private View view7f0900cc;

    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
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
    public void unbind() {
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f0900cc.setOnClickListener(null);
        view7f0900cc = null;
    }
}
