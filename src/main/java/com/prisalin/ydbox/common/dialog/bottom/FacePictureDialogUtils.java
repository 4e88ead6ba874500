/*
 * Shows one of two fixed bottom sheets, a face photo example or an ID card hint, each built the
 * same way. A method inflates its layout, gives the Material container a custom drawable
 * background, makes btn_confirm dismiss the sheet and record the click with the analytics helper,
 * and then shows it. Every call creates a new dialog, and no state is kept between calls.
 */
package com.prisalin.ydbox.common.dialog.bottom;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;

public class FacePictureDialogUtils {

	/**
	 * 显示人脸照片示例弹窗
	 */
	public static void show(Context context) {

		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(R.layout.app_show_hint_example);
		// The delegate searches the sheet's whole window, which also holds the Material container
		// design_bottom_sheet.
		final AppCompatDelegate delegate = bottomSheetDialog.getDelegate();

		View bottomSheet = delegate.findViewById(R.id.design_bottom_sheet);
		if (bottomSheet != null){
			bottomSheet.setBackgroundResource(R.drawable.bg_custom_bottom_sheet_view);
		}

		View  btn_confirm =  delegate.findViewById(R.id.btn_confirm);
		// Unlike the container lookup this has no null check, so the layout must contain
		// btn_confirm or this call throws NullPointerException.
		btn_confirm.setOnClickListener(view -> {
			bottomSheetDialog.dismiss();
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});

		bottomSheetDialog.show();
	}

	/**
	 * 显示身份证提示弹窗
	 */
	public static void showIdCardTip(Context context) {

		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(R.layout.app_show_id_card);
		final AppCompatDelegate delegate = bottomSheetDialog.getDelegate();

		View bottomSheet = delegate.findViewById(R.id.design_bottom_sheet);
		if (bottomSheet != null){
			bottomSheet.setBackgroundResource(R.drawable.bg_custom_bottom_sheet_view);
		}

		View  btn_confirm =  delegate.findViewById(R.id.btn_confirm);
		// The same rule holds here: app_show_id_card must contain btn_confirm.
		btn_confirm.setOnClickListener(view -> {
			bottomSheetDialog.dismiss();
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});

		bottomSheetDialog.show();
	}
}
