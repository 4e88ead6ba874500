/*
 * Shows the account choices as rows in one DelegateAdapter section and reports taps by row
 * position. setData copies the beans into list, and getItemCount follows its size.
 * onBindViewHolder hands the list, position and bean to the holder and then calls setData(null),
 * which makes AccountAdapterHolder fill its views from getBean(). A tap reaches the
 * AccountItemClickListener, if one is set, between the click tracking hooks.
 */
package com.prisalin.ydbox.function.login;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseItemHolder;
import com.prisalin.ydbox.common.constant.EmployeeUtils;
import com.prisalin.ydbox.function.home.listener.AccountItemClickListener;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;

import java.util.ArrayList;
import java.util.List;

public class MultipleAccountAdapter extends DelegateAdapter.Adapter<BaseItemHolder> {

    /**
     * Returned unchanged by onCreateLayoutHelper, so the helper given to the constructor decides
     * how the whole section is laid out.
     */
    private LayoutHelper mHelper;
    private FragmentActivity mContext;
    /**
     * Mutated in place by setData, and getList returns this same instance, so changes made through
     * it alter what the rows show.
     */
    List<MultipleAccountsBean> list = new ArrayList<>();
    private AccountItemClickListener listener;
    public MultipleAccountAdapter(FragmentActivity context, LayoutHelper helper) {
        super();
        mContext = context;
        mHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item layout, whatever the viewType.
        View view = XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.fragment_account_item, parent, false);
        return new AccountAdapterHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        // setData(null) has to come last, because the holder renders from the bean set just before
        // it, not from its argument.
        holder.setList(list)
                .setPosition(position)
                .setBean(list.get(position))
                .setData(null);
        MultipleAccountsBean mtBean = list.get(position);
        // A new listener is attached on each bind and captures that bind's position and bean; the
        // click forwards only the position, and nothing is reported when no listener is set or the
        // bean was null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MultipleAccountAdapter.class);
                if (listener != null && mtBean != null){
                    listener.onAccountItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null argument leaves the current rows as they are; otherwise the contents are replaced in
     * place. Nothing here tells the adapter that its data changed.
     */
    public void setData(List<MultipleAccountsBean> demos) {
        if (demos != null) {
            list.clear();
            list.addAll(demos);
        }
    }

    public AccountItemClickListener getListener() {
        return listener;
    }

    public void setListener(AccountItemClickListener listener) {
        this.listener = listener;
    }

    public List<MultipleAccountsBean> getList() {
        return list;
    }

    public static class AccountAdapterHolder extends BaseItemHolder {

        private ImageView ivPhoto;
        private TextView tvUserName;
        private TextView tvUserId;
        private TextView tvComposeName;

        public AccountAdapterHolder(View itemView, FragmentActivity mContext) {
            super(itemView, mContext);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvUserId = itemView.findViewById(R.id.tv_user_id);
            tvComposeName = itemView.findViewById(R.id.tv_position);
        }

        @Override
        public void setData(Object data) {
            Object o = getBean();
            if (o != null) {
                MultipleAccountsBean bean = (MultipleAccountsBean) o;
                ivPhoto.setImageResource(R.drawable.icon_account_select);
                tvUserName.setEnabled(true);
                // A null or empty user id both show as blank text.
                if (TextUtils.isEmpty(bean.getUserId())){
                    tvUserId.setText("");
                } else {
                    tvUserId.setText(bean.getUserId());
                }
                tvUserName.setText(EmployeeUtils.getEmployeeName(bean.getEmpType()));
                // For example, composeName "A" with empName "B" gives "A-B"; an empty composeName
                // with "B" gives "B"; both empty give "".
                if (TextUtils.isEmpty(bean.getComposeName())){
                    tvComposeName.setText(TextUtils.isEmpty(bean.getEmpName()) ? "" : bean.getEmpName());
                } else {
                    tvComposeName.setText(bean.getComposeName() + (TextUtils.isEmpty(bean.getEmpName()) ? "" : "-" + bean.getEmpName()));
                }
                if (isShowItemView(bean)){
                    itemView.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE rather than GONE, so a hidden row still takes up its space.
                    itemView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * 字段全为空字符串时隐藏该项
         */
        public boolean isShowItemView(MultipleAccountsBean details) {
            // The row stays visible if any of the seven fields differs from ""; a null field also
            // counts as different, so only a bean whose seven fields are all exactly empty strings
            // is hidden.
            return !"".equals(details.getEmpName()) ||
                    !"".equals(details.getComposeName()) ||
                    !"".equals(details.getOrgCode()) ||
                    !"".equals(details.getOrgName()) ||
                    !"".equals(details.getOrgType()) ||
                    !"".equals(details.getOrgTypeName()) ||
                    !"".equals(details.getUserId());
        }
    }
}
