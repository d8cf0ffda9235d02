/*
 * Immutable SMS parameters whose shape depends on the constructor chosen; any field not given is
 * null.
 */
package com.garvotor.eaccount3.bean;

/**
 * 短信认证参数。只有国家码时，服务端向 Session 的用户发送验证码。
 */
public class SmsAuthPara {
    public final String userName;
    public final String smsCode;
    public final String countryCode;

    /**
     * Country code only, with user name and code both null.
     */
    public SmsAuthPara(String countryCode) {
        this(null, null, countryCode);
    }

    /**
     * User name and code, with the country code null.
     */
    public SmsAuthPara(String userName, String smsCode) {
        this(userName, smsCode, null);
    }

    public SmsAuthPara(String userName, String smsCode, String countryCode) {
        this.userName = userName;
        this.smsCode = smsCode;
        this.countryCode = countryCode;
    }
}
