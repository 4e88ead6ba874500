/*
 * Receives a bottom-sheet row index, or CANCEL_CODE when cancel is tapped.
 */
package com.prisalin.android.nav.dialog;

import android.view.View;

public interface OnSelectDialogCallBack {
  void callBack(View view, int position);
}
