/*
 * Sends clicks on the account-setting screen's R.id.cl_closed view to the activity's cl_closed,
 * with repeat clicks debounced. unbind removes that listener and may be called only once.
 */
package com.prisalin.ydbox.function.register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

// 注册 账户设置页面 ViewBinding
public class SettingCountActivity_ViewBinding implements Unbinder {

  private SettingCountActivity target;

  private View viewS;

  public SettingCountActivity_ViewBinding(SettingCountActivity target) {
    // The window's decor view is the search root, so the close view is found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingCountActivity_ViewBinding(final SettingCountActivity target, View source
  ) {
    this.target = target;

    viewS = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    viewS.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cl_closed(p0);
      }
    });
  }

  @Override public void unbind() {
    SettingCountActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listener releases the anonymous class's reference to the activity.
    viewS.setOnClickListener(null);
    viewS = null;
  }
}
