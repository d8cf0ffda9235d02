/*
 * Request body for commonAuth, carrying only the factor's parameters and its auth type, both set
 * once.
 */
package com.garvotor.eaccount3.bean;

/**
 * commonAuth 请求体：只有参数和验证因子。
 */
public class CommonAuthBaseData<T> {
    public final T params;
    public final String authType;

    public CommonAuthBaseData(T params, String authType) {
        this.params = params;
        this.authType = authType;
    }
}
