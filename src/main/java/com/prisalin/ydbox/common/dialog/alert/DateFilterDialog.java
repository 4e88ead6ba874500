/*
 * Shows a DatePicker in a full-width window at the bottom of the screen and passes the chosen day
 * to an optional Listener when sure is tapped. Cancel only dismisses.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.prisalin.ydbox.R;

/**
 * Bottom date picker for the login history filter. Sure reports the picked date with a 1-based
 * month and closes; dates after today cannot be picked.
 */
public class DateFilterDialog extends Dialog {

    private final DatePicker datePicker;
    private Listener listener;

    public DateFilterDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dlg_date_filter);
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        datePicker = findViewById(R.id.date_picker);
        // The limit is taken when the dialog is built, so a dialog kept past midnight still stops
        // at the day it was built.
        datePicker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // DatePicker months run 0 to 11, so March arrives here as 3. The dialog is already
                // dismissed when the listener runs.
                listener.onSelect(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSelect(int year, int month, int day);
    }
}
