/*
 * Full-screen transparent dialog whose card and buttons get their backgrounds from
 * BackGroundUtils. ButterKnife binds the views and routes the clicks, so binding must happen after
 * setContentView, as the constructor does. Close and cancel only dismiss; sure starts a settings
 * screen in a new task and then dismisses.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

/**
 * Shown when the device has no fingerprint enrolled: sure opens the system settings to enroll one,
 * cancel and close only dismiss.
 */
public class FingerDialog extends Dialog {

    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;
    @BindView(R.id.tv_close)
    TextView tv_close;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.cl_func)
    ConstraintLayout cl_func;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_sure)
    TextView tv_sure;

    public FingerDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dlg_finger);
        // Must follow setContentView, because ButterKnife looks up the bound views in the layout
        // just set.
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cl_parent.setBackground(BackGroundUtils.setBackgroupForDynamic(20, "#ffffff", "#ffffff"));
        // Same corner scheme as RegiterNoticeDialog: the two buttons follow the card's lower edge.
        cl_func.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(new float[]{0, 0, 0, 0, 20, 20, 20, 20}, R.color.color_FFFFFF, R.color.color_FFFFFF, 0));
        // Of the eight values, cl_func sets the last four to 20. Cancel keeps only the last pair
        // and sure only the pair before it, so the two buttons together round the same corners as
        // the bar behind them.
        tv_cancel.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(new float[]{0, 0, 0, 0, 0, 0, 20, 20}, R.color.color_FFFFFF, R.color.color_FFFFFF, 0));
        // Sure is drawn in the theme colour, cancel in white.
        tv_sure.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(new float[]{0, 0, 0, 0, 20, 20, 0, 0}, R.color.color_theme, R.color.color_theme, 0));
    }

    @OnClick(R.id.tv_close)
    void on_close() {
        dismiss();
    }

    @OnClick(R.id.tv_cancel)
    void on_cancel() {
        dismiss();
    }

    @OnClick(R.id.tv_sure)
    void on_sure() {
        // From Android 9 (API 28) the fingerprint enroll screen is requested directly; older
        // systems get the security settings page.
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Settings.ACTION_FINGERPRINT_ENROLL : Settings.ACTION_SECURITY_SETTINGS);
        // Needed because getContext() may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            // Some systems have no enroll screen; the general settings page is the fallback.
            UtilsLog.e(e.getMessage(), e);
            getContext().startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Reached once one of the two settings screens has been started, so the dialog does not
        // stay over it.
        dismiss();
    }
}
