/*
 * Fixed HH:mm:ss start and end times bounding the do-not-disturb window.
 */
package com.prisalin.ydbox.function.user.bean;

/**
 * @description:设置相关配置
 */
public class SettingConfig {
    public  static  final  String SILENT_START_TIME = "01:00:00";//消息免打扰开始时间
    public  static  final  String SILENT_END_TIME = "05:00:00";  //消息免打扰结束时间
}
