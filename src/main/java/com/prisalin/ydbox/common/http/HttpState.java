/*
 * Value that HttpTransformer posts to LiveData to tell observers whether a request is loading, has
 * succeeded with data, or has failed with a message.
 */
package com.prisalin.ydbox.common.http;

public class HttpState<T> {
    private HttpStateEnum state;
    private String msg;
    private T t;
    /**
     * Not set by the factories, so it stays 0, the value of HttpCode.SUCCESS, until setCode is
     * called. HttpTransformer sets -100 for protocol failures.
     */
    private int code;

    private HttpState(HttpStateEnum state, String msg, T t) {
        this.state = state;
        this.msg = msg;
        this.t = t;
    }

    public static <K> HttpState<K> LOADING() {
        return new HttpState<>(HttpStateEnum.LOADING, "", null);
    }

    public static <K> HttpState<K> SUCCESS(K k, String msg) {
        return new HttpState<>(HttpStateEnum.SUCCESS, msg, k);
    }

    public static <K> HttpState<K> ERROR(String msg) {
        return new HttpState<>(HttpStateEnum.ERROR, msg, null);
    }

    public HttpStateEnum getState() {
        return state;
    }

    public void setState(HttpStateEnum state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
