/*
 * Fills the screen with a transparent window around a white card whose text setMsg replaces; the
 * card closes on sure.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.BackGroundUtils;

/**
 * Reports a failed DingTalk authorization with the reason DingTalk gave; sure dismisses.
 */
public class DingDingAuthFailDialog extends Dialog {

    private final TextView tvDetail;

    public DingDingAuthFailDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dlg_ding_ding_auth_fail);
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The card gets a white background from BackGroundUtils with 20 as the first argument, the
        // same call FingerDialog and LoginNoLastDeviceDialog use for their cards.
        findViewById(R.id.cl_parent).setBackground(BackGroundUtils.setBackgroupForDynamic(20, "#ffffff", "#ffffff"));
        tvDetail = findViewById(R.id.tv_detail);
        findViewById(R.id.tv_sure).setOnClickListener(v -> dismiss());
    }

    /**
     * Can be called before or after show; a null msg leaves the text empty.
     */
    public void setMsg(String msg) {
        tvDetail.setText(msg);
    }
}
