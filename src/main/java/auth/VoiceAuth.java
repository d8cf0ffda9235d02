/*
 * Runs voiceprint authentication with auth type "voice" through AuthManager.doAuth in four ways.
 * The plain call sends the given name and code with no session and passes every result straight
 * on. The single and auxiliary calls build their parameters from the user id in the saved JWT via
 * jwtPara, then adapt DoOrCommonAuthCallBack to the narrower callback their caller holds. The link
 * call sends a session and the id parsed from it. When the JWT or session is missing, a toast is
 * shown and no callback is called.
 */
package auth;

import android.content.Context;
import android.widget.Toast;

import com.garvotor.eaccount3.bean.VoiceAuthPara;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * Describe: 声纹验证，验证因子 "voice"。单一和辅助认证使用本地保存的JWT，关联认证使用传入的Session。
 */
public class VoiceAuth {
    /**
     * Created eagerly; the class holds no state, so all callers share this one instance.
     */
    public final static VoiceAuth instance = new VoiceAuth();

    public static VoiceAuth getInstance() {
        return instance;
    }

    /**
     * 声纹认证：用户名和声纹码走 doauth，不带 Session，结果全部转给调用方
     */
    public void authWithVoice(Context context, String name, String voiceCode, DoOrCommonAuthCallBack callBack) {
        // The name fills both the user's id and name, and the phone is left empty.
        VoiceAuthPara.UserInfoBean userInfoBean = new VoiceAuthPara.UserInfoBean(name, name, "");
        AuthManager.getInstance().doAuth(context, new VoiceAuthPara(userInfoBean, voiceCode), false, "", "voice", false, callBack);
    }

    /**
     * 声纹单一认证：JWT 中的用户走 commonAuth
     */
    public void authWithVoiceSignal(Context context, String name, String voiceCode, SingalAuthCallBack callBack) {
        VoiceAuthPara para = jwtPara(context, voiceCode);
        if (para == null) {
            return;
        }
        // Passes true where the other calls pass false; of the success callbacks, only
        // doCommonAuthSuccess is forwarded.
        AuthManager.getInstance().doAuth(context, para, true, "", "voice", false, new DoOrCommonAuthCallBack() {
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

    /**
     * 声纹关联认证：Session 原样发送，参数中带冒号后的 id
     */
    public void authWithVoiceLink(Context context, String name, String voiceCode, String session, DoOrCommonAuthCallBack callBack) {
        // null is tested last, but equals on a literal returns false for null, so a null session
        // still reaches that check.
        if ("".equals(session) || "default".equals(session) || session == null) {
            Toast.makeText(context, "无Session参数，发生异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // The full session goes in doAuth's session argument, and only the id parsed from it goes
        // in the parameters.
        VoiceAuthPara para = new VoiceAuthPara(voiceCode, FaceAuthManager.getInstance().parseSessionId(session));
        AuthManager.getInstance().doAuth(context, para, false, session, "voice", false, callBack);
    }

    /**
     * 声纹辅助认证：JWT 中的用户走 doauth，成功即辅助认证成功
     */
    public void authWithVoiceAux(Context context, String name, String voiceCode, AuxAuthCallBack callBack) {
        VoiceAuthPara para = jwtPara(context, voiceCode);
        if (para == null) {
            return;
        }
        // Any doAuth success counts as auxiliary success and its session and lists are dropped; a
        // device-binding answer produces no callback.
        AuthManager.getInstance().doAuth(context, para, false, "", "voice", false, new DoOrCommonAuthCallBack() {
            @Override
            public void doAuthSuccess(String session, String authList, String authedList) {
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

    /**
     * 用本地保存的JWT中的userid组成参数；未登录时提示并返回 null
     */
    public final VoiceAuthPara jwtPara(Context context, String voiceCode) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        // "default" is the fallback SPUtils returns when no JWT has ever been saved.
        if ("default".equals(jwt)) {
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
            return null;
        }
        String userid = AuthManager.getInstance().parseJwt(jwt).getUserid();
        return new VoiceAuthPara(new VoiceAuthPara.UserInfoBean(userid, userid, ""), voiceCode);
    }
}
