/*
 * Holds the one payload field read here, the user id, which is filled through its setter.
 */
package com.garvotor.eaccount3.bean;

/**
 * JWT 的 payload 部分。
 */
public class JwtDecodeData {
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
