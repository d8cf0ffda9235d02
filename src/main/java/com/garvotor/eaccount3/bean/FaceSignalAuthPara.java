/*
 * Immutable face parameters in two shapes chosen by constructor. The user form fills userInfo and
 * deviceId, and the session form fills only sessionId; faceCode is set in both.
 */
package com.garvotor.eaccount3.bean;

/**
 * 人脸认证参数：带用户信息（JWT），或带 Session 中的 id。
 */
public class FaceSignalAuthPara {
    public final UserInfoBean userInfo;
    public final String deviceId;
    public final String faceCode;
    public final String sessionId;

    public FaceSignalAuthPara(UserInfoBean userInfo, String deviceId, String faceCode) {
        this.userInfo = userInfo;
        this.deviceId = deviceId;
        this.faceCode = faceCode;
        // Left null so that the user form carries no session id.
        this.sessionId = null;
    }

    public FaceSignalAuthPara(String faceCode, String sessionId) {
        this.userInfo = null;
        this.deviceId = null;
        this.faceCode = faceCode;
        this.sessionId = sessionId;
    }

    /**
     * Unlike the user beans of the other factors, this one also holds an email.
     */
    public static class UserInfoBean {
        public final String userId;
        public final String userName;
        public final String phone;
        public final String email;

        public UserInfoBean(String userId, String userName, String phone, String email) {
            this.userId = userId;
            this.userName = userName;
            this.phone = phone;
            this.email = email;
        }
    }
}
