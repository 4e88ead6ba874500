/*
 * Builds and shows a Material bottom sheet with an optional title, message, list of text choices
 * and cancel row. Callers get a Builder from with(context), chain setters that ignore null
 * arguments, and then call show with an OnSelectPhotoCallBack. show inflates the layout, hides or
 * shows the header, divider and cancel views according to which texts are empty, adds one centred
 * TextView per choice, and reports a tapped choice by its index or cancel by CANCEL_CODE. A
 * Builder owns one instance, and each show call builds a fresh dialog from the values stored so
 * far.
 */
package com.prisalin.ydbox.common.dialog.bottom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description:底部弹窗
 */
public class BottomSheetDialogUtils {

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 提示内容
	 */
	private String message;

	/**
	 * 条目集合
	 */
	private List<String> contentList;

	/**
	 * 底部显示内容
	 */
	private String cancel;

	/**
	 * 取消
	 */
	public static final int CANCEL_CODE = -1;

	/**
	 * 监听
	 */
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * 设置标题
	 */
	private void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 设置提示内容
	 */
	private void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 设置条目内容
	 */
	private void setContentList(List<String> contentList) {
		// The list is stored as given, so changes the caller makes to it before show change the
		// rows.
		this.contentList = contentList;
	}

	/**
	 * 设置条目内容
	 */
	private void setContentList(String... contentArray) {
		// The varargs are copied into a new ArrayList, so later writes to the caller's array do
		// not reach the rows.
		contentList = new ArrayList<>();
		contentList.addAll(Arrays.asList(contentArray));
	}

	/**
	 * 取消
	 */
	private void setCancel(String cancel) {
		this.cancel = cancel;
	}
	/**
	 * 取消回调
	 * */
	private void setListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * description:构造者
	 */
	public static Builder with(Context context) {
		return new Builder(context);
	}

	/**
	 * description:构造者
	 */
	public static class Builder {

		/**
		 * 工具类对象
		 */
		private BottomSheetDialogUtils dialog;
		/**
		 * 上下文
		 */
		private Context context;

		Builder(Context context) {
			this.context = context;
			// Every setter of this Builder writes into this one hidden instance, which show later
			// reads.
			this.dialog = new BottomSheetDialogUtils();
		}

		public Builder setTitle(String title) {
			// A null argument keeps the earlier value, while an empty string is stored and then
			// treated as absent by the TextUtils.isEmpty checks in show.
			if (title != null) {
				dialog.setTitle(title);
			}
			return this;
		}

		public Builder setMessage(String message) {
			if (message != null) {
				dialog.setMessage(message);
			}
			return this;
		}

		public Builder setContentList(List<String> contentList) {
			if (contentList != null) {
				dialog.setContentList(contentList);
			}
			return this;
		}

		public Builder setContentList(String... contentList) {
			if (contentList != null) {
				dialog.setContentList(contentList);
			}
			return this;
		}

		public Builder setCancel(String cancel) {
			if (cancel != null) {
				dialog.setCancel(cancel);
			}
			return this;
		}

		public Builder setListener(DialogInterface.OnCancelListener listener){
			if (listener != null){
				dialog.setListener(listener);
			}
			return this;
		}
		/**
		 * 显示
		 */
		public void show(final OnSelectPhotoCallBack back  ) {
			if (dialog != null) {
				// Each call builds a new BottomSheetDialog, so the same Builder can show the sheet
				// again with the same texts.
				dialog.show(context ,back );
			}
		}
	}

