/*
 * Immutable password parameters: user id, password and captcha, passed on exactly as the caller
 * gave them.
 */
package com.garvotor.eaccount3.bean;

/**
 * 密码认证参数，用户名和密码由调用方加密。
 */
public class PasswordAuthPara {
    public final String userId;
    public final String password;
    public final String captcha;

    public PasswordAuthPara(String userId, String password, String captcha) {
        this.userId = userId;
        this.password = password;
        this.captcha = captcha;
    }
}
