/*
 * Renders one account row and enforces a single selection across the list. setData takes the list
 * and bean that the adapter stored, then shows the current user's portrait URL, the bean's
 * employee and compose names, and a selected or unselected check icon from isChoose. Tapping the
 * check icon clears the choose flag on every bean, sets it on this row's bean and redraws the
 * whole adapter. setData must have run before a click, because the click handler uses list and
 * bean.
 */
package com.prisalin.ydbox.function.sdk.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseItemHolder;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.function.home.bean.AccountBean;
import com.prisalin.ydbox.function.sdk.adapter.ThreeAuthSdkAdapter;

import java.util.List;

public class ThreeAuthSdkHolder extends BaseItemHolder {
    List<AccountBean> list;
    AccountBean bean;
    @BindView(R.id.simpleDraweeView)
    SimpleDraweeView simpleDraweeView;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.img_check)
    ImageView img_check;
    ThreeAuthSdkAdapter threeAuthSdkAdapter;

    public ThreeAuthSdkHolder(View itemView, Context context, ThreeAuthSdkAdapter threeAuthSdkAdapter) {
        super(itemView, context);
        this.threeAuthSdkAdapter = threeAuthSdkAdapter;
    }

    @Override
    public void setData(Object object) {
        list = (List<AccountBean>) getList();
        bean = (AccountBean) getBean();
        // The picture comes from UserManager's user info rather than from the bean, so every row
        // shows the same portrait.
        simpleDraweeView.setImageURI(UserManager.getInstance().getUserInfo().getSelfPortraitResUrl());
        tv_name.setText(bean.getEmpName());
        tv_company.setText(bean.getComposeName());
        if (bean.isChoose()) {
            img_check.setImageResource(R.drawable.icon_check_select);
        } else {
            img_check.setImageResource(R.drawable.icon_check_unselect);
        }
    }

    @OnClick(R.id.img_check)
        //设置选中
    void on_img_check(View view) {
        // Clearing every bean first and then setting this one leaves only this row chosen, because
        // bean was taken from this same list.
        for (AccountBean accountBean : list) {
            accountBean.setChoose(false);
        }
        this.bean.setChoose(true);
        // Rebinding all rows is needed so the other rows switch their icons to unselected.
        threeAuthSdkAdapter.notifyDataSetChanged();
    }
}
