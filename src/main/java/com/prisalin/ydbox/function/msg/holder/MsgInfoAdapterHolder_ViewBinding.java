/*
 * Butter Knife binding for MsgInfoAdapterHolder. The constructor looks up the five views by id and
 * fails immediately if any is missing. Clicks on the content card are routed to on_csl_content
 * through a debouncing listener. unbind reverses this once by nulling the fields and detaching the
 * click listener; a second call throws.
 */
package com.prisalin.ydbox.function.msg.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class MsgInfoAdapterHolder_ViewBinding implements Unbinder {
    private MsgInfoAdapterHolder target;

    /**
     * Kept only so that unbind can remove the click listener from the card.
     */
    private View view7f090101;

    @UiThread
    public MsgInfoAdapterHolder_ViewBinding(final MsgInfoAdapterHolder target, View source) {
        this.target = target;

        View view;
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        // The card is looked up once and serves as both the bound field and the click target.
        view = Utils.findRequiredView(source, R.id.csl_content, "field 'csl_content' and method 'on_csl_content'");
        target.csl_content = Utils.castView(view, R.id.csl_content, "field 'csl_content'", ConstraintLayout.class);
        view7f090101 = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs
        // on_csl_content once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on_csl_content(p0);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_read_flag = Utils.findRequiredViewAsType(source, R.id.tv_read_flag, "field 'tv_read_flag'", TextView.class);
        target.tv_title_second = Utils.findRequiredViewAsType(source, R.id.tv_title_second, "field 'tv_title_second'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgInfoAdapterHolder target = this.target;
        // Guards against unbinding twice; the target reference is cleared just below, before the
        // fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_time = null;
        target.csl_content = null;
        target.tv_title = null;
        target.tv_read_flag = null;
        target.tv_title_second = null;

        view7f090101.setOnClickListener(null);
        view7f090101 = null;
    }
}
