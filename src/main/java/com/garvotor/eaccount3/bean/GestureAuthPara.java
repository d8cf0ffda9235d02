/*
 * Immutable gesture parameters in two shapes: a user bean with no session id, or a session id with
 * no user. The gesture is set in both.
 */
package com.garvotor.eaccount3.bean;

/**
 * 手势认证参数：带用户信息（JWT），或带 Session 中的 id。
 */
public class GestureAuthPara {
    public final UserInfoBean userInfo;
    public final String gesture;
    public final String sessionId;

    public GestureAuthPara(UserInfoBean userInfo, String gesture) {
        this.userInfo = userInfo;
        this.gesture = gesture;
        this.sessionId = null;
    }

    /**
     * The session form, which leaves userInfo null while sessionId carries the id.
     */
    public GestureAuthPara(String gesture, String sessionId) {
        this.userInfo = null;
        this.gesture = gesture;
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
