/*
 * Immutable doauth request body holding the app id, factor parameters, auth type, session and
 * device id.
 */
package com.garvotor.eaccount3.bean;

/**
 * doauth 请求体。devBind 为 "3" 时表示绑定当前设备，为 null 时不写入 JSON。
 */
public class DoAuthBaseData<T> {
    public final String appId;
    public final T params;
    public final String authType;
    public final String session;
    public final String devBind;
    public final String deviceId;

    public DoAuthBaseData(String appId, T params, String authType, String session, String deviceId) {
        // Delegates with devBind set to null, the form for calls that do not ask to bind this
        // device.
        this(appId, params, authType, session, null, deviceId);
    }

    public DoAuthBaseData(String appId, T params, String authType, String session, String devBind, String deviceId) {
        this.appId = appId;
        this.params = params;
        this.authType = authType;
        this.session = session;
        this.devBind = devBind;
        this.deviceId = deviceId;
    }
}
