/*
 * Shows a full-screen warning card with a close button and a confirm button; confirming notifies a
 * caller-supplied Listener before the dialog is dismissed. The constructor inflates and binds the
 * layout, makes the window background transparent and then styles the card and both buttons.
 * Tapping close or the cl_super_parent view simply dismisses the dialog.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

public class WarningDialog extends Dialog {

    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;
    @BindView(R.id.tv_close)
    TextView tv_close;
    @BindView(R.id.tv_sure)
    TextView tv_sure;

    Listener listener;

    public WarningDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dlg_warning);
        // Binding must come after setContentView because initData reads cl_parent, tv_close and
        // tv_sure.
        ButterKnife.bind(this);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        View view = findViewById(R.id.design_bottom_sheet);
        if (view != null) {
           view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initData();
    }

    private void initData() {
        cl_parent.setBackground(BackGroundUtils.setBackgroupForDynamic(20,"#ffffff","#ffffff"));
        tv_close.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(20, R.color.white, R.color.white));
        tv_sure.setBackground(BackGroundUtils.setSelectorForDynamic(20, R.color.white, R.color.white));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.tv_close)
    void on_close() {
        dismiss();
        UtilsLog.e("取消");
    }

    @OnClick(R.id.tv_sure)
    void on_sure() {
        UtilsLog.e("确定");
       // listener is used without a null check, so setListener must be called before the confirm
       // button can be tapped; onComplete runs while the dialog is still showing.
       listener.onComplete();
       dismiss();
    }

    @OnClick(R.id.cl_super_parent)
    void cl_super_parent() {
        dismiss();
    }

    public interface Listener {
        void onComplete();
    }

}
