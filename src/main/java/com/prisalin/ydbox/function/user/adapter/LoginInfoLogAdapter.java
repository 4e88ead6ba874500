/*
 * Shows login history entries as one vlayout section placed by the given layout helper. setData
 * fills the rows. Binding gives LoginInfoLogAdapterHolder the whole list, the position and that
 * row's bean, so the holder can style each row by its place in the list.
 */
package com.prisalin.ydbox.function.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseItemHolder;
import com.prisalin.ydbox.function.user.bean.LoginInfoLogHistoryBean;
import com.prisalin.ydbox.function.user.holder.LoginInfoLogAdapterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:登录信息
 */
public class LoginInfoLogAdapter extends DelegateAdapter.Adapter<BaseItemHolder> {
    List<LoginInfoLogHistoryBean> list = new ArrayList<>();
    private Context mContext;
    private LayoutHelper mHelper;


    public LoginInfoLogAdapter(Context context, LayoutHelper mHelper) {
        mContext = context;
        this.mHelper = mHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflates the row unattached, through an instrumentation wrapper around LayoutInflater.
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.item_login_info_history, parent, false);
        return new LoginInfoLogAdapterHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        // The holder's setData reads back getList and getBean, so the list, position and bean are
        // set before it in the chain. Its argument is ignored, hence the null.
        holder.setList(list)
                .setPosition(position)
                .setBean(list.get(position))
                .setData(null);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 21, so all rows share one kind of holder.
        return 21;
    }

    public void setData(List<LoginInfoLogHistoryBean> mAdapterList) {
        // A null list leaves the current rows unchanged; otherwise the contents are replaced, not
        // appended.
        if (mAdapterList != null) {
            list.clear();
            list.addAll(mAdapterList);
        }
    }

    public List<LoginInfoLogHistoryBean> getList() {
        return list;
    }
}
