/*
 * Binds each AppletInfo to one item_debug_applet_list row, showing its name, app id, a readable
 * install status and its version. It also registers the open button as a child click target for
 * the hosting activity.
 */
package com.prisalin.ydbox.function.tool;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisalin.tinyappsdk.manager.bean.AppletInfo;
import com.prisalin.ydbox.R;

import java.util.List;

/**
 *
 * @desc :　小程序列表
 */
public class AppletListAdapter extends BaseQuickAdapter<AppletInfo, BaseViewHolder> {

    public AppletListAdapter(List<AppletInfo> data) {
        super(R.layout.item_debug_applet_list, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, AppletInfo item) {
        helper.setText(R.id.tv_applet_name, "小程序名称：" + item.getAppName());
        helper.setText(R.id.tv_applet_appid, "小程序AppId：" + item.getAppId());
        // Stays empty for any status outside the three handled cases, so the row then shows only
        // the label prefix.
        String status = "";
        switch (item.getStatus()) {
            case NONE:
                status = "未处理 待下载安装";
                break;
            case DOWNLOADED:
                status = "已下载完成 待安装";
                break;
            case INSTALLED:
                status = "已安装完成";
                break;
        }
        helper.setText(R.id.tv_applet_status, "状态：" + status);
        helper.setText(R.id.tv_applet_version, "版本：" + item.getVersionName());
        // Without this registration, the activity's item-child click listener never receives taps
        // on the open button.
        helper.addOnClickListener(R.id.tv_open_applet);
    }
}
