/*
 * Binds FaceResultActivity's btn_finish and cl_closed fields to their views and forwards their
 * clicks to on_finish and on_cl_closed through debounced listeners. Each view must exist and have
 * the declared type, since findRequiredView and castView check both. unbind clears the activity's
 * fields and detaches both listeners, and throws if called twice.
 */
package com.prisalin.ydbox.function.register;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class FaceResultActivity_ViewBinding implements Unbinder {
  private FaceResultActivity target;

  private View btnFinishView;

  private View clClosedView;

  public FaceResultActivity_ViewBinding(FaceResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaceResultActivity_ViewBinding(final FaceResultActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btn_finish' and method 'on_finish'");
    target.btn_finish = Utils.castView(view, R.id.btn_finish, "field 'btn_finish'", Button.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_finish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_closed, "field 'cl_closed' and method 'on_cl_closed'");
    target.cl_closed = Utils.castView(view, R.id.cl_closed, "field 'cl_closed'", ConstraintLayout.class);
    clClosedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_cl_closed(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local lets its fields be nulled after this.target is cleared.
    FaceResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's bound fields are nulled so it no longer holds the views after unbinding.
    target.btn_finish = null;
    target.cl_closed = null;

    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    clClosedView.setOnClickListener(null);
    clClosedView = null;
  }
}
