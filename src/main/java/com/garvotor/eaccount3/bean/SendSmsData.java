/*
 * Immutable sendSMS body: the phone number and its country code.
 */
package com.garvotor.eaccount3.bean;

/**
 * sendSMS 请求体。
 */
public class SendSmsData {
    public final String phone;
    public final String countryCode;

    public SendSmsData(String phone, String countryCode) {
        this.phone = phone;
        this.countryCode = countryCode;
    }
}
