/*
 * Sends verification requests for the auth managers in this package and returns results through a
 * DoOrCommonAuthCallBack. doAuth builds a request body, encrypts it when preferences say so, and
 * posts it through AuthApi on an IO thread. Results are delivered on the main thread. Success goes
 * to handleAuthResult, which saves the JWT or session and the OTP key in preferences. Two
 * device-check error codes save the session and ask the caller to bind the device. parseJwt
 * decodes the stored token's payload, which the face manager uses to get the user id.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.CommonAuthBaseData;
import com.garvotor.eaccount3.bean.DoAuthBaseData;
import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.otp.OtpUtils;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Describe: 验证管理器，统一处理验证网络请求。如若采用别的网络请求框架进行请求，应当注意数据解析格式
 */
public class AuthManager {

    /**
     * This is the shared instance. The class keeps no instance fields, so any state between
     * requests lives in preferences through SPUtils.
     */
    public static final AuthManager instance = new AuthManager();

    public static AuthManager getInstance() {
        return instance;
    }

    /**
     * Static bridge that lets the anonymous observers in doAuth reach handleAuthResult on the
     * manager that sent the request.
     */
    public static void invokeAuth(AuthManager manager, Context context, Object o, boolean common, DoOrCommonAuthCallBack callBack) {
        manager.handleAuthResult(context, o, common, callBack);
    }

