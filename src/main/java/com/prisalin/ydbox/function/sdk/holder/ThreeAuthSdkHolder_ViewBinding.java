/*
 * Connects ThreeAuthSdkHolder's view fields and its click handler to views found by id in the item
 * view, and undoes this in unbind. The constructor requires each view to exist with the expected
 * type. It keeps the img_check view so its listener can be removed later. Clicks on that view go
 * through a debouncing listener to on_img_check.
 */
package com.prisalin.ydbox.function.sdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prisalin.ydbox.R;

public class ThreeAuthSdkHolder_ViewBinding implements Unbinder {
    private ThreeAuthSdkHolder target;

    /**
     * Holds the img_check view only so that unbind can detach its click listener.
     */
    private View view7f090201;

    public ThreeAuthSdkHolder_ViewBinding(final ThreeAuthSdkHolder target, View source) {
        this.target = target;

        View view;
        target.simpleDraweeView = Utils.findRequiredViewAsType(source, R.id.simpleDraweeView, "field 'simpleDraweeView'", SimpleDraweeView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
        // Fails when the id is missing. The description string names the field and method in that
        // error message.
        view = Utils.findRequiredView(source, R.id.img_check, "field 'img_check' and method 'on_img_check'");
        target.img_check = Utils.castView(view, R.id.img_check, "field 'img_check'", ImageView.class);
        view7f090201 = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so
        // rapid taps do not run the selection twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on_img_check(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ThreeAuthSdkHolder target = this.target;
        // target is set to null on the first call, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleDraweeView = null;
        target.tv_name = null;
        target.tv_company = null;
        target.img_check = null;

        // Removing the listener stops the view from keeping a reference to the holder once it is
        // unbound.
        view7f090201.setOnClickListener(null);
        view7f090201 = null;

    }
}
