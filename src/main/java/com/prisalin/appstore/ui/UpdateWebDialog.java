/*
 * Centered, titleless prompt dialog with a cancel button and an update button, built on the
 * platform DialogFragment. onCreate picks the style. onCreateView configures the dialog and
 * inflates the layout: touching outside does not close it, but back does. onStart then sizes the
 * window to full width with content height and 40% dimming. Both buttons dismiss the dialog, and
 * only the update button goes on to call the listener given to bindUpdateListener. The remaining
 * overrides forward lifecycle changes to the analytics tracker.
 */
package com.prisalin.appstore.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.prisalin.appstore.R;

public class UpdateWebDialog extends DialogFragment {
    private Dialog dialog;
    /**
     * May stay null, in which case the update button only dismisses the dialog.
     */
    private View.OnClickListener updateListener;

    public void bindUpdateListener(View.OnClickListener clickListener) {
        updateListener = clickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CenterDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                // A window feature has to be requested before the window receives its content
                // view, which is why this runs here rather than in onStart.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.store_dialog_update_web,
                container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cached dialog is null if onCreateView found none, so it is fetched again here.
        if (dialog == null) {
            dialog = getDialog();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Changes to the attributes object only take effect once they are written back with
            // setAttributes.
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.4f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    private void bindView(View view) {
       view.findViewById(R.id.tv_update_cancel).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The MethodInfo enter and end calls bracket the handler for the monitoring SDK and
               // must stay paired around the handler body.
               MethodInfo.onClickEventEnter(v, UpdateWebDialog.class);
               dismiss();
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
               MethodInfo.onClickEventEnd();
           }
       });
       view.findViewById(R.id.btn_update_store).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               MethodInfo.onClickEventEnter(v, UpdateWebDialog.class);
               // The dialog is dismissed first; the listener then receives the clicked button
               // view.
               dismiss();
               if (updateListener != null){
                   updateListener.onClick(v);
               }
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
               MethodInfo.onClickEventEnd();
           }
       });
    }

    /**
     * This and the following overrides only add analytics tracking after the framework call.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