	/**
	 * 构建并显示弹窗
	 */
	private void show(Context context, final OnSelectPhotoCallBack back   ) {

		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(R.layout.app_select_photo_bottom_sheet_dialog);

		// design_bottom_sheet is the Material sheet container; making it transparent lets the
		// layout's own background shapes show.
		View bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
		if (bottomSheet != null){
			bottomSheet.setBackgroundColor(ContextCompat.getColor(context ,R.color.transparent));
		}
		TextView tvTitle = bottomSheetDialog.findViewById(R.id.tv_title);
		TextView tvMessage = bottomSheetDialog.findViewById(R.id.tv_message);
		LinearLayout mContent = bottomSheetDialog.findViewById(R.id.content);
		  final  TextView tvCancel = bottomSheetDialog.findViewById(R.id.tv_cancel);

		View view_line_1 = bottomSheetDialog.findViewById(R.id.view_line_1);
		View view_line_2 = bottomSheetDialog.findViewById(R.id.view_line_2);
		View view_line_3 = bottomSheetDialog.findViewById(R.id.view_line_3);

		// The first divider needs both texts, e.g. title "Photo" with an empty message hides it.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
			if (view_line_1!= null){
				view_line_1.setVisibility(View.GONE);
			}
		} else {
			if (view_line_1!= null){
				view_line_1.setVisibility(View.VISIBLE);
			}
		}

		// The second divider needs only one text, so it is hidden only when both the title and the
		// message are empty.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
			if (view_line_2!= null){
				view_line_2.setVisibility(View.GONE);
			}
		} else {
			if (view_line_2!= null){
				view_line_2.setVisibility(View.VISIBLE);
			}
		}

		if (tvTitle != null) {
			if (TextUtils.isEmpty(title)) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setVisibility(View.VISIBLE);
			}
			tvTitle.setText(title);
		}

		if (tvMessage != null) {
			if (TextUtils.isEmpty(message)) {
				tvMessage.setVisibility(View.GONE);
			} else {
				tvMessage.setVisibility(View.VISIBLE);
			}
			tvMessage.setText(message);
		}

		// The cancel text and the third divider are changed only when both views exist; without
		// view_line_3 the cancel label is neither hidden nor given text.
		if (tvCancel != null && view_line_3!= null) {
			if (TextUtils.isEmpty(cancel)) {
				tvCancel.setVisibility(View.GONE);
				view_line_3.setVisibility(View.GONE);
			} else {
				tvCancel.setVisibility(View.VISIBLE);
				view_line_3.setVisibility(View.VISIBLE);
			}
			tvCancel.setText(cancel);
		}
		if (mContent != null) {
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A null or empty list adds no rows, leaving only the header and the cancel row.
			if (contentList != null && contentList.size() != 0) {
				final int size = contentList.size();
				for (int i = 0; i < size; i++) {
					// The loop index is copied into a final local so each row's listener keeps its
					// own index, 0 to size - 1.
					final int position = i;
					TextView tv = createTextView(context, contentList.get(i), linearLayoutParams);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (back != null) {
								// The callback gets tvCancel as its view and the row index as
								// position; it runs before the sheet is dismissed and the click is
								// tracked.
								back.callBack(tvCancel, position);
							}
							if (bottomSheetDialog.isShowing()) {
								bottomSheetDialog.dismiss();
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					mContent.addView(tv);
				}
			}
		}
		if (tvCancel != null) {
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (back != null) {
						// Cancel goes through the same callback with CANCEL_CODE (-1), so a
						// receiver tells it apart from a choice by the negative position.
						back.callBack(tvCancel, CANCEL_CODE);
					}
					if (bottomSheetDialog.isShowing()) {
						bottomSheetDialog.dismiss();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		if (cancelListener != null){
			// This listener runs when the sheet is cancelled, e.g. by back press; tapping tvCancel
			// calls dismiss, which does not trigger an OnCancelListener.
			bottomSheetDialog.setOnCancelListener(cancelListener);
		}
		bottomSheetDialog.show();
	}

	/**
	 * 创建TextView
	 */
	private TextView createTextView(Context context, String content, LinearLayout.LayoutParams linearLayoutParams) {
		TextView tv = new TextView(context);
		tv.setText(content);
		tv.setTextColor(Color.parseColor("#FF4D4D4D"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setGravity(Gravity.CENTER);
		// The padding of 45 is in pixels, not dp, while the 16 sp text size scales with the user's
		// font setting.
		tv.setPadding(0, 45, 0, 45);
		tv.setLayoutParams(linearLayoutParams);
		return tv;
	}
}
