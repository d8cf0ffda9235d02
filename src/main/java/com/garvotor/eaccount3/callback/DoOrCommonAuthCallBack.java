package com.garvotor.eaccount3.callback;

/**
 * Results of common or bound auth. Exactly which method fires depends on the auth manager.
 */
public interface DoOrCommonAuthCallBack {
    void doAuthSuccess(String userName, String json, String avatar);

    void needBindDevice(String status, String desc);

    void error(String errorUserType, String errorDesc);

    void doCommonAuthSuccess(boolean status);
}
