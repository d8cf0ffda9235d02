/*
 * Immutable first-time face parameters: only the device id and the face code, with no user fields.
 */
package com.garvotor.eaccount3.bean;

/**
 * 人脸初次认证参数：用户由人脸码确定。
 */
public class FaceFirstAuthPara {
    public final String deviceId;
    public final String faceCode;

    public FaceFirstAuthPara(String deviceId, String faceCode) {
        this.deviceId = deviceId;
        this.faceCode = faceCode;
    }
}
