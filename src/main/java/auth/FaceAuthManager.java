/*
 * Starts face verification in four modes, each by building a face parameter object and calling
 * AuthManager.doAuth with factor "face". The first check sends the device id and face code. The
 * personal and auxiliary checks need a logged-in user, whose id comes from the stored JWT. The
 * session check needs a session of the form "prefix:id". Each mode wraps the caller's callback in
 * an anonymous DoOrCommonAuthCallBack that forwards only the events that mode uses, after a null
 * check. Modes missing their JWT or session show a toast and send nothing.
 */
package auth;

import android.content.Context;
import android.widget.Toast;

import com.garvotor.eaccount3.bean.FaceFirstAuthPara;
import com.garvotor.eaccount3.bean.FaceSignalAuthPara;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * Describe: 人脸验证管理类，处理人脸验证逻辑。
 * 如若采用别的网络请求框架进行请求，应当注意数据解析格式
 */
public class FaceAuthManager {

    /**
     * Shared instance. The class holds no instance state.
     */
    public static final FaceAuthManager instance = new FaceAuthManager();

    public static FaceAuthManager getInstance() {
        return instance;
    }

    /**
     * 完成初次认证的客户端逻辑
     */
    public void startFaceFirstAuth(Context context, String faceCode, DoOrCommonAuthCallBack callBack) {
        // Sends an empty session with isDev false on the ordinary endpoint. An unknown device
        // therefore comes back through needBindDevice, not error.
        FaceFirstAuthPara para = new FaceFirstAuthPara(EpassBaseSDK.Builder().getDeviceID(context),faceCode);
        // All four events are forwarded unchanged, so the caller sees exactly what AuthManager
        // reports.
        AuthManager.getInstance().doAuth(context, para, false, "", "face", false, new DoOrCommonAuthCallBack() {
            @Override
            public void doAuthSuccess(String session, String authList, String authedList) {
                if (callBack != null) {
                    callBack.doAuthSuccess(session, authList, authedList);
                }
            }

            @Override
            public void doCommonAuthSuccess(boolean isSuccess) {
                if (callBack != null) {
                    callBack.doCommonAuthSuccess(isSuccess);
                }
            }

            @Override
            public void needBindDevice(String expectAuthType, String session) {
                if (callBack != null) {
                    callBack.needBindDevice(expectAuthType, session);
                }
            }

            @Override
            public void error(String code, String msg) {
                if (callBack != null) {
                    callBack.error(code, msg);
                }
            }
        });
    }

    /**
     * 完成个人验证中的客户端逻辑
     */
    public void startFaceSignalAuth(Context context, String faceCode, SingalAuthCallBack callBack) {
        // "default" is the fallback when no JWT is stored. AuthManager saves a JWT under this key
        // only on a successful login.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        if ("default".equals(jwt)) {
            // No callback fires on this path, so a caller waiting on callBack gets no result.
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
        } else {
            String userid = AuthManager.getInstance().parseJwt(jwt).getUserid();
            // The user id fills both of the first two fields. The remaining two are left empty.
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(userid, userid, "", "");
            FaceSignalAuthPara para = new FaceSignalAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), faceCode);
            // With common set to true, the request goes to the commonAuth endpoint. Only
            // doCommonAuthSuccess, renamed to signalAuthSuccess, and error reach the caller.
            AuthManager.getInstance().doAuth(context, para, true, "", "face", false, new DoOrCommonAuthCallBack() {
                @Override
                public void doAuthSuccess(String session, String authList, String authedList) {
                    //Not used
                }

                @Override
                public void doCommonAuthSuccess(boolean isSuccess) {
                    if (callBack != null) {
                        callBack.signalAuthSuccess(isSuccess);
                    }
                }

                @Override
                public void needBindDevice(String expectAuthType, String session) {
                    //Not used
                }

                @Override
                public void error(String code, String msg) {
                    if (callBack != null) {
                        callBack.error(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 完成通用Session认证中的客户端逻辑
     */
    public void startFaceSessionAuth(Context context, String faceCode, String session, DoOrCommonAuthCallBack callBack) {
        // Rejects an empty string, null, and "default" (the value AuthManager saves once a JWT
        // arrives). None of these fires a callback.
        if ("".equals(session) || "default".equals(session) || session == null) {
            Toast.makeText(context,"无Session参数，发生异常",Toast.LENGTH_SHORT).show();
        } else {
            // Only the id after the colon goes in the body, while the full string is passed as the
            // session argument. For example, "XXX:abc" puts "abc" in the body.
            FaceSignalAuthPara para = new FaceSignalAuthPara(faceCode, parseSessionId(session));
            AuthManager.getInstance().doAuth(context, para, false, session, "face", false, new DoOrCommonAuthCallBack() {
                @Override
                public void doAuthSuccess(String session, String authList, String authedList) {
                    if (callBack != null) {
                        callBack.doAuthSuccess(session, authList, authedList);
                    }
                }

                @Override
                public void doCommonAuthSuccess(boolean isSuccess) {
                    if (callBack != null) {
                        callBack.doCommonAuthSuccess(isSuccess);
                    }
                }

                @Override
                public void needBindDevice(String expectAuthType, String session) {
                    if (callBack != null) {
                        callBack.needBindDevice(expectAuthType, session);
                    }
                }

                @Override
                public void error(String code, String msg) {
                    if (callBack != null) {
                        callBack.error(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 完成辅助认证中的客户端逻辑
     */
    public void startFaceAuxAuth(Context context, String faceCode, AuxAuthCallBack callBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        if ("default".equals(jwt)) {
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
        } else {
            String userid = AuthManager.getInstance().parseJwt(jwt).getUserid();
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(userid, userid, "", "");
            // Builds the same body as the personal check, but common is false, so it uses the
            // ordinary endpoint.
            FaceSignalAuthPara para = new FaceSignalAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), faceCode);
            AuthManager.getInstance().doAuth(context, para, false, "", "face", false, new DoOrCommonAuthCallBack() {
                @Override
                public void doAuthSuccess(String session, String authList, String authedList) {
                    // Success is reduced to auxAuthSuccess, and the session and auth lists are
                    // dropped.
                    if (callBack != null) {
                        callBack.auxAuthSuccess();
                    }
                }

                @Override
                public void doCommonAuthSuccess(boolean isSuccess) {
                    //Not used
                }

                @Override
                public void needBindDevice(String expectAuthType, String session) {
                    //Not used
                }

                @Override
                public void error(String code, String msg) {
                    if (callBack != null) {
                        callBack.error(code, msg);
                    }
                }
            });
        }
    }

    //将sessionId解析出来
    public final String parseSessionId(String session) {
        // Returns the second colon-separated part, so "a:b:c" gives "b". A string without a colon
        // throws ArrayIndexOutOfBoundsException.
        String[] split = session.split(":");
        return split[1];
    }
}
