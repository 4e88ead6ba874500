/*
 * Builds and shows a Material bottom sheet with an optional title, message, a column of tappable
 * text rows and a cancel button. Callers start with with(context), chain Builder setters that copy
 * non-null values into a private BottomSheetDialogUtils instance, then call show(callback). show
 * inflates nav_bottom_dialog, hides the title, message and cancel views and their dividers when
 * their text is empty, and adds one TextView per content entry. A row tap reports its index and a
 * cancel tap reports CANCEL_CODE through the same OnSelectDialogCallBack before the sheet is
 * dismissed; system cancellation reaches only the optional OnCancelListener.
 */
package com.prisalin.android.nav.dialog;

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
import com.prisalin.android.nav.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 底部弹窗 支持滑动 */
public class BottomSheetDialogUtils {

  /**
   * A field stays null unless the matching Builder setter got a non-null value, and null or empty
   * text hides the matching view in show.
   */
  private String title, message;
  private String cancel;
  /**
   * Row labels in display order; a row's index in this list is the position handed to the
   * callback.
   */
  private List<String> contentList;
  private DialogInterface.OnCancelListener cancelListener;

  /**
   * Position reported when the cancel button, not a row, is tapped; rows are numbered from 0, so
   * the two never collide.
   */
  public static final int CANCEL_CODE = -1;

  public static class Builder {
    private Context context;
    private BottomSheetDialogUtils dialog;

    /**
     * Package-private, so outside code obtains a Builder through with(Context).
     */
    Builder(Context context) {
      this.context = context;
      dialog = new BottomSheetDialogUtils();
    }

    public Builder setTitle(String title) {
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

    public Builder setListener(DialogInterface.OnCancelListener listener) {
      if (listener != null) {
        dialog.setListener(listener);
      }
      return this;
    }

    /**
     * Each call builds a new BottomSheetDialog from the same stored settings, so one Builder can
     * show the sheet more than once.
     */
    public void show(OnSelectDialogCallBack callBack) {
      if (dialog != null) {
        dialog.show(context, callBack);
      }
    }
  }

  public static Builder with(Context context) {
    return new Builder(context);
  }

  private void setTitle(String title) {
    this.title = title;
  }

  private void setMessage(String message) {
    this.message = message;
  }

  private void setContentList(List<String> contentList) {
    this.contentList = contentList;
  }

  /**
   * Copies the varargs into a new ArrayList, whereas the List overload stores the caller's list
   * itself, so changes made to that list before show() appear in the rows.
   */
  private void setContentList(String... contentList) {
    this.contentList = new ArrayList<>();
    this.contentList.addAll(Arrays.asList(contentList));
  }

  private void setCancel(String cancel) {
    this.cancel = cancel;
  }

  private void setListener(DialogInterface.OnCancelListener listener) {
    this.cancelListener = listener;
  }

  private void show(Context context, OnSelectDialogCallBack onSelectDialogCallBack) {
    final BottomSheetDialog dialog = new BottomSheetDialog(context);
    dialog.setContentView(R.layout.nav_bottom_dialog);
    // design_bottom_sheet is the Material container wrapping the inflated layout; making it
    // transparent leaves only nav_bottom_dialog's own background visible.
    View view = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
    if (view != null) {
      view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    }
    TextView tvTitle, tvMessage, tvCancel;
    LinearLayout llContent;

    tvTitle = dialog.findViewById(R.id.tv_title);
    tvMessage = dialog.findViewById(R.id.tv_message);
    llContent = dialog.findViewById(R.id.content);
    tvCancel = dialog.findViewById(R.id.tv_cancel);
    View line1, line2, line3;
    line1 = dialog.findViewById(R.id.view_line_1);
    line2 = dialog.findViewById(R.id.view_line_2);
    line3 = dialog.findViewById(R.id.view_line_3);

    // Divider line1 shows only with a title and line2 only with a message.
    if (TextUtils.isEmpty(title)) {
      if (line1 != null) {
        line1.setVisibility(View.GONE);
      }
    } else {
      if (line1 != null) {
        line1.setVisibility(View.VISIBLE);
      }
    }
    if (TextUtils.isEmpty(message)) {
      if (line2 != null) {
        line2.setVisibility(View.GONE);
      }
    } else {
      if (line2 != null) {
        line2.setVisibility(View.VISIBLE);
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
    // The cancel text and its divider line3 are handled only when both views exist; otherwise the
    // cancel text is not set here.
    if (tvCancel != null && line3 != null) {
      if (TextUtils.isEmpty(cancel)) {
        tvCancel.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
      } else {
        tvCancel.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);
      }
      tvCancel.setText(cancel);
    }
    if (llContent != null) {
      LinearLayout.LayoutParams focusParams =
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      if (contentList != null && contentList.size() != 0) {
        for (int i = 0; i < contentList.size(); i++) {
          final TextView contentTv = createTextView(context, contentList.get(i), focusParams);
          // Copy of the loop index, because the lambda can only capture an effectively final
          // variable.
          int finalI = i;
          contentTv.setOnClickListener(
              v -> {
                if (onSelectDialogCallBack != null) {
                  // The callback receives the cancel TextView together with the row index; tapping
                  // the third row reports position 2.
                  onSelectDialogCallBack.callBack(tvCancel, finalI);
                }
                if (dialog.isShowing()) {
                  dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
              });

          llContent.addView(contentTv);
        }
      }
    }
    if (tvCancel != null) {
      tvCancel.setOnClickListener(
          v -> {
            if (onSelectDialogCallBack != null) {
              onSelectDialogCallBack.callBack(tvCancel, CANCEL_CODE);
            }
            if (dialog.isShowing()) {
              dialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
          });
    }
    // Back press, outside touch or swipe cancel the dialog and reach this listener; the cancel
    // button only dismisses it, so it reports through the callback alone.
    if(cancelListener!= null) {
      dialog.setOnCancelListener(cancelListener);
    }
    dialog.show();
  }

  /**
   * Builds one row: 16sp grey text centred across the full width with 15dp vertical padding; every
   * row shares the same LayoutParams object.
   */
  private TextView createTextView(
      Context context, String text, LinearLayout.LayoutParams focusParams) {
    TextView contentTv = new TextView(context);
    contentTv.setText(text);
    contentTv.setTextColor(Color.parseColor("#FF4D4D4D"));
    contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    contentTv.setGravity(Gravity.CENTER);
    contentTv.setPadding(0,dip2px(context, 15), 0, dip2px(context, 15));
    contentTv.setLayoutParams(focusParams);
    return contentTv;
  }

  /**
   * Converts dp to pixels rounding to nearest: 15dp at density 3.0 gives 45.0 + 0.5, truncated to
   * 45; at density 1.5 it gives 22.5 + 0.5 = 23.
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }
}
