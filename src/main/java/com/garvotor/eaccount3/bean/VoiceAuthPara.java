/*
 * Immutable voiceprint parameters in two shapes: a user bean with no session id, or a session id
 * with no user. voiceCode is set in both.
 */
package com.garvotor.eaccount3.bean;

/**
 * 声纹认证参数：带用户信息（JWT），或带 Session 中的 id。
 */
public class VoiceAuthPara {
    public final UserInfoBean userInfo;
    public final String voiceCode;
    public final String sessionId;

    public VoiceAuthPara(UserInfoBean userInfo, String voiceCode) {
        this.userInfo = userInfo;
        this.voiceCode = voiceCode;
        this.sessionId = null;
    }

    /**
     * VoiceAuth's link call uses this form with the id parsed from a session; userInfo stays null.
     */
    public VoiceAuthPara(String voiceCode, String sessionId) {
        this.userInfo = null;
        this.voiceCode = voiceCode;
        this.sessionId = sessionId;
    }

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
