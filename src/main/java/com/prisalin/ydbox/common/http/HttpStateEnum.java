/*
 * Request phases: HttpTransformer posts LOADING first, then SUCCESS or ERROR.
 */
package com.prisalin.ydbox.common.http;

public enum HttpStateEnum {
    LOADING,
    SUCCESS,
    ERROR
}
