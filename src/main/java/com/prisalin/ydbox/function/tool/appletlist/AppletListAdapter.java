/*
 * Fills item_debug_applet_list rows from AppletInfo for the debug tool. Each row shows the
 * applet's name, its AppId with the id part styled, a status text and the version. The open button
 * is registered as a child click, and the hosting fragment handles that click.
 */
package com.prisalin.ydbox.function.tool.appletlist;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisalin.tinyappsdk.manager.bean.AppletInfo;
import com.prisalin.ydbox.R;

import java.util.List;

/**
 * 调试工具小程序列表
 */
public class AppletListAdapter extends BaseQuickAdapter<AppletInfo, BaseViewHolder> {
    public AppletListAdapter(List<AppletInfo> dataList) {
        super(R.layout.item_debug_applet_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppletInfo item) {

        helper.setText(R.id.tv_applet_name, "小程序名称：" + item.getAppName());

        String content = "小程序AppId：" + item.getAppId();
        SpannableString spanableInfo = new SpannableString(content);
        // Offset 9 is the length of the "小程序AppId：" prefix (3 + 5 + 1 characters), so only the
        // appended id is coloured blue and underlined.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), 9, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(), 9, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_applet_appid, spanableInfo);

        // Any status other than the three listed cases leaves this empty, so the row shows just
        // "状态：".
        String statusStr = "";
        switch (item.getStatus()) {
            case NONE:
                statusStr = "未处理 待下载安装";
                break;
            case DOWNLOADED:
                statusStr = "已下载完成 待安装";
                break;
            case INSTALLED:
                statusStr = "已安装完成";
                break;
        }

        helper.setText(R.id.tv_applet_status, "状态：" + statusStr);
        helper.setText(R.id.tv_applet_version, "版本：" + item.getVersionName());

        // Only this child view is registered, so the fragment's OnItemChildClickListener fires for
        // the open button and not for the rest of the row.
        helper.addOnClickListener(R.id.tv_open_applet);
    }
}
