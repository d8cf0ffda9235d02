package com.garvotor.eaccount3.callback;

/**
 * Results of single (personal) auth, which goes through commonAuth with the stored JWT.
 */
public interface SingalAuthCallBack {
    /**
     * isSuccess is the boolean from doCommonAuthSuccess, passed on unchanged.
     */
    void signalAuthSuccess(boolean isSuccess);

    void error(String code, String msg);
}
