package com.prisalin.ydbox.common.dialog.bottom;

import android.view.View;

/**
 * 功能：回调接口
 */

public interface OnSelectPhotoCallBack {

	/**
	 * 条目点击回调，取消时 position 为 CANCEL_CODE
	 */
	void callBack(View view, int position);
}
