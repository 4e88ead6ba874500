package com.prisalin.remote_log.user;

/**
 * 提供上报日志所属的用户
 */
public interface UserProvider {
    String provideUserId();
}
