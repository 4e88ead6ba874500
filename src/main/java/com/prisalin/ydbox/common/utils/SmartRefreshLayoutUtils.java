package com.prisalin.ydbox.common.utils;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SmartRefreshLayoutUtils {

    /** Gives the layout the classic pull header, with this background colour and text colour. */
    public static void loadHeadColor(int backgroundColorRes, int textColorRes, Context context, RefreshLayout refreshLayout) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setPrimaryColorsId(backgroundColorRes, textColorRes);
    }
}
