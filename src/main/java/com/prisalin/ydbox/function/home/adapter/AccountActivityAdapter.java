/*
 * Feeds one vlayout DelegateAdapter section with AccountBean rows. Rows with item type 1 are drawn
 * as account cards, and every other row is drawn as a title line. setData copies a new list into
 * the adapter's own list. onCreateViewHolder picks a holder from getItemViewType, and
 * onBindViewHolder gives that holder the list, position and bean before calling setData(null),
 * which makes it draw from getBean(). Clicks on account rows go to the registered
 * AccountItemClickListener with the row position.
 */
package com.prisalin.ydbox.function.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseItemHolder;
import com.prisalin.ydbox.common.constant.EmployeeUtils;
import com.prisalin.ydbox.function.home.bean.AccountBean;
import com.prisalin.ydbox.function.home.listener.AccountItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AccountActivityAdapter extends DelegateAdapter.Adapter<BaseItemHolder> {

    /**
     * Returned unchanged by onCreateLayoutHelper, so the caller's helper decides how this section
     * is laid out.
     */
    private LayoutHelper mHelper;
    private FragmentActivity mContext;

    /**
     * The adapter keeps this instance: setData replaces its contents, not the reference, so the
     * list getList returns is the one being bound.
     */
    List<AccountBean> list = new ArrayList<>();

    private AccountItemClickListener listener;

    public AccountActivityAdapter(FragmentActivity activity, LayoutHelper helper) {
        this.mContext = activity;
        this.mHelper = helper;
    }

    @NonNull
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @NonNull
    @Override
    public BaseItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 0 comes from getItemViewType for title rows and for null beans; every other
        // value gets the account card layout.
        if (viewType == 0) {
            return new AccountTextAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_account_item_title, parent, false), mContext);
        }
        return new AccountAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_account_item, parent, false), mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemHolder holder, final int position) {
        // The bean must be stored before setData(null), because both holders read their row from
        // getBean() and ignore the argument.
        holder.setList(list)
                .setPosition(position)
                .setBean(list.get(position))
                .setData(null);
        final AccountBean accountBean = list.get(position);

        // The listener is read at click time, so one set after binding still gets clicks; the
        // position passed is the one captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && accountBean != null) {
                    // Only account rows (item type 1) report clicks; a tap on a title row does
                    // nothing.
                    if (accountBean.getItemType() == 1) {
                        listener.onAccountItemClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        AccountBean accountBean = list.get(position);
        // A null entry falls through to 0, so it gets the title holder, whose setData skips a null
        // bean.
        if (accountBean != null) {
            if (accountBean.getItemType() == 1) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * A null argument keeps the current rows. Nothing here notifies the view, so the caller has to
     * refresh the adapter after this call.
     */
    public void setData(List<AccountBean> accountBeanList) {
        if (accountBeanList != null) {
            list.clear();
            list.addAll(accountBeanList);
        }
    }

    public AccountItemClickListener getListener() {
        return listener;
    }

    public void setListener(AccountItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live backing list, not a copy; changes made through it appear on the next
     * refresh.
     */
    public List<AccountBean> getList() {
        return list;
    }

    public static class AccountAdapterHolder extends BaseItemHolder {
        private FragmentActivity mContext;
        private ImageView ivPhoto;
        private TextView tvUserId;
        private TextView tvUserName;
        private TextView tvComposeName;

        public AccountAdapterHolder(@NonNull View itemView, FragmentActivity activity) {
            super(itemView, activity);
            mContext = activity;
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvUserId = itemView.findViewById(R.id.tv_user_id);
            tvComposeName = itemView.findViewById(R.id.tv_position);
        }

        @Override
        public void setData(Object data) {
            // The row comes from the bean stored during binding; the data argument is not read.
            AccountBean mBean = (AccountBean) getBean();
            if (mBean != null) {
                // A chosen bean gets the selected icon, an enabled name view and the filled
                // background; any other bean gets the normal icon, a disabled name view and the
                // unfilled background.
                if (mBean.isChoose()) {
                    ivPhoto.setImageResource(R.drawable.icon_account_select);
                    tvUserName.setEnabled(true);
                    tvUserName.setBackground(mContext.getDrawable(R.drawable.icon_item_left_bg));
                } else {
                    ivPhoto.setImageResource(R.drawable.icon_account_normal);
                    tvUserName.setEnabled(false);
                    tvUserName.setBackground(mContext.getDrawable(R.drawable.icon_item_left_un_bg));
                }
                if (TextUtils.isEmpty(mBean.getUserId())) {
                    tvUserId.setText("");
                } else {
                    tvUserId.setText(mBean.getUserId());
                }

                // The name view shows the label EmployeeUtils returns for the employee type, not
                // the empName value.
                tvUserName.setText(EmployeeUtils.getEmployeeName(mBean.getEmpType()));
                // 合并部门和职位为部门
                if (TextUtils.isEmpty(mBean.getComposeName())) {
                    tvComposeName.setText(TextUtils.isEmpty(mBean.getEmpName()) ? "" : mBean.getEmpName());
                } else {
                    // For example, composeName "Sales" with empName "Ann" gives "Sales-Ann", an
                    // empty composeName gives "Ann", and both empty give an empty string.
                    tvComposeName.setText(mBean.getComposeName() + (TextUtils.isEmpty(mBean.getEmpName()) ? "" : "-" + mBean.getEmpName()));
                }

                // 判断当前的对象是否全是空数据，如果是，就不显示这个数据
                if (isShowItemView(mBean)) {
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the row's height, so an all-empty account still takes its
                    // slot in the list.
                    itemView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * True if any of the eight listed fields differs from the empty string; only the exact
         * empty string counts as blank, so a null field makes the row show.
         */
        public boolean isShowItemView(AccountBean bean) {
            return !"".equals(bean.getTitle())
                    || !"".equals(bean.getEmpName())
                    || !"".equals(bean.getComposeName())
                    || !"".equals(bean.getOrgCode())
                    || !"".equals(bean.getOrgName())
                    || !"".equals(bean.getOrgType())
                    || !"".equals(bean.getOrgTypeName())
                    || !"".equals(bean.getUserId());
        }
    }

    /**
     * Draws title rows into the tv_current_account view.
     */
    public static class AccountTextAdapterHolder extends BaseItemHolder {
        private TextView textView;

        public AccountTextAdapterHolder(@NonNull View itemView, FragmentActivity activity) {
            super(itemView, activity);
            textView = itemView.findViewById(R.id.tv_current_account);
        }

        @Override
        public void setData(Object data) {
            AccountBean mBean = (AccountBean) getBean();
            if (mBean != null) {
                // With a null title the text view is left as it was.
                if (mBean.getTitle() != null) {
                    textView.setText(mBean.getTitle());
                }
            }
        }
    }

}
