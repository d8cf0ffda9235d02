/*
 * Builds a gesture authentication request and hands it to AuthManager.doAuth with the type tag
 * "gesture", then relays the outcome to the caller's callback. The user identity comes from one of
 * two sources: the userid in the payload of the JWT saved through SPUtils, or the session id taken
 * from a session string passed in. gestureAuthSingle and gestureAuthCommon build the request in
 * the same way and differ only in which results they forward. auxAuth always reads the JWT but
 * calls doAuth with isJwtLogin false and an empty session.
 */
package auth;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.GestureAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

public class GestureAuth {
    /**
     * Eagerly created shared instance that getInstance returns; the class has no other fields, so
     * calls share no state.
     */
    public final static GestureAuth instance = new GestureAuth();

    public static GestureAuth getInstance() {
        return instance;
    }

    /**
     * 手势认证接口，使用传入的Session
     */
    public void authWithSession(Context context, String gesture, String session, DoOrCommonAuthCallBack callBack) {
        // Session path: the session must be non-empty and contain a colon, and all four result
        // types reach callBack.
        gestureAuthCommon(context, false, session, gesture, callBack);
    }

    /**
     * 手势单一认证接口，使用本地保存的JWT
     */
    public void authWithJwt(Context context, String gesture, SingalAuthCallBack callBack) {
        // JWT path with an empty session; only the pass/fail result and errors reach callBack.
        gestureAuthSingle(context, true, "", gesture, callBack);
    }

    //==============================================================================================
    //=================================================IMPL=========================================
    //==============================================================================================

    /**
     * description: 单一接口，认证逻辑，传回是否认证成功
     * 使用SingalAuthCallBack回调
     */
    public final void gestureAuthSingle(Context context, boolean isJwtLogin, String session, String cipherGesture, SingalAuthCallBack callback) {
        // The preference falls back to "default" when no JWT was saved, and the JWT branch checks
        // for that value.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        GestureAuthPara gestureAuthPara;
        if (isJwtLogin) {
            // With no stored JWT the method shows a toast and returns without calling callback.
            if ("default".equals(jwt)) {
                Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
                return;
            }
            // Keeps the middle segment of a header.payload.signature token, e.g. "h.p.s" gives
            // "p"; a token without a dot makes split[1] throw ArrayIndexOutOfBoundsException.
            String[] split = jwt.split("\\.");
            byte[] decode = Base64.decode(split[1], Base64.URL_SAFE);
            JwtDecodeData jwtDecodeData = JSON.parseObject(new String(decode), JwtDecodeData.class);
            // The userid fills both of the first two UserInfoBean fields, with an empty third.
            GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            gestureAuthPara = new GestureAuthPara(userInfoBean, cipherGesture);
        } else {
            // The session is rejected when it is empty, null or the "default" value; again the
            // callback is not called.
            if ("".equals(session) || "default".equals(session) || session == null) {
                Toast.makeText(context, "无Session参数，发生异常", Toast.LENGTH_SHORT).show();
                return;
            }
            gestureAuthPara = new GestureAuthPara(cipherGesture, extractSessionId(session));
        }
        // Only doCommonAuthSuccess and error are relayed; doAuthSuccess and needBindDevice are
        // empty, so those outcomes never reach callback.
        AuthManager.getInstance().doAuth(context, gestureAuthPara, isJwtLogin, session, "gesture", false, new DoOrCommonAuthCallBack() {
            @Override
            public void doAuthSuccess(String session, String authList, String authedList) {

            }

            @Override
            public void doCommonAuthSuccess(boolean isSuccess) {
                callback.signalAuthSuccess(isSuccess);
            }

            @Override
            public void needBindDevice(String expectAuthType, String session) {

            }

            @Override
            public void error(String errorCode, String errorMessage) {
                callback.error(errorCode, errorMessage);
            }
        });
    }
    /**
     * description: 普通公用接口，认证逻辑，回调中分为需要绑定（绑定界面），已登录界面，异常错误
     * 使用DoOrCommonAuthCallBack回调
     */
    public final void gestureAuthCommon(Context context, boolean isJwtLogin, String session, String cipherGesture, DoOrCommonAuthCallBack callback) {
        // Builds the request exactly as gestureAuthSingle does, including the return after a toast
        // on a missing JWT or an empty session.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        GestureAuthPara gestureAuthPara;
        if (isJwtLogin) {
            if ("default".equals(jwt)) {
                Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] split = jwt.split("\\.");
            byte[] decode = Base64.decode(split[1], Base64.URL_SAFE);
            JwtDecodeData jwtDecodeData = JSON.parseObject(new String(decode), JwtDecodeData.class);
            GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            gestureAuthPara = new GestureAuthPara(userInfoBean, cipherGesture);
        } else {
            if ("".equals(session) || "default".equals(session) || session == null) {
                Toast.makeText(context, "无Session参数，发生异常", Toast.LENGTH_SHORT).show();
                return;
            }
            gestureAuthPara = new GestureAuthPara(cipherGesture, extractSessionId(session));
        }
        // Every outcome is forwarded unchanged, so the caller chooses between the success,
        // bind-device and error cases.
        AuthManager.getInstance().doAuth(context, gestureAuthPara, isJwtLogin, session, "gesture", false, new DoOrCommonAuthCallBack() {
            @Override
            public void doAuthSuccess(String session, String authList, String authedList) {
                callback.doAuthSuccess(session, authList, authedList);
            }

            @Override
            public void doCommonAuthSuccess(boolean isSuccess) {
                callback.doCommonAuthSuccess(isSuccess);
            }

            @Override
            public void needBindDevice(String expectAuthType, String session) {
                callback.needBindDevice(expectAuthType, session);
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                callback.error(errorCode, errorMessage);
            }
        });
    }


