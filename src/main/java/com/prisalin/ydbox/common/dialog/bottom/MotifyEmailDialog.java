/*
 * A full-screen dialog with transparent backgrounds that collects a code typed into VerifyCodeView
 * and hands it to a Listener. The constructor inflates the layout, binds the views, clears the
 * window backgrounds, stretches the window to match its parent, and then attaches the completion
 * listener and sets the drawn backgrounds. The text reaches Listener.onComplete either when the
 * code view reports it is complete or when tv_sure is tapped. Neither path dismisses the dialog;
 * only tv_close does. setListener must be called before either path can run, because listener is
 * used without a null check.
 */
package com.prisalin.ydbox.common.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.KeyboardUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.wedgit.VerifyCodeView;

public class MotifyEmailDialog  extends Dialog {


	@BindView(R.id.cl_parent)
	ConstraintLayout cl_parent;

	@BindView(R.id.verify_code_view)
	VerifyCodeView verify_code_view;

	@BindView(R.id.tv_close)
	TextView tv_close;

	@BindView(R.id.tv_sure)
	TextView tv_sure;

	Listener listener;

	public MotifyEmailDialog(@NonNull Context context ) {
		super(context);
		setContentView(R.layout.dlg_motify_email);
		// Binding must follow setContentView, because the views are looked up in the window and
		// must already exist.
		ButterKnife.bind(this);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		// A plain Dialog has this container only if the layout itself defines the id, hence the
		// null check.
		View view = findViewById(R.id.design_bottom_sheet);
		if (view != null){
			view.setBackgroundColor(ContextCompat.getColor(context ,R.color.transparent));
		}
		this.setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		// MATCH_PARENT in both directions makes the window cover the screen, leaving the card's
		// position to the layout.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		initListener();
		initData();
	}

	private void  initListener(){
		verify_code_view.setOnCompleteListener(new VerifyCodeView.Listener() {
			@Override
			public void onComplete(String content) {
				KeyboardUtils.hideSoftInput(verify_code_view);
				// Passes the view's current text rather than the content argument, and hides the
				// keyboard first.
				listener.onComplete(verify_code_view.getText().toString());
			}
		});
	}

	private void initData(){
		cl_parent.setBackground(BackGroundUtils.setBackgroupForDynamic(10 ,"#ffffff" ,"#ffffff"));
		tv_close.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(10 ,R.color.color_text_there ,R.color.white ));
		tv_sure.setBackground(BackGroundUtils.setSelectorForDynamic(10 ,R.color.color_amber ,R.color.color_amber_light));
	}

	public void  setListener(Listener listener){
		this.listener = listener;
	}

	public void showsoft(){
		// Posting on the view runs the keyboard request on the UI thread 300 ms later, after the
		// dialog has had time to show and take focus.
		verify_code_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showSoftInput(verify_code_view);
			}
		},300);
	}

	@OnClick(R.id.tv_close)
	void on_close() {
		// Closing this way does not notify the listener.
		dismiss();
		UtilsLog.e("取消");
	}

	@OnClick(R.id.tv_sure)
	void  on_sure(){
		UtilsLog.e("确定");
		KeyboardUtils.hideSoftInput(verify_code_view);
		// The dialog stays open after this, so closing it is left to the listener.
		listener.onComplete(verify_code_view.getText().toString());
	}

	public interface  Listener{
		public void onComplete(String content);
	}

}
