/*
 * Binds the close view found in a given view tree to AccountActivity.cl_closed with a debouncing
 * click listener, and removes that listener again on unbind.
 */
package com.prisalin.ydbox.function.home.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View viewClClosed;

  public AccountActivity_ViewBinding(AccountActivity target) {
    // Uses the activity window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the view is missing from the tree.
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    viewClClosed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cl_closed(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewClClosed.setOnClickListener(null);
    viewClClosed = null;
  }
}
