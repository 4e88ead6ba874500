/*
 * Connects AdStartingActivity's two views to its fields and click handlers, and undoes that on
 * unbind. The constructor looks up each view under the given root, stores it in the activity field
 * and keeps it as a click target. It then attaches a debouncing listener that forwards to
 * onSimpleDraweeView or on_count_down. unbind clears the fields and listeners so the views stop
 * referring to the activity; a second call throws.
 */
package com.prisalin.ydbox.function.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prisalin.ydbox.R;

public class AdStartingActivity_ViewBinding implements Unbinder {
  private AdStartingActivity target;

  private View simpleDraweeViewClickTarget;

  private View tvCountDownClickTarget;

  public AdStartingActivity_ViewBinding(AdStartingActivity target) {
    // Uses the window's decor view as the root, so both ids must exist in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public AdStartingActivity_ViewBinding(final AdStartingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and this text names what needed the view.
    view = Utils.findRequiredView(source, R.id.simpleDraweeView, "field 'simpleDraweeView' and method 'onSimpleDraweeView'");
    target.simpleDraweeView = Utils.castView(view, R.id.simpleDraweeView, "field 'simpleDraweeView'", SimpleDraweeView.class);
    simpleDraweeViewClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSimpleDraweeView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_count_down, "field 'tv_count_down' and method 'on_count_down'");
    target.tv_count_down = Utils.castView(view, R.id.tv_count_down, "field 'tv_count_down'", TextView.class);
    tvCountDownClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.on_count_down(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AdStartingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleDraweeView = null;
    target.tv_count_down = null;

    simpleDraweeViewClickTarget.setOnClickListener(null);
    simpleDraweeViewClickTarget = null;
    tvCountDownClickTarget.setOnClickListener(null);
    tvCountDownClickTarget = null;
  }
}
