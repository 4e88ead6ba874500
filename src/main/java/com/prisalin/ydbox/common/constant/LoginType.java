package com.prisalin.ydbox.common.constant;

/**
 * 描述：登录方式常量
 */
public class LoginType {
    /**
     * 手机号登录方式
     */
    public static final String TYPE_MOBILE_NO_LOGIN  = "1";

    /**
     * 刷脸登陆方式
     */
    public static final String TYPE_SWIPE_FACE_LOGIN  = "2";

    /**
     * 指纹登陆方式
     */
    public static final String TYPE_FINGER_LOGIN  = "3";

    /**
     * 钉钉登陆方式
     */
    public static final String TYPE_DING_DING_LOGIN  = "4";

    /**
     * 异地登录触发刷脸
     */
    public static final String TYPE_TRIGGER_FACE_DIFF_CITY_LOGIN  = "5";

    /**
     * 换机登录触发刷脸
     */
    public static final String TYPE_TRIGGER_FACE_CHANGE_PHONE_LOGIN  = "6";

    /**
     * 人脸安全认证
     */
    public static final String TYPE_FACE_SECURITY_CERTIFY_LOGIN  = "7";

}
