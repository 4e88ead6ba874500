/*
 * Binds each H5DownloadBean to a row showing its name, preload flag, cache state and last load
 * result. It also registers the load and open buttons, so their clicks reach the fragment's
 * item-child listener with the row position.
 */
package com.prisalin.ydbox.function.tool.h5;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisalin.ydbox.R;

import java.util.List;

public class ModuleAdapter extends BaseQuickAdapter<H5DownloadBean, BaseViewHolder> {
    public ModuleAdapter(List<H5DownloadBean> data) {
        super(R.layout.tool_item_h5_moudle, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, H5DownloadBean item) {
        holder.setText(R.id.tv_module_name, "模块名称：" + item.getName());
        // Concatenating the boolean shows the literal text true or false.
        holder.setText(R.id.tv_preload_state, "预加载：" + item.isPreLoadModule());
        holder.setText(R.id.tv_cache_state, "缓存状态： " + stateAdapt(item.getState()));

        // Cleared explicitly for beans with no result, so a recycled view does not keep another
        // row's text.
        if (!TextUtils.isEmpty(item.getLoadResult())) {
            holder.setText(R.id.tv_load_result, "加载结果：" + item.getLoadResult());
        } else {
            holder.setText(R.id.tv_load_result, "");
        }

        holder.addOnClickListener(R.id.btn_load);
        holder.addOnClickListener(R.id.btn_open_page);
    }

    /**
     * getState never returns null, so the switch cannot meet a null string; any code other than
     * "0", "1" or "2", including "", shows as an empty label.
     */
    private String stateAdapt(String state) {
        switch (state) {
            case "1"://未解压
                return "下载成功未解压";
            case "2"://解压成功
                return "解压成功";
            case "0":
                return "未缓存";
        }

        return "";
    }
}
