/*
 * Modal dialog whose body is an AddressWheelLayout, styled with light grey unselected text and
 * larger dark selected text. Confirming reads the recorded item of each of the four wheel levels
 * and passes them, outermost first, to the AddressSelectedListener; cancelling does nothing.
 * Callers fill the wheels through getWheelLayout().setData.
 */
package com.prisalin.android.nav.performance.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.prisalin.android.nav.R;
import com.prisalin.android.nav.performance.AreaBean;

public class AddressPicker extends ModalDialog {
    protected AddressWheelLayout wheelLayout;
    private AddressSelectedListener addressSelectedListener;
    public AddressPicker(Activity activity) {
        super(activity);
    }

    public AddressPicker(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected View createBodyView() {
        // initView and onOk use wheelLayout without a null check, so they rely on this having run
        // first.
        wheelLayout = new AddressWheelLayout(activity);

        return wheelLayout;
    }

    @Override
    protected void initView() {
        super.initView();

        setBackgroundColor(1, 10, Color.WHITE);
        if (titleView != null) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            // Fixed title text, set on every initView.
            titleView.setText("选择地址");
        }
        if (okView != null) {
            okView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        wheelLayout.setIndicatorEnabled(false);
        wheelLayout.setTextColor(Color.parseColor("#BBBBBB"));
        // Sizes are scaled by screen density: at 3.0 unselected text gets 42 and selected text 54.
        wheelLayout.setTextSize(14 * activity.getResources().getDisplayMetrics().density);
        wheelLayout.setSelectedTextColor(activity.getResources().getColor(R.color.color_222222));
        wheelLayout.setSelectedTextSize(18 * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onOk() {


        // Without a listener the selection is not reported anywhere.
        if(addressSelectedListener!=null){
            AreaBean area1 = wheelLayout.getLevel1Data();
            AreaBean area2 = wheelLayout.getLevel2Data();
            AreaBean area3 = wheelLayout.getLevel3Data();
            AreaBean area4 = wheelLayout.getLevel4Data();
            addressSelectedListener.onSelectAddress(area1,area2,area3,area4);
        }
    }


    public void setAddressSelectedListener(AddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    public AddressWheelLayout getWheelLayout() {
        return wheelLayout;
    }
}
