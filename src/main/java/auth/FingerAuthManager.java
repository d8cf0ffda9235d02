/*
 * Runs fingerprint verification in three modes: a common check for the logged-in user, a session
 * check, and an auxiliary check. Each mode first prompts through authenticateWithFingerprint. Only
 * when the sensor succeeds does it build a FingerAuthPara and call AuthManager.doAuth with factor
 * "fr". The common and session modes go through doFingerAuth; the auxiliary mode uses
 * FingerAuthListener with FingerAuthForwarder. No fingerprint support, no enrolled finger, or a
 * missing JWT or session ends in a toast with no callback.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.FingerAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

import auth.FingerprintHelper.FingerprintCallback;

/**
 * Describe: 指纹验证管理类，处理指纹验证逻辑。
 * 如若采用别的网络请求框架进行请求，应当注意数据解析格式
 */
public class FingerAuthManager {

    public static final FingerAuthManager instance = new FingerAuthManager();

    public static FingerAuthManager getInstance() {
        return instance;
    }

    /**
     * Passes an empty session with common set to true. The JWT is read in doFingerAuth after the
     * fingerprint succeeds, not when the prompt starts.
     */
    public void startFingerJwtAuth(final Context context, final DoOrCommonAuthCallBack callBack) {
        FingerprintCallback listener = new FingerprintCallback() {
            @Override
            public void onFingerprintSuccess() {
                invokeFingerAuth(FingerAuthManager.this, context, "", true,callBack);
            }

            @Override
            public void onFingerprintFailed() {
                //Nothing to do
            }

            @Override
            public void onError(int errorCode, String errString) {
                //Nothing to do
            }

            @Override
            public void onCancel() {
                //Nothing to do
            }

            @Override
            public void onPasswordFallback() {
                Toast.makeText(context, "使用密码逻辑", Toast.LENGTH_SHORT).show();
            }
        };
        authenticateWithFingerprint(context, listener);
    }

    /**
     * The session is captured now but checked only after the fingerprint succeeds.
     */
    public void startFingerSessionAuth(final Context context, final String session, final DoOrCommonAuthCallBack callBack) {
        FingerprintCallback listener = new FingerprintCallback() {
            @Override
            public void onFingerprintSuccess() {
                invokeFingerAuth(FingerAuthManager.this, context, session, false,callBack);
            }

            @Override
            public void onFingerprintFailed() {
                //Nothing to do
            }

            @Override
            public void onError(int errorCode, String errString) {
                //Nothing to do
            }

            @Override
            public void onCancel() {
                //Nothing to do
            }

            @Override
            public void onPasswordFallback() {
                Toast.makeText(context, "使用密码逻辑", Toast.LENGTH_SHORT).show();
            }
        };
        authenticateWithFingerprint(context, listener);
    }

    public void startFingerAuxAuth(Context context, AuxAuthCallBack callBack) {
        // Unlike the other two modes, the JWT is checked before prompting, and the user id is
        // fixed at this point.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        if ("default".equals(jwt)) {
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
        } else {
            String userid = parseJwt(jwt).getUserid();
            FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(userid, userid, "");
            FingerAuthPara para = new FingerAuthPara(userInfoBean,"");
            authenticateWithFingerprint(context, new FingerAuthListener(this, context, para, callBack));
        }
    }

    public static void invokeFingerAuth(FingerAuthManager manager, Context context, String session, boolean common, DoOrCommonAuthCallBack callBack) {
        manager.doFingerAuth(context, session, common, callBack);
    }

    public final JwtDecodeData parseJwt(String jwt) {
        String[] split = jwt.split("\\.");
        return JSON.parseObject(new String(Base64.decode(split[1], Base64.URL_SAFE)),JwtDecodeData.class);
    }

    /**
     * 调用手机原生指纹识别服务，获取识别结果回调
     *
     * @param callback
     */
    public final void authenticateWithFingerprint(Context context, FingerprintCallback callback) {
        // context must be an Activity, or the cast throws ClassCastException. Sensor support is
        // checked before enrolment, and callback is used only when both pass.
        FingerprintHelper helper = FingerprintHelper.of((Activity) context);
        if (!helper.isSupported()) {
            Toast.makeText(context, "当前设备不支持指纹解锁功能", Toast.LENGTH_SHORT).show();
        } else if (!helper.hasEnrolledFingerprint()) {
            Toast.makeText(context, "当前设备暂未设置指纹信息", Toast.LENGTH_SHORT).show();
        } else {
            helper.authenticate(callback);
        }
    }


    public final String parseSessionId(String session) {
        String[] split = session.split(":");
        return split[1];
    }

    /**
     * When common is true, the user comes from the JWT and the body's session id is empty. When it
     * is false, the session is checked and the id after the colon is sent. Either way, the
     * caller's callback goes straight to doAuth, so all four events can reach it.
     */
    public final void doFingerAuth(Context context, String session, boolean common, DoOrCommonAuthCallBack callBack) {
        FingerAuthPara para;
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        if (common) {
            if ("default".equals(jwt)) {
                Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
                return;
            }
            // Decodes the payload the same way as parseJwt. A token with no dot throws here.
            String[] split = jwt.split("\\.");
            JwtDecodeData jwtDecodeData = JSON.parseObject(new String(Base64.decode(split[1], Base64.URL_SAFE)), JwtDecodeData.class);
            FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            para = new FingerAuthPara(userInfoBean, "");
        } else {
            if ("".equals(session) || "default".equals(session) || session == null) {
                Toast.makeText(context, "无Session参数，发生异常", Toast.LENGTH_SHORT).show();
                return;
            }
            para = new FingerAuthPara("", parseSessionId(session));
        }
        // For the common case, doAuth sends the common body, which has no session field, so the
        // session argument is not sent.
        AuthManager.getInstance().doAuth(context, para, common, session, "fr", false, callBack);
    }
}
