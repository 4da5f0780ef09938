/*
 * Holds a server reply's code, message and typed payload, all filled through setters, and reads
 * the request status from the code alone.
 */
package com.pelranor.woshoubank.network;

/**
 * 服务器返回数据的封装：code、msg、data。
 * Only these three are kept; isSuccessful and isDoing are derived from code, so a null code counts
 * as neither.
 */
public class ResponseData<T> {
    /** 请求成功 */
    private static final String CODE_SUCCESS = "C00000";
    /** 处理中 */
    private static final String CODE_DOING = "C00007";

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 请求是否成功
     */
    public boolean isSuccessful() {
        // Exact, case-sensitive match. Any code other than the two constants makes both checks
        // false.
        return CODE_SUCCESS.equals(code);
    }

    /**
     * 当前请求是否处理中
     */
    public boolean isDoing() {
        return CODE_DOING.equals(code);
    }
}
