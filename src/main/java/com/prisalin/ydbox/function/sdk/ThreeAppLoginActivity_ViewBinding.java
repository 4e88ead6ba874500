/*
 * Wires ThreeAppLoginActivity's annotated fields and click handlers to the views of its layout,
 * and undoes the wiring on unbind. The constructor finds each id under the given root, casts it to
 * the field type, and attaches listeners to the two buttons that call tv_three_app_login and
 * on_tv_app_auth_refuse. unbind nulls the fields and detaches those listeners.
 */
package com.prisalin.ydbox.function.sdk;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class ThreeAppLoginActivity_ViewBinding implements Unbinder {
	private ThreeAppLoginActivity target;

	/**
	 * Kept so unbind can still detach the listeners after the target's fields are cleared.
	 */
	private View authSureView;
	private View authRefuseView;

	public ThreeAppLoginActivity_ViewBinding(ThreeAppLoginActivity target) {
		// Binding from the activity alone uses its decor view as the root for lookups.
		this(target, target.getWindow().getDecorView());
	}

	public ThreeAppLoginActivity_ViewBinding(final ThreeAppLoginActivity target, View source) {
		this.target = target;

		// If an id is missing, the lookup throws IllegalStateException naming the field from the
		// description string.
		target.tv_app_name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tv_app_name'", TextView.class);
		View view = Utils.findRequiredView(source, R.id.tv_app_auth_sure, "field 'tv_app_auth_sure' and method 'tv_three_app_login'");
		target.tv_app_auth_sure = Utils.castView(view, R.id.tv_app_auth_sure, "field 'tv_app_auth_sure'", Button.class);
		authSureView = view;
		// The debouncing listener filters rapid repeat clicks before calling the handler.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.tv_three_app_login(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_app_auth_refuse, "field 'tv_app_auth_refuse' and method 'on_tv_app_auth_refuse'");
		target.tv_app_auth_refuse = Utils.castView(view, R.id.tv_app_auth_refuse, "field 'tv_app_auth_refuse'", Button.class);
		authRefuseView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.on_tv_app_auth_refuse(p0);
			}
		});
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		ThreeAppLoginActivity target = this.target;
		// A second unbind throws, because the first one clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_app_name = null;
		target.tv_app_auth_sure = null;
		target.tv_app_auth_refuse = null;
		target.recyclerView = null;

		authSureView.setOnClickListener(null);
		authSureView = null;
		authRefuseView.setOnClickListener(null);
		authRefuseView = null;
	}
}
