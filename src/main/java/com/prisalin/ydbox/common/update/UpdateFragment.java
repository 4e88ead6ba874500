/*
 * Shows the app-update dialog for a WtVersionBean and drives its download. showFragment puts the
 * bean into the arguments. bindView reads it back, closes at once if it is missing, and otherwise
 * sets up the text, buttons and back-key handling from the force-update flag. Pressing OK starts
 * the download through WtUpdateUtil and observes its DownloadStatusInfo LiveData to show progress,
 * close the dialog or report failure. Cancel and the background link write true to clickCancelData
 * on the activity-scoped UpdateViewModel. dismissDialog always tells WtUpdateUtil to drop this
 * fragment before the base class closes it.
 */
package com.prisalin.ydbox.common.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseDialogFragment;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UIUtils;
import com.prisalin.ydbox.function.user.bean.WtVersionBean;

/**
 * 版本更新弹窗
 *
 */
public class UpdateFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTvOk, tvProgress, tvDownloadBack;
    private TextView mTvCancel;
    private ProgressBar mProgress;
    /**
     * 传递的升级数据
     */
    public static final String BUNDLE_VERSION_KEY = "versionBean";
    /**
     * 版本实体类
     */
    private WtVersionBean mVersionBean;

    /**
     * 是否强制更新
     */
    private boolean isForceUpdate;

    /**
     * Obtained from the host activity's ViewModel store, so values written to clickCancelData
     * reach observers outside this dialog.
     */
    private UpdateViewModel mUpdateViewModel;


    /**
     * 显示弹窗
     */
    public static UpdateFragment showFragment(FragmentActivity activity, WtVersionBean mVersionBean) {
        UpdateFragment appUpdateFragment = new UpdateFragment();
        Bundle bundle = new Bundle();
        // Passing the bean through the arguments Bundle lets bindView read it again if the system
        // recreates the fragment.
        bundle.putParcelable(BUNDLE_VERSION_KEY, mVersionBean);
        appUpdateFragment.setArguments(bundle);
        appUpdateFragment.show(activity.getSupportFragmentManager());
        appUpdateFragment.setLocal(Local.CENTER);
        return appUpdateFragment;
    }

    @Override
    protected boolean isCancel() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the bean only when one was loaded; onViewStateRestored reads it back under the
        // same key.
        if (outState != null && mVersionBean != null) {
            outState.putParcelable(BUNDLE_VERSION_KEY, mVersionBean);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A saved state without this key sets mVersionBean to null, because getParcelable
            // returns null for a missing key.
            mVersionBean = savedInstanceState.getParcelable(BUNDLE_VERSION_KEY);
        }
    }

    @Override
    public void bindView(View v) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mVersionBean = arguments.getParcelable(BUNDLE_VERSION_KEY);
        }
        // Without a version bean there is nothing to show, so the dialog closes immediately and no
        // views or listeners are set up.
        if (mVersionBean == null) {
            dismissDialog();
            return;
        }
        // Only a forceUpdate value of exactly 1 makes the update mandatory; any other value allows
        // cancelling.
        isForceUpdate = mVersionBean.getForceUpdate() == 1;
        mUpdateViewModel = ViewModelProviders.of(requireActivity()).get(UpdateViewModel.class);
        initView(v);
        onKeyListener();
    }

    private void initView(View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvContent = rootView.findViewById(R.id.tv_update_content);
        String versionName = mVersionBean.getVersionName();
        // For example, a versionName of 2.3.0 gives the title V2.3.0更新内容：.
        tvTitle.setText("V" + versionName + "更新内容：");
        tvContent.setText(mVersionBean.getVersionComment());
        tvProgress = rootView.findViewById(R.id.tv_progress);
        mProgress = rootView.findViewById(R.id.progress);
        tvDownloadBack = rootView.findViewById(R.id.tv_download_back);
        String downloadBack = getString(R.string.download_back);
        SpannableString spannableStringBuilder = new SpannableString(downloadBack);
        // 设置下划线格式
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines the whole string, from index 0 to its length.
        spannableStringBuilder.setSpan(underlineSpan, 0, downloadBack.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDownloadBack.setText(spannableStringBuilder);
        mTvCancel = rootView.findViewById(R.id.tv_cancel);
        mTvOk = rootView.findViewById(R.id.tv_ok);
        // A forced update hides Cancel, leaving OK as the only button; both branches keep OK
        // visible.
        if (isForceUpdate) {
            mTvOk.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
        } else {
            mTvOk.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.VISIBLE);
        }
        mTvOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        tvDownloadBack.setOnClickListener(this);
    }

    private void onKeyListener() {
        // getDialog() can be null when the fragment is not shown as a dialog; in that case no key
        // handling is installed.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key is intercepted. Returning true consumes it, so back does
                    // nothing during a forced update, while false lets the default handling run.
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    // 如果是强制更新不能dismiss
                    return isForceUpdate;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The enter and end tracking calls wrap the whole handler and run for every view id,
        // including ids not matched below.
        MethodInfo.onClickEventEnter(view, UpdateFragment.class);
        int id = view.getId();
        if (id == R.id.tv_ok) {
            downLoadStart();
        } else if (id == R.id.tv_cancel) {
            mUpdateViewModel.clickCancelData.setValue(true);
            dismissDialog();
        } else if (id == R.id.tv_download_back) {
            //进入后台
            dismissDialog();
            mUpdateViewModel.clickCancelData.setValue(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void dismissDialog() {
        // Every close this class triggers, from bindView, the buttons and the download observer,
        // passes through here, so WtUpdateUtil's reference is always cleared first.
        WtUpdateUtil.getInstance().destroyUpdateFragment();
        super.dismissDialog();
    }

    /**
     * 开始下载
     */
    private void downLoadStart() {
        // Swaps the buttons for the progress views. The background link appears only for optional
        // updates, so a forced update stays on screen until the download finishes or fails.
        mTvOk.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        if (!isForceUpdate){
            tvDownloadBack.setVisibility(View.VISIBLE);
        }
        //开启下载
        WtUpdateUtil.getInstance().startDownload(mVersionBean, this);
        // Using the fragment as lifecycle owner stops updates once the fragment is destroyed.
        WtUpdateUtil.getInstance().getDownloadInfo().observe(this, new Observer<DownloadStatusInfo>() {
            @Override
            public void onChanged(DownloadStatusInfo downloadStatusInfo) {
                int downloadStatus = downloadStatusInfo.downloadStatus;
                // Only the values 7, 8 and 9 are handled; any other status, including
                // DownloadStatusInfo's default 6, leaves the UI unchanged.
                switch (downloadStatus) {
                    case 7:
                        mProgress.setVisibility(View.VISIBLE);
                        tvProgress.setVisibility(View.VISIBLE);
                        // For example, progress 42 sets the bar to 42 and the text to 下载进度42%.
                        final int progress = downloadStatusInfo.progress;
                        mProgress.setProgress(progress);
                        tvProgress.setText("下载进度" + progress + "%");
                        break;
                    // Status 8 hides the progress views and closes the dialog without writing to
                    // clickCancelData.
                    case 8:
                        mProgress.setVisibility(View.GONE);
                        tvProgress.setVisibility(View.GONE);
                        dismissDialog();
                        break;
                    case 9:
                        mProgress.setVisibility(View.GONE);
                        tvProgress.setVisibility(View.GONE);
                        ToastUtils.showShortToast(getActivity(), "安装包下载失败");
                        // After a failure, a forced update shows OK again so downLoadStart can be
                        // retried, while an optional update is reported as cancelled and closed.
                        if (isForceUpdate) {
                            mTvOk.setVisibility(View.VISIBLE);
                        } else {
                            mUpdateViewModel.clickCancelData.setValue(true);
                            dismissDialog();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_update_app;
    }


    @Override
    public int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // The width is 87% of the screen width, capped at 326dp. For example, a 1080px-wide screen
        // gives 939px, which is used unless dip2px(326) is smaller.
        return Math.min((int) (displayMetrics.widthPixels * 0.87f), UIUtils.dip2px(326));
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public String getFragmentTag() {
        return "UpdateDialogFragment";
    }
}
