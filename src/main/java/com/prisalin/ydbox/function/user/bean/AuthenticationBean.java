package com.prisalin.ydbox.function.user.bean;

import com.prisalin.ydbox.common.bean.UserInfo;

/**
 * @description:认证信息
 */
public class AuthenticationBean extends UserInfo {

}
