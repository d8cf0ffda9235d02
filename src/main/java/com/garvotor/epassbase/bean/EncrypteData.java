package com.garvotor.epassbase.bean;

/**
 * 加密报文：RSA 加密后的 JSON 的 base64，请求和应答都用它包装。
 */
public class EncrypteData {
    public String content;

    /**
     * Lets JSON binding create the object for responses.
     */
    public EncrypteData() {
    }

    public EncrypteData(String content) {
        this.content = content;
    }
}
