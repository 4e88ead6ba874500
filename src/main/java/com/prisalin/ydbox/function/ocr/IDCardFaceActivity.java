/*
 * Entry screen for ID card capture. It shows a tip dialog and the expected name and card number
 * from its extras, then launches IDCardActivity for a result. The extras from a successful result,
 * plus the VerifyPhone value from this screen's own Intent, are passed on to
 * IDCardConfirmActivity.
 */
package com.prisalin.ydbox.function.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.dialog.bottom.FacePictureDialogUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

/**
 * 身份证图片展示界面
 */
public class IDCardFaceActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches for the IDCardActivity result.
     */
    private static final int TAKE_PICTURE = 730;

    private TextView tvTips;

    /**
     * Extra keys this screen reads for the expected name and card number.
     */
    public static final String NAME ="name";
    public static final String CARD_NO ="card_no";

    @Override
    public int getLayoutId() {
        return R.layout.activity_id_card_picture;
    }

    @Override
    public void initView() {
        tvTips = findViewById(R.id.tv_tips);
    }

    @Override
    public void initListener() {
        findViewById(R.id.id_card_face_image_start).setOnClickListener(v -> {
            readyGoForResult(IDCardActivity.class, TAKE_PICTURE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.id_card_face_example).setOnClickListener(v -> {
            FacePictureDialogUtils.showIdCardTip(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void initLogic() {
        FacePictureDialogUtils.showIdCardTip(this);
        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            String idCardNo = bundle.getString(CARD_NO);
            String idName = bundle.getString(NAME);
            // Missing values show as empty text in the tip instead of null.
            idCardNo = TextUtils.isEmpty(idCardNo) ? "" : idCardNo;
            idName = TextUtils.isEmpty(idName) ? "" : idName;
            String tips = "（姓名："+idName+"，证件号："+idCardNo+")";
            tvTips.setText(tips);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                // The capture result's extras are copied, so the confirm screen reads them with
                // the IDCardActivity keys.
                Bundle bundle = new Bundle(data.getExtras());
                bundle.putString("VerifyPhone",getIntent().getStringExtra("VerifyPhone"));
                readyGo(IDCardConfirmActivity.class, bundle);
            }
        }
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View v) {
        UtilsLog.e("回退");
        finish();
    }
}
