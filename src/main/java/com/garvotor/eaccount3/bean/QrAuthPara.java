/*
 * Immutable QR authorisation parameters that pair a user bean with the scanned content string.
 */
package com.garvotor.eaccount3.bean;

/**
 * 扫码授权参数：JWT 中的用户和二维码内容。
 */
public class QrAuthPara {
    public final UserInfoBean userInfo;
    public final String cont;

    public QrAuthPara(UserInfoBean userInfo, String cont) {
        this.userInfo = userInfo;
        this.cont = cont;
    }

    /**
     * Its own user bean with id, name and phone, separate from the beans of the other factors.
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
