/*
 * Shows a list of AccountBean rows with the item_three_app_login layout inside a vlayout
 * DelegateAdapter. Each row is bound through a ThreeAuthSdkHolder that keeps a reference to this
 * adapter so it can ask for a redraw. setData replaces the contents of the adapter's own list.
 * onBindViewHolder passes that same list, the position and the row's bean to the holder, then
 * triggers the holder's rendering.
 */
package com.prisalin.ydbox.function.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseItemHolder;
import com.prisalin.ydbox.function.home.bean.AccountBean;
import com.prisalin.ydbox.function.sdk.holder.ThreeAuthSdkHolder;

import java.util.ArrayList;
import java.util.List;

public class ThreeAuthSdkAdapter extends DelegateAdapter.Adapter<BaseItemHolder> {

    /**
     * Package-private and handed whole to every holder, so selection changes made by one holder
     * are seen by all rows.
     */
    List<AccountBean> list = new ArrayList<>();
    private Context mContext;
    private LayoutHelper mHelper;

    public ThreeAuthSdkAdapter(Context context, LayoutHelper layoutHelper) {
        mContext = context;
        mHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // inflater is already a LayoutInflater, so the second branch runs and inflation always
        // goes through XMLParseInstrumentation.inflate with attachToRoot false.
        View view = !(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.item_three_app_login, parent, false)
                : XMLParseInstrumentation.inflate((LayoutInflater) inflater, R.layout.item_three_app_login, parent,
                false);
        return new ThreeAuthSdkHolder(view, mContext, this);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        // The holder's setData(null) reads the list and bean back through getList and getBean, so
        // the three setters must run before it.
        holder.setList(list)
                .setPosition(position)
                .setBean(list.get(position))
                .setData(null);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null argument is ignored and the previous rows stay. Otherwise the elements are copied
     * into the existing list, so references obtained from getList remain valid.
     */
    public void setData(List<AccountBean> list) {
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
    }

    public List<AccountBean> getList() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so this adapter only ever creates one kind of
        // holder.
        return 21;
    }
}
