package com.prisalin.ydbox.function.h5.ui;

/**
 * description：动作
 */
public @interface CloseAction {
    // 返回首页
    int Home = 0;
    // 关闭页面
    int Close = 1;


}
