/*
 * Shows a QR code for a download link. initLogic observes the view model's download URL result and
 * then requests it. On success, the URL is encoded on an IO thread into a black square bitmap and
 * set on iv_logo on the main thread. Failures of the request or of the encoding appear as toasts.
 * The encoding subscription is added to the compositeDisposable from BaseActivity.
 */
package com.prisalin.ydbox.function.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.zxing.core.BGAQRCodeUtil;
import com.prisalin.ydbox.common.zxing.view.QRCodeEncoder;
import com.prisalin.ydbox.function.user.UserViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SharedActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_shared;
    }

    private UserViewModel mViewModel;

    private ImageView ivLogo;
    @Override
    public void initView() {
        mViewModel = ViewModelProviders.of(this)
                .get(UserViewModel.class);
        // ivLogo must be set here before a QR bitmap can be delivered to it.
        ivLogo = findViewById(R.id.iv_logo);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLogic() {
        // The observer is registered before downLoadUrl() is called on the next line.
        mViewModel.mDownLoadUrlLiveData.observe(this, httpState -> {
            checkState(httpState);
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                createEnglishQrCode(httpState.getT());
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(this, httpState.getMsg());
            }
        });

        mViewModel.downLoadUrl();
    }

    private void createEnglishQrCode(String url) {
        // The map ignores t and uses url, which holds the same value. dp2px turns 360dp into
        // pixels for the screen density, so at density 2 the bitmap is 720 pixels per side.
        // Encoding runs on the IO scheduler, and the result is delivered on the main thread.
        Single.just(url)
                .compose(s -> s.map(t -> QRCodeEncoder.syncEncodeQRCode(url, BGAQRCodeUtil.dp2px(this, 360.0F), ContextCompat.getColor(this, R.color.black))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the base class's compositeDisposable rather
                        // than in this method.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // This runs on the main thread because of observeOn, so setting the bitmap
                        // on the view is allowed here.
                        ivLogo.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers only encoding failures. Failures of the URL request are handled
                        // by the LiveData observer.
                        ToastUtils.showShortToast(SharedActivity.this, "生成二维码失败");
                    }
                });
    }
}
