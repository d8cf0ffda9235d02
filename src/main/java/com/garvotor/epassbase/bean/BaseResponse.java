/*
 * Mutable code, message and data triple with getters and setters for JSON parsing; both observers
 * compare code with "0" to choose the success path.
 */
package com.garvotor.epassbase.bean;

/**
 * 服务器的统一应答：code、message、data。
 */
public class BaseResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
