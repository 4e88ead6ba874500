/*
 * Feeds the message list into a vlayout DelegateAdapter. It keeps its own copy of the message
 * beans and inflates one history-item layout per row. Each row gets a MsgInfoAdapterHolder, which
 * receives that row's bean, its index and the whole list through BaseItemHolder's chained setters.
 * setData only swaps the contents and makes no notify call here, so the caller is responsible for
 * triggering a redraw.
 */
package com.prisalin.ydbox.function.msg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseItemHolder;
import com.prisalin.ydbox.function.msg.bean.YdMessageCenterDateRes;
import com.prisalin.ydbox.function.msg.holder.MsgInfoAdapterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器
 *
 */
public class MsgListAdapter extends DelegateAdapter.Adapter<BaseItemHolder> {

    private LayoutHelper mHelper;
    private FragmentActivity mContext;
    List<YdMessageCenterDateRes> list = new ArrayList<>();

    public MsgListAdapter(FragmentActivity context, LayoutHelper helper) {
        mContext = context;
        mHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.item_msg_info_history, parent, false);
        return new MsgInfoAdapterHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder baseItemHolder, int i) {
        // Hands the holder the full list along with the index and the bean, so it can read them
        // back and compare its position with the list size; the real view filling happens inside
        // setData(null).
        baseItemHolder.setList(list).setPosition(i).setBean(list.get(i)).setData(null);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null argument is ignored and keeps the current rows, while an empty list clears them.
     * Because the elements are copied into the adapter's own list, later changes to the caller's
     * list do not reach the adapter.
     */
    public void setData(List<YdMessageCenterDateRes> mList) {
        if (mList != null) {
            list.clear();
            list.addAll(mList);
        }
    }

    /**
     * Returns the live internal list rather than a copy, so edits made through it change what the
     * adapter shows.
     */
    public List<YdMessageCenterDateRes> getList() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same fixed view type, so onCreateViewHolder does not look at
        // viewType.
        return 21;
    }
}
