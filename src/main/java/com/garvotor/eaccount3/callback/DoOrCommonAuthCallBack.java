/*
 * Receives authentication results: session success, a device-binding demand, an error code with
 * message, or a boolean outcome.
 */
package com.garvotor.eaccount3.callback;

public interface DoOrCommonAuthCallBack {
    void doAuthSuccess(String session, String authList, String authedList);

    void needBindDevice(String expectAuthType, String session);

    void error(String code, String msg);

    void doCommonAuthSuccess(boolean isSuccess);
}
