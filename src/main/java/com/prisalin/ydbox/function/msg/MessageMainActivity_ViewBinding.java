/*
 * Binds a MessageMainActivity to its view tree. The constructor looks up the refresh layout and
 * the recycler view by id into the activity's fields. It then attaches debounced click listeners
 * that forward img_right clicks to the activity's img_right method and cl_closed clicks to
 * img_closed. unbind undoes this once, nulling both fields and detaching both listeners; a second
 * call throws.
 */
package com.prisalin.ydbox.function.msg;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.prisalin.ydbox.R;

public class MessageMainActivity_ViewBinding implements Unbinder {
  private MessageMainActivity target;

  /**
   * Held only so unbind can detach the click listener set on img_right.
   */
  private View view7f09020d;

  private View view7f0900cc;

  @UiThread
  public MessageMainActivity_ViewBinding(MessageMainActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageMainActivity_ViewBinding(
      final MessageMainActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // A required lookup: a missing id fails here, and the quoted description is used in the error
    // text.
    view = Utils.findRequiredView(source, R.id.img_right, "method 'img_right'");
    view7f09020d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.img_right(clicked);
      }
    });
    // The cl_closed view is wired to the activity's img_closed method, not to a method of the same
    // name.
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'img_closed'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.img_closed(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageMainActivity target = this.target;
    // Makes unbind single-use, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;

    view7f09020d.setOnClickListener(null);
    view7f09020d = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
  }
}
