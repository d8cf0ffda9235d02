package com.garvotor.eaccount3.callback;

/**
 * Results of auxiliary auth, which needs a stored JWT.
 */
public interface AuxAuthCallBack {
    /**
     * Carries no data: the session and auth lists of the doauth answer are dropped.
     */
    void auxAuthSuccess();

    void error(String code, String msg);
}
