/*
 * Binds AccountBean rows for a BaseRecyclerViewAdapterHelper multi-type list, in which type 0 is a
 * title line and type 1 an account card. The constructor maps each type to its layout, and convert
 * fills the views that match the holder's type.
 */
package com.prisalin.ydbox.function.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.constant.EmployeeUtils;
import com.prisalin.ydbox.function.home.bean.AccountBean;

import java.util.List;

public class MainAccountAdapter extends BaseMultiItemQuickAdapter<AccountBean, BaseViewHolder> {
    public MainAccountAdapter(List<AccountBean> data) {
        super(data);
        // Only types 0 and 1 get a layout here.
        addItemType(0, R.layout.fragment_account_item_title);
        addItemType(1, R.layout.fragment_account_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountBean item) {
        // Chooses the views by the holder's view type; any type other than 0 or 1 binds nothing.
        switch (helper.getItemViewType()) {
            case 0:
                TextView textView = helper.getView(R.id.tv_current_account);
                textView.setText(item.getTitle());
                break;
            case 1:
                ImageView ivPhoto = helper.getView(R.id.iv_photo);
                TextView tvUserName = helper.getView(R.id.tv_user_name);
                // The chosen account gets the selected icon and an enabled name view; others get
                // the normal icon and a disabled one.
                if (item.isChoose()) {
                    ivPhoto.setImageResource(R.drawable.icon_account_select);
                    tvUserName.setEnabled(true);
                } else {
                    ivPhoto.setImageResource(R.drawable.icon_account_normal);
                    tvUserName.setEnabled(false);
                }
                if (TextUtils.isEmpty(item.getUserId())) {
                    helper.setText(R.id.tv_user_id, null);
                } else {
                    helper.setText(R.id.tv_user_id, item.getUserId());
                }
                if (TextUtils.isEmpty(item.getEmpName())) {
                    helper.setText(R.id.tv_user_name, null);
                } else {
                    // For example, an employee-type label "Manager" with empName "Ann" gives
                    // "Manager-Ann"; an empty empName clears the name even when the type is set.
                    helper.setText(R.id.tv_user_name, EmployeeUtils.getEmployeeName(item.getEmpType()) + "-" + item.getEmpName());
                }

                // tv_position shows only composeName here, because the empName value already
                // appears in the name view.
                if (TextUtils.isEmpty(item.getComposeName())) {
                    helper.setText(R.id.tv_position, null);
                } else {
                    helper.setText(R.id.tv_position, item.getComposeName());
                }
                break;
        }
    }
}
