/*
 * Connects a LoginInfoHistoryDateFilterActivity to its layout through ButterKnife. The constructor
 * binds the two date labels and the filter button to the activity's fields. It attaches debounced
 * click listeners to the filter button, the close container and the start-time and end-time rows,
 * and these call clickFilter, cl_closed, cl_start_time and cl_end_time. unbind clears the fields
 * and the listeners, and it works only once.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class LoginInfoHistoryDateFilterActivity_ViewBinding implements Unbinder {
  private LoginInfoHistoryDateFilterActivity target;

  /**
   * The filter button, kept both here and in btn_filter so its listener can be removed in unbind.
   */
  private View view7f090092;

  /**
   * The close container, which has no activity field; this reference is the only one available for
   * unbinding.
   */
  private View view7f0900cc;

  /**
   * The start-time row, held only so unbind can detach its click listener.
   */
  private View view7f0900db;

  /**
   * The end-time row, held only so unbind can detach its click listener.
   */
  private View view7f0900cf;

  public LoginInfoHistoryDateFilterActivity_ViewBinding(
      LoginInfoHistoryDateFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginInfoHistoryDateFilterActivity_ViewBinding(
      final LoginInfoHistoryDateFilterActivity target, View source) {
    this.target = target;

    View view;
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    // One lookup serves both the btn_filter field and the clickFilter listener; the description
    // names both in case the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btn_filter' and method 'clickFilter'");
    target.btn_filter = Utils.castView(view, R.id.btn_filter, "field 'btn_filter'", Button.class);
    view7f090092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFilter(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cl_closed(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_start_time, "method 'cl_start_time'");
    view7f0900db = view;
    // Debounced like the other rows, so a double tap cannot open the date dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cl_start_time(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_end_time, "method 'cl_end_time'");
    view7f0900cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cl_end_time(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginInfoHistoryDateFilterActivity target = this.target;
    // Clearing target right after this check makes any repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_start_time = null;
    target.tv_end_time = null;
    target.btn_filter = null;

    // Each listener is removed before its reference is cleared, so no view keeps a path back to
    // the activity.
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
    view7f0900db.setOnClickListener(null);
    view7f0900db = null;
    view7f0900cf.setOnClickListener(null);
    view7f0900cf = null;
  }
}
