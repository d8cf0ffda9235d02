/*
 * Mutable string holder for the data of a doauth reply, with getters and setters so a JSON library
 * can fill it by property name. A field the reply omits stays null. Nothing here checks or
 * combines the values, so each caller reads whichever fields its kind of answer carries.
 */
package com.garvotor.eaccount3.bean;

/**
 * doauth 成功或设备绑定应答中的 data。
 */
public class DoAuthResponse {
    private String jwt;
    private String epsessionId;
    private String authList;
    private String authedList;
    private String optkey;
    private String devBindExpectAuthType;

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getEpsessionId() {
        return epsessionId;
    }

    public void setEpsessionId(String epsessionId) {
        this.epsessionId = epsessionId;
    }

    public String getAuthList() {
        return authList;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }

    public String getAuthedList() {
        return authedList;
    }

    public void setAuthedList(String authedList) {
        this.authedList = authedList;
    }

    public String getOptkey() {
        return optkey;
    }

    public void setOptkey(String optkey) {
        this.optkey = optkey;
    }

    public String getDevBindExpectAuthType() {
        return devBindExpectAuthType;
    }

    public void setDevBindExpectAuthType(String devBindExpectAuthType) {
        this.devBindExpectAuthType = devBindExpectAuthType;
    }
}
