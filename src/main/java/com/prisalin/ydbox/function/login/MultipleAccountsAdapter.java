/*
 * Binds each MultipleAccountsBean to a row of the given layout, filling the id, name and position
 * text views. When a field is empty, a fixed text is shown in its place.
 */
package com.prisalin.ydbox.function.login;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;

import java.util.List;

public class MultipleAccountsAdapter extends BaseQuickAdapter<MultipleAccountsBean, BaseViewHolder> {
    public MultipleAccountsAdapter(int layoutResId, List<MultipleAccountsBean> data) {
        super(layoutResId, data);
    }
    /**
     * Uses the fragment_account_item row layout.
     */
    public MultipleAccountsAdapter( List<MultipleAccountsBean> data) {
        this(R.layout.fragment_account_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleAccountsBean item) {
        // TextUtils.isEmpty treats null and "" alike, so both get the fixed text.
        if (TextUtils.isEmpty(item.getUserId())){
            /**
             * 员工编码
             */
            helper.setText(R.id.tv_user_id,"SH9008900");
        } else {
            helper.setText(R.id.tv_user_id,item.getUserId());
        }

        if (TextUtils.isEmpty(item.getEmpName())){
            /**
             * 员工姓名
             */
            helper.setText(R.id.tv_user_name,"张三");
        } else {
            helper.setText(R.id.tv_user_name,item.getEmpName());
        }

        if (TextUtils.isEmpty(item.getComposeName())){
            /**
             *  职位
             */
            helper.setText(R.id.tv_position,"现在还没有这个字段");
        } else {
            helper.setText(R.id.tv_position,item.getComposeName());
        }


    }
}