    /**
     * 辅助授权，用JWT中的userID数据进行手势授权
     */
    public void auxAuth(Context context, String gesture, AuxAuthCallBack callBack) {
        // When the stored JWT is the "default" value, the else branch only shows a toast and
        // callBack is not called.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        if (!"default".equals(jwt)) {
            JwtDecodeData jwtDecodeData = parseJwt(jwt);
            String userid = jwtDecodeData.getUserid();
            GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(userid, userid, "");
            GestureAuthPara gestureAuthPara = new GestureAuthPara(userInfoBean, gesture);
            // Only doAuthSuccess, reported as auxAuthSuccess, and error are relayed, each guarded
            // against a null callBack.
            AuthManager.getInstance().doAuth(context, gestureAuthPara, false, "", "gesture", false, new DoOrCommonAuthCallBack() {
                @Override
                public void doAuthSuccess(String session, String authList, String authedList) {
                    if (callBack != null) {
                        callBack.auxAuthSuccess();
                    }
                }

                @Override
                public void doCommonAuthSuccess(boolean isSuccess) {

                }

                @Override
                public void needBindDevice(String expectAuthType, String session) {

                }

                @Override
                public void error(String errorCode, String errorMessage) {
                    if (callBack != null) {
                        callBack.error(errorCode, errorMessage);
                    }
                }
            });
        } else {
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析JWT，获取到userID等数据
     */

    public final JwtDecodeData parseJwt(String jwt) {
        // The payload is decoded as URL-safe Base64, as JWTs encode it; the signature is not
        // checked here.
        String[] split = jwt.split("\\.");
        byte[] decode = Base64.decode(split[1], Base64.URL_SAFE);
        return JSON.parseObject(new String(decode), JwtDecodeData.class);
    }

    /**
     * 从session中取出真正的session
     */
    public final String extractSessionId(String session) {
        // Returns the text between the first and second colons, e.g. "x:abc" gives "abc" and
        // "x:abc:d" also gives "abc"; a string with no colon throws
        // ArrayIndexOutOfBoundsException.
        String[] split = session.split(":");
        return split[1];
    }
}
