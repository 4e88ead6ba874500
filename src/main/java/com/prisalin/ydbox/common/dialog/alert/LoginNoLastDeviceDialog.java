/*
 * Full-screen transparent dialog with a white card whose text setContent sets. Sure dismisses and
 * then calls the listener, if one is set; close only dismisses. ButterKnife binds the views and
 * routes both clicks.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.BackGroundUtils;

/**
 * Tells the user that this device is not the one last used; sure hands over to the listener
 * (which goes on to the device binding), close only dismisses.
 */
public class LoginNoLastDeviceDialog extends Dialog {

    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;
    @BindView(R.id.tv_detail)
    TextView tv_detail;
    @BindView(R.id.tv_close)
    TextView tvClose;

    /**
     * Optional. It is package-private, so code in this package can also set it directly.
     */
    Listener listener;

    public LoginNoLastDeviceDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dlg_login_no_last_device);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cl_parent.setBackground(BackGroundUtils.setBackgroupForDynamic(20, "#ffffff", "#ffffff"));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        tv_detail.setText(content);
    }

    @OnClick(R.id.tv_sure)
    void tv_sure() {
        // Dismissing first means the dialog is closed whatever the listener does afterwards, even
        // if it throws.
        dismiss();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @OnClick(R.id.tv_close)
    void tv_close() {
        dismiss();
    }

    public interface Listener {
        void onComplete();
    }
}
