/*
 * Entry screen of face capture. It shows an instructional dialog and launches
 * FaceTakePictureActivity for a photo, then previews the file that comes back. On Next it
 * compresses that file, base64-encodes it and uploads it through IDCardViewModel. The view model's
 * LiveData drives the next step. On success, the name and card number are extracted from the
 * response and IDCardFaceActivity opens with them plus the VerifyPhone extra this screen received.
 * On error, a toast is shown. bitmapPath is the link between the capture result and the upload.
 */
package com.prisalin.ydbox.function.ocr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.dialog.bottom.FacePictureDialogUtils;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.common.utils.PictureUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

public class FacePictureActivity extends BaseActivity {

    private static final String TAG = "FacePictureActivity";
    /**
     * Request code that lets onActivityResult recognise the capture screen's result.
     */
    private static final int TAKE_PICTURE = 730;

    private IDCardViewModel viewModel;

    private Button nextView;
    private Button takePictureView;
    private ImageView modelView;
    /**
     * Path of the last captured photo; it is assigned only in onActivityResult and stays null
     * until a capture returns.
     */
    private String bitmapPath;
    @BindView(R.id.tv_face_picture_tip)
    TextView tv_face_picture_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void initView() {
        viewModel = ViewModelProviders.of(this).get(IDCardViewModel.class);
        nextView = findViewById(R.id.face_picture_image_next);
        takePictureView = findViewById(R.id.face_picture_image_start);
        modelView = findViewById(R.id.face_picture_image);
    }

    @Override
    public void initLogic() {
        FacePictureDialogUtils.show(this);
        // The observer is tied to this activity's lifecycle. checkState runs for every emission
        // before the success and error branches.
        viewModel.mIdCardFaceImageLiveData.observe(this, httpState -> {
            checkState(httpState);
            Log.d(TAG, "initLogic: " + httpState.getT());
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                Bundle bundle = new Bundle();
                bundle.putString("VerifyPhone", getIntent().getStringExtra("VerifyPhone"));
                // The response type is not fixed here, so it is serialized to JSON and reparsed as
                // a generic JSONObject to read the name and cardNo keys. A missing key puts null
                // into the bundle.
                String jsonString = FastJsonInstrumentation.toJSONString(httpState.getT());
                JSONObject object = FastJsonInstrumentation.parseObject(jsonString, JSONObject.class);
                String cardNo = object.getString("cardNo");
                bundle.putString("name", object.getString("name"));
                bundle.putString("card_no", cardNo);
                readyGo(IDCardFaceActivity.class, bundle);
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(this, httpState.getMsg());
            }
        });
    }

    @Override
    public void initListener() {
        takePictureView.setOnClickListener((v) -> {
            readyGoForResult(FaceTakePictureActivity.class, TAKE_PICTURE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        nextView.setOnClickListener((v) -> {
            // Compression is applied to the file at bitmapPath with a limit of 1024 * 1024 =
            // 1,048,576. The base64 step then reads from that same path.
            PictureUtils.compressBitmap(bitmapPath, 1024 * 1024);
            String base64 = FileUtils.bitmapToBase64(bitmapPath);
            //请求人脸识别接口
            viewModel.uploadFace(base64);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled captures, other request codes and empty data; only a successful
        // capture sets the path.
        if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE && data != null) {
            bitmapPath = data.getStringExtra(FaceTakePictureActivity.KEY_BITMAP_PATH);
            // After a capture, the photo is shown on black and the take button switches to a gray
            // retake style with new tip text. A second capture then overwrites bitmapPath.
            modelView.setBackgroundColor(Color.BLACK);
            modelView.setImageBitmap(BitmapFactoryInstrumentation.decodeFile(bitmapPath));
            //显示下一步按钮
            nextView.setVisibility(View.VISIBLE);
            takePictureView.setBackgroundResource(R.drawable.bg_button_round_rect_gray_ex);
            takePictureView.setTextColor(getResources().getColor(R.color.color_FF999999));
            takePictureView.setText("重新拍摄");
            tv_face_picture_tip.setText("请确保正面照清晰可识别");

        }
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        UtilsLog.e("回退");
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_picture;
    }
}
