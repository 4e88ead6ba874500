package com.prisalin.yd_app_update.http;

/**
 * Result of one HttpManager request, delivered on the main thread.
 */
public interface HttpCallback {
    /** The response body of a 2xx answer. */
    void onResponse(String value);

    /** A network error or a non-2xx answer. */
    void onFailure(String msg);
}
