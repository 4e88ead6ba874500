/*
 * Connects a LoginInfoHistoryActivity to its layout through ButterKnife. The constructor finds the
 * close image, filter image, refresh layout and recycler view under a source view and stores them
 * in the activity's fields. It also attaches click listeners to the filter image and the close
 * container, which call timeFilter and cl_close. The one-argument constructor searches the
 * window's decor view, so the content view must already be set when it runs. unbind undoes all of
 * this once.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.prisalin.ydbox.R;

public class LoginInfoHistoryActivity_ViewBinding implements Unbinder {
  private LoginInfoHistoryActivity target;

  /**
   * Kept so that unbind can detach the listener from the close container, which has no field of
   * its own on the activity.
   */
  private View view7f0900cc;

  /**
   * The filter image is stored here and also in mFilter, so unbind can remove its listener after
   * the field has been cleared.
   */
  private View view7f090205;

  public LoginInfoHistoryActivity_ViewBinding(LoginInfoHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginInfoHistoryActivity_ViewBinding(final LoginInfoHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    target.mCloseImg = Utils.findRequiredViewAsType(source, R.id.img_closed, "field 'mCloseImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_filter, "field 'mFilter' and method 'timeFilter'");
    target.mFilter = Utils.castView(view, R.id.img_filter, "field 'mFilter'", ImageView.class);
    view7f090205 = view;
    // ButterKnife's debouncing listener ignores clicks until the main thread re-enables it, so a
    // quick double tap calls timeFilter only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeFilter(v);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_close'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cl_close(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginInfoHistoryActivity target = this.target;
    // Because target is cleared right after this check, a second call to unbind always throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseImg = null;
    target.mFilter = null;
    target.refreshLayout = null;
    target.recyclerView = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which in turn
    // hold the activity.
    view7f090205.setOnClickListener(null);
    view7f090205 = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
  }
}