    /**
     * 网络请求验证方法
     * @param context
     * @param o 验证所需要的参数 使用对应pojo类填充或直接传递String
     * @param common 是否为公共验证 false=普通验证
     * @param session 对应Session XXX:XXX
     * @param threeFactor 验证因子 face fr
     * @param isDev 是否进行设备绑定操作（交由子定义）
     * @param callBack 回调
     * @param <T>
     */
    public <T> void doAuth(Context context, T o, boolean common, String session, String threeFactor, boolean isDev, DoOrCommonAuthCallBack callBack) {
        AuthApi api = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        // This one preference flag decides both the body format (raw or EncrypteData) and which
        // AuthApi call, and so which observer type, is used.
        boolean isEncryt = SPUtils.isEncrytContent(context);
        Observable observable = null;
        String oriContent;
        DoAuthBaseData<T> baseData;
        CommonAuthBaseData<T> baseCommonData;
        // When no app id is stored, the fallback "default" is sent as is.
        String appId = (String) SPUtils.get(context, "bambooclound_app_id", "default");
        // When isDev is true, the constructor gets the extra literal "3" before the device id.
        // Otherwise it is built without that argument.
        if (isDev) {
            baseData = new DoAuthBaseData<>(appId, o, threeFactor, session, "3", EpassBaseSDK.Builder().getDeviceID(context));
        } else {
            baseData = new DoAuthBaseData<>(appId, o, threeFactor, session, EpassBaseSDK.Builder().getDeviceID(context));
        }
        // Both bodies are always built, but only one is sent. The common body carries only the
        // payload and the factor, so session, app id and device id never reach the commonAuth
        // endpoint.
        baseCommonData = new CommonAuthBaseData<>(o, threeFactor);
        // Held as Object because the two branches create unrelated observer types. It is cast to
        // Observer only at subscribe.
        Object observer;
        if (isEncryt) {
            if (!common) {
                oriContent = JSON.toJSONString(baseData);
            } else {
                oriContent = JSON.toJSONString(baseCommonData);
            }
            String secretKey = (String) SPUtils.get(context, "bambooclound_key_encrypt", "default");
            // The ordinary or common JSON is encrypted with the stored key and wrapped in
            // EncrypteData. The endpoint choice still depends on common.
            String base64Content = EpassBaseSDK.Builder().encryt(oriContent, secretKey);
            EncrypteData encrypteData = new EncrypteData(base64Content);
            if (!common) {
                observable = api.postEncrypted("/epass-api/api/auth/doauth", encrypteData);
            } else {
                observable = api.postEncrypted("/epass-api/api/auth/commonAuth", encrypteData);
            }
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.getInstance().i("请求成功");
                    invokeAuth(AuthManager.this, context, data, common, callBack);
                }

                @Override
                public void onCodeError(String code, String msg, Object data) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    // 非常用设备：保存Session并通知绑定设备
                    if ("not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)) {
                        DoAuthResponse response = JSON.parseObject(data.toString(), DoAuthResponse.class);
                        if (!TextUtils.isEmpty(response.getEpsessionId())) {
                            LogUtil.getInstance().d("存储Session");
                            SPUtils.put(context, "bambooclound_request_ep_session", response.getEpsessionId());
                        }
                        if (callBack != null) {
                            callBack.needBindDevice(response.getDevBindExpectAuthType(),response.getEpsessionId());
                        }
                    } else {
                        if (callBack != null) {
                            callBack.error(code,msg);
                        }
                    }
                }
            };
        } else {
            if (!common) {
                observable = api.postBaseResponse("/epass-api/api/auth/doauth", baseData);
            } else {
                observable = api.postBaseResponse("/epass-api/api/auth/commonAuth", baseCommonData);
            }
            // Same success and error handling as the encrypted branch. Any change to the device
            // codes or session saving must be made in both.
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.getInstance().i("请求成功");
                    invokeAuth(AuthManager.this, context, data, common, callBack);
                }

                @Override
                public void onCodeError(String code, String msg, Object data) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    if ("not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)) {
                        DoAuthResponse response = JSON.parseObject(data.toString(), DoAuthResponse.class);
                        if (!TextUtils.isEmpty(response.getEpsessionId())) {
                            LogUtil.getInstance().d("存储Session");
                            SPUtils.put(context, "bambooclound_request_ep_session", response.getEpsessionId());
                        }
                        if (callBack != null) {
                            callBack.needBindDevice(response.getDevBindExpectAuthType(), response.getEpsessionId());
                        }
                    } else {
                        if (callBack != null) {
                            callBack.error(code, msg);
                        }
                    }
                }
            };
        }
        // The network call runs on the IO scheduler and callbacks run on the main thread, so
        // callbacks may touch views. The subscription is not kept, so this code cannot cancel a
        // request.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Observer) observer);
    }

    //将Jwt进行解析返回JwtDecodeData对象
    public JwtDecodeData parseJwt(String jwt) {
        // Takes the middle part of "header.payload.signature", decodes it as URL-safe Base64 and
        // maps the JSON to JwtDecodeData. A string with no dot throws
        // ArrayIndexOutOfBoundsException.
        String[] split = jwt.split("\\.");
        return JSON.parseObject(new String(Base64.decode(split[1], Base64.URL_SAFE)),JwtDecodeData.class);
    }

    //以下方法处理正常返回的结果
    public final void handleAuthResult(Context context, Object o, boolean common, DoOrCommonAuthCallBack callBack) {
        if (callBack != null) {
            // A common check reports only true. The response body is never read on this path.
            if (common) {
                callBack.doCommonAuthSuccess(true);
            } else {
                DoAuthResponse response = JSON.parseObject(o.toString(), DoAuthResponse.class);
                // A non-empty JWT means login is finished. The JWT is saved and the session is
                // reset to "default", the value the session checks treat as having no session.
                // Otherwise, a returned session is kept for the next factor.
                if (!"".equals(response.getJwt()) && response.getJwt() != null) {
                    LogUtil.getInstance().d("存储JWT，清除SESSION");
                    SPUtils.put(context, "bambooclound_jwt", response.getJwt());
                    SPUtils.put(context, "bambooclound_request_ep_session", "default");
                } else {
                    if (!TextUtils.isEmpty(response.getEpsessionId())) {
                        LogUtil.getInstance().d("存储Session");
                        SPUtils.put(context, "bambooclound_request_ep_session", response.getEpsessionId());
                    }
                }
                LogUtil.getInstance().w("存储OTPKey!");
                // Runs on every ordinary success, whether or not a JWT came back.
                OtpUtils.initOtp(context, response.getOptkey());
                // The three values come straight from the response, so session is whatever the
                // server returned, possibly empty.
                callBack.doAuthSuccess(response.getEpsessionId(), response.getAuthList(), response.getAuthedList());
            }
        }
    }
}
