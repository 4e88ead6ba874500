/*
 * Binds the verify-code screen to its layout: it looks up three required views under a root view,
 * stores them in the activity's fields, and sends clicks on R.id.cl_closed to target.cl_closed.
 * unbind undoes this and may be called only once.
 */
package com.prisalin.ydbox.function.register;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.wedgit.VerifyCodeView;

// 注册验证码页面 ViewBinding
public class RegisterVerifyActivity_ViewBinding implements Unbinder {

  private RegisterVerifyActivity target;

  private View viewS;

  public RegisterVerifyActivity_ViewBinding(RegisterVerifyActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterVerifyActivity_ViewBinding(final RegisterVerifyActivity target,
      View source) {
    this.target = target;

    // If a view is missing or has another type, findRequiredViewAsType throws, and the message
    // names the field.
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.tv_count_down = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tv_count_down'", TextView.class);
    target.verify_code_view = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'verify_code_view'", VerifyCodeView.class);
    viewS = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    // The debouncing listener drops a click that comes right after another, so cl_closed is not
    // run twice by a double tap.
    viewS.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cl_closed(p0);
      }
    });
  }

  @Override public void unbind() {
    RegisterVerifyActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_hint = null;
    target.tv_count_down = null;
    target.verify_code_view= null;

    // Removing the listener also drops the anonymous class, which holds a reference to the
    // activity.
    viewS.setOnClickListener(null);
    viewS = null;
  }
}
