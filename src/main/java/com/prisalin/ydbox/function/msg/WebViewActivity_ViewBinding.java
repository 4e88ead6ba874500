/*
 * Binds a WebViewActivity to its views. The constructor looks up the title text, the web container
 * and the fullscreen container by id into the activity's fields. It then attaches debounced click
 * listeners that forward cl_closed and tv_right clicks to the activity methods of the same names.
 * The fields must be set before WebViewActivity.initView adds its web view to flContainer. unbind
 * clears the fields and listeners once, and a second call throws IllegalStateException.
 */
package com.prisalin.ydbox.function.msg;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Held only so unbind can detach the listener set on the cl_closed view.
   */
  private View view7f0900cc;

  private View view7f090520;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(
      final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_web_container, "field 'flContainer'", FrameLayout.class);
    target.csl_fullScreenView = Utils.findRequiredViewAsType(source, R.id.csl_fullScreenView, "field 'csl_fullScreenView'", ConstraintLayout.class);
    // A required lookup: a missing id fails here, and the quoted description is used in the error
    // text.
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cl_closed(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'tv_right'");
    view7f090520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tv_right(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // Makes unbind single-use, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.flContainer = null;
    target.csl_fullScreenView = null;

    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
    view7f090520.setOnClickListener(null);
    view7f090520 = null;
  }
}
