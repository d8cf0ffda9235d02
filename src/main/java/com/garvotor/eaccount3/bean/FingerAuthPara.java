/*
 * Immutable fingerprint parameters in two shapes: a user bean with no session id, or a session id
 * with no user. frCode is set in both.
 */
package com.garvotor.eaccount3.bean;

/**
 * 指纹认证参数：带用户信息（JWT），或带 Session 中的 id。
 */
public class FingerAuthPara {
    public final UserInfoBean userInfo;
    public final String frCode;
    public final String sessionId;

    public FingerAuthPara(UserInfoBean userInfo, String frCode) {
        this.userInfo = userInfo;
        this.frCode = frCode;
        this.sessionId = null;
    }

    public FingerAuthPara(String frCode, String sessionId) {
        this.userInfo = null;
        this.frCode = frCode;
        this.sessionId = sessionId;
    }

    /**
     * Has the same three fields as the gesture and voice user beans, but is a separate class.
     */
    public static class UserInfoBean {
        public final String userId;
        public final String userName;
        public final String phone;

        public UserInfoBean(String userId, String userName, String phone) {
            this.userId = userId;
            this.userName = userName;
            this.phone = phone;
        }
    }
}
