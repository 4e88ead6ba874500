/*
 * Shows a six-character dynamic code in six cells with a countdown bar and reports countdown
 * events to a listener. setDynamicPassword stores the code and redraws: a code of exactly six
 * characters is shown digit by digit and starts a fresh countdown, while an empty or wrong-length
 * code, or any code when EmployeeUtils.isSalesman() is true, shows grey asterisks without starting
 * one. The countdown is an RxJava interval delivered on the main thread; it fills the bar, signals
 * onNext when nextTime seconds remain and onComplete when it runs out. stop disposes the running
 * countdown.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.constant.EmployeeUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DynamicPasswordView extends FrameLayout {

    /**
     * Countdown length in seconds and also the progress bar maximum.
     */
    public static final int DEFAULT_REST_TIME = 30; //秒
    /**
     * The listener's onNext fires when the remaining-seconds value equals this, i.e. 20 seconds
     * into a 30-second run.
     */
    private static final int DEFAULT_NEXT_TIME = 10; //秒
    private static final int DYNAMIC_PASSWORD_COUNT = 6;
    private ProgressBar progressBar;
    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;
    private TextView tvNum4;
    private TextView tvNum5;
    private TextView tvNum6;

    private OnStateChangeListener onStateChangeListener;
    /**
     * Holds the countdown subscription; cleared before each new countdown so only one runs at a
     * time.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private int restTime = DEFAULT_REST_TIME;  //进度条持续时间 倒计时时长
    private int nextTime = DEFAULT_NEXT_TIME;  // 下次获取时间
    private String dynamicPassword = null;   //后台返回的动态密码
    /**
     * Latest countdown subscription, disposed by stop.
     */
    private Disposable mDisposable;

    public interface OnStateChangeListener {

        void onError(String errorMsg); //失败时消息

        void onComplete(String dynamicPassword); //完成之后消息

        void onSubscribe(Disposable disposable); //使用

        void onNext(); //下一条
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public DynamicPasswordView(Context context) {
        this(context, null);
    }

    public DynamicPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater instanceof LayoutInflater) {
            XMLParseInstrumentation.inflate((LayoutInflater) inflater, R.layout.view_dynamic_password, this);
        } else {
            inflater.inflate(R.layout.view_dynamic_password, this);
        }
        // initView must run before initLogic, which writes to the cells and the progress bar.
        initView();
        initTypeArray(context, attrs, defStyleAttr);
        initLogic();
    }

    private void initTypeArray(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    private void initView() {
        tvNum1 = findViewById(R.id.tv_num_1);
        tvNum2 = findViewById(R.id.tv_num_2);
        tvNum3 = findViewById(R.id.tv_num_3);
        tvNum4 = findViewById(R.id.tv_num_4);
        tvNum5 = findViewById(R.id.tv_num_5);
        tvNum6 = findViewById(R.id.tv_num_6);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMax(restTime); //设置进度条最大值
    }

    /**
     * 初始化具体的逻辑
     */
    private void initLogic() {
        setDynamicNumber();
    }

    //设置动态数字显示
    private void setDynamicNumber() {
        // For example "12345" or null is masked; only exactly six characters can be shown.
        if (TextUtils.isEmpty(dynamicPassword)||dynamicPassword.length() != DYNAMIC_PASSWORD_COUNT) {
            showDisableView();
        } else {
            // When EmployeeUtils.isSalesman() is true the view stays masked and no countdown
            // starts, even with a valid code.
            if (!EmployeeUtils.isSalesman()) {
                showEnableView();
            } else {
                showDisableView();
            }
        }
        // When called on the main thread this reset runs before the countdown's first tick, which
        // is queued through observeOn.
        progressBar.setProgress(0);
    }

    //展示无效
    private void showDisableView() {
        // Leaves a countdown that is already running untouched; it keeps updating the bar until it
        // ends or stop is called.
        tvNum1.setText("*");
        tvNum1.setBackgroundResource(R.color.color_DDDDDD);
        tvNum2.setText("*");
        tvNum2.setBackgroundResource(R.color.color_DDDDDD);
        tvNum3.setText("*");
        tvNum3.setBackgroundResource(R.color.color_DDDDDD);
        tvNum4.setText("*");
        tvNum4.setBackgroundResource(R.color.color_DDDDDD);
        tvNum5.setText("*");
        tvNum5.setBackgroundResource(R.color.color_DDDDDD);
        tvNum6.setText("*");
        tvNum6.setBackgroundResource(R.color.color_DDDDDD);
        progressBar.setProgress(0);
    }

    //展示可用状态
    private void showEnableView() {
        // Indexes 0 to 5 are in range because setDynamicNumber only gets here with a six-character
        // code.
        tvNum1.setText(String.valueOf(dynamicPassword.charAt(0)));
        tvNum1.setBackgroundResource(R.drawable.shape_dynamic_password);
        tvNum2.setText(String.valueOf(dynamicPassword.charAt(1)));
        tvNum2.setBackgroundResource(R.drawable.shape_dynamic_password);
        tvNum3.setText(String.valueOf(dynamicPassword.charAt(2)));
        tvNum3.setBackgroundResource(R.drawable.shape_dynamic_password);
        tvNum4.setText(String.valueOf(dynamicPassword.charAt(3)));
        tvNum4.setBackgroundResource(R.drawable.shape_dynamic_password);
        tvNum5.setText(String.valueOf(dynamicPassword.charAt(4)));
        tvNum5.setBackgroundResource(R.drawable.shape_dynamic_password);
        tvNum6.setText(String.valueOf(dynamicPassword.charAt(5)));
        tvNum6.setBackgroundResource(R.drawable.shape_dynamic_password);
        //开始倒计时
        timeCountDown();
    }

    /**
     * 倒计时
     */
    private void timeCountDown() {
        compositeDisposable.clear();
        // With restTime 30 this emits 30, 29, ... 1, one per second starting at once; take stops
        // after 30 values and then calls onComplete.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(l -> restTime - l.intValue())
                .take(restTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//将事件处理切换到主线程
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        compositeDisposable.addAll(d);
                        if (onStateChangeListener != null) {
                            // Runs when subscribe is called, before any tick, so a listener set
                            // beforehand gets the disposable at once.
                            onStateChangeListener.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(Integer integers) {
                        // The bar shows elapsed seconds: 0 on the first tick up to 29 on the last,
                        // against a maximum of 30.
                        progressBar.setProgress(restTime - integers);
                        //检测当前值为多少,是否到达另外一次获取值的状态
                        if (integers == nextTime && onStateChangeListener != null) {
                            onStateChangeListener.onNext();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onStateChangeListener != null) {
                            onStateChangeListener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (onStateChangeListener != null) {
                            // Passes the field's current value, not necessarily the code the
                            // countdown started with.
                            onStateChangeListener.onComplete(dynamicPassword);
                        }
                    }
                });
    }

    /**
     * 暂停获取消息
     */
    public void stop() {
        try {
            if (null != mDisposable) {
                // After dispose no further callbacks arrive, so neither onNext nor onComplete is
                // reported and the bar stays where it stopped.
                mDisposable.dispose();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
    }

    public void setDynamicPassword(String dynamicPassword) {
        // A new valid code clears any running countdown and starts a full one.
        this.dynamicPassword = dynamicPassword;
        setDynamicNumber();
    }

    public interface OnClickListner {
        void onClick();
    }
}
