/*
 * Binds CountryCodeBean items to rows showing country name and code, and reports row taps to an
 * OnItemClickListener as list positions. Each bound row stores its position as the view tag, and
 * the adapter itself is every row's click listener, so onClick turns a tapped view back into a
 * position. isItemHeader and getGroupName expose group boundaries, which StickHeaderDecoration
 * reads to draw section headers; a group only gets one header if its items sit next to each other
 * in the list.
 */
package com.prisalin.ydbox.function.register.stick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.function.register.bean.CountryCodeBean;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<CountryCodeBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public RecyclerViewAdapter(Context context, List<CountryCodeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view = null;
        if (inflate instanceof LayoutInflater) {
            view = XMLParseInstrumentation.inflate((android.view.LayoutInflater) inflate, R.layout.item_stick_header_area_code, parent, false);
        } else {
            view = inflate.inflate(R.layout.item_stick_header_area_code, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        // One listener, this adapter, serves all rows; which row was tapped comes from the tag set
        // in onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // onClick reads this tag back as the position, so it is refreshed on every bind.
        holder.itemView.setTag(position);
        CountryCodeBean codeBean = mList.get(position);
        holder.tvCountryName.setText(codeBean.getCountry());
        holder.tvCountryCode.setText(codeBean.getCode());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCountryName;
        TextView tvCountryCode;

        ViewHolder(View itemView) {
            super(itemView);
            tvCountryName = itemView.findViewById(R.id.tv_country_name);
            tvCountryCode = itemView.findViewById(R.id.tv_country_code);
        }
    }

    public boolean isItemHeader(int position) {
        // A row starts a group when it is the first row or its group differs from the row before;
        // for groups A, A, B, positions 0 and 2 are headers and 1 is not.
        return position == 0 || !mList.get(position - 1).getGroup().equals(mList.get(position).getGroup());
    }

    public String getGroupName(int position) {
        return mList.get(position).getGroup();
    }

    /**
     * 注册item的点击事件
     */
    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, RecyclerViewAdapter.class);
        if (mOnItemClickListener != null) {
            // The cast expects the Integer tag set during binding; with no listener registered the
            // tap is ignored.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        MethodInfo.onClickEventEnd();
    }
}
