/*
 * Builds its view in onCreateView, which runs before onStart, so bindView has the inflated layout
 * before the window is sized and placed. show adds it under getFragmentTag, and dismissDialog
 * closes it only while attached.
 */
package com.prisalin.ydbox.common.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base for dialog fragments: subclasses give the layout, bind its views, and may set the window
 * size, the position (Local) and whether back / outside touches cancel.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Each position maps to a Gravity constant that onStart writes into the window attributes.
     */
    public enum Local {
        TOP(Gravity.TOP), CENTER(Gravity.CENTER), BOTTOM(Gravity.BOTTOM);

        final int gravity;

        Local(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * Read at every onStart, so setLocal must come before show, or before the next start, to take
     * effect.
     */
    private Local local = Local.CENTER;

    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    protected boolean isCancel() {
        return true;
    }

    public int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Two instances of one subclass share this tag unless it is overridden.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    public void setLocal(Local local) {
        this.local = local;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // A window feature must be requested before content is set, and the dialog gets this
            // view as content after onCreateView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // DialogFragment's setCancelable governs both back presses and outside touches.
        setCancelable(isCancel());
        View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so window setup is
        // skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Defaults are WRAP_CONTENT; e.g. a MATCH_PARENT width with BOTTOM gives a full-width
            // bottom sheet.
            params.width = getWidth();
            params.height = getHeight();
            params.gravity = local.gravity;
            window.setAttributes(params);
        }
    }

    public void show(FragmentManager manager) {
        show(manager, getFragmentTag());
    }

    public void dismissDialog() {
        // Allowing state loss lets a dialog close from callbacks that arrive after onSaveInstanceState.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
