/*
 * Codes HttpTransformer checks: the numeric ones come from HttpResult, and the string one from
 * BaseResult.errorcode.
 */
package com.prisalin.ydbox.common.http;

public class HttpCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * token失效
     */
    public static final int TOKEN_EXPIRED = 111;
    /**
     * token失效
     */
    public static final String NET_TOKEN_EXPIRED = "TOKEN_EXPIRED";
}
