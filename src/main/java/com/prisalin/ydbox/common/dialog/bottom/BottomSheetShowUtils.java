/*
 * Shows a bottom sheet inflated from any layout, with the Material container made transparent so
 * that the layout's own background shows. If the layout has btn_confirm, tapping it dismisses the
 * sheet and records the click with the analytics helper.
 */
package com.prisalin.ydbox.common.dialog.bottom;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;

public class BottomSheetShowUtils {

	public static void  show(Context context , @LayoutRes int layoutResId){
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(layoutResId);

		View bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
		if (bottomSheet != null){
			bottomSheet.setBackgroundColor(ContextCompat.getColor(context ,R.color.transparent));
		}

		// The lookup gives null for layouts without btn_confirm, and such sheets close only when
		// cancelled; a btn_confirm that is not a Button throws ClassCastException.
		Button btn_confirm = bottomSheetDialog.findViewById(R.id.btn_confirm);
		if (btn_confirm != null) {
			btn_confirm.setOnClickListener(view -> {
				bottomSheetDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			});
		}

		bottomSheetDialog.show();
	}
}
