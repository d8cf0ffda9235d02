package com.garvotor.eaccount3.callback;

/**
 * Results of sending an SMS code.
 */
public interface SendSmsCallBack {
    void getSmsSuccess(boolean isSuccess);

    void error(String code, String msg);
}
