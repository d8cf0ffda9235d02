package com.garvotor.eaccount3.call;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import auth.FaceAuthManager;
import auth.FingerAuthManager;
import auth.GestureAuth;
import auth.PasswordAuth;
import auth.QrAuth;
import auth.SmsAuth;
import auth.VoiceAuth;
import auth.ViewAnimUtils;

import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.otp.Token;
import com.garvotor.epassbase.otp.TokenCode;
import com.garvotor.epassbase.otp.TokenPersistence;
import com.garvotor.epassbase.sp.SPUtils;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

/**
 * Facade over the auth managers. Each method forwards its arguments unchanged to the matching
 * singleton, and results arrive only through the callback passed in.
 */
public class EpassAuthSDK {
    public static final EpassAuthSDK eaccount = new EpassAuthSDK();

    /**
     * Returns the shared instance. No new object is built, so mCodes is shared by every caller.
     */
    public static EpassAuthSDK Builder() {
        return eaccount;
    }

    /**
     * sdk初始化
     */
    public void init(Context context) {
        // Turns off dp and sp adaptation so only the mm subunit is scaled. The context argument is
        // not used here.
        AutoSizeConfig.getInstance().getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false).setSupportSubunits(Subunits.MM);//支持副单位
    }

    public void firstFaceAuth(Context context, String username, DoOrCommonAuthCallBack authCallBack) {
        FaceAuthManager.getInstance().startFaceFirstAuth(context, username, authCallBack);
    }

    public void faceSignalAuth(Context context, String username, SingalAuthCallBack authCallBack) {
        FaceAuthManager.getInstance().startFaceSignalAuth(context, username, authCallBack);
    }

    /**
     * Forwards to the session variant of face auth. The sessionid ties this auth to an existing
     * link.
     */
    public void facaLinkAuth(Context context, String username, String sessionid, DoOrCommonAuthCallBack authCallBack) {
        FaceAuthManager.getInstance().startFaceSessionAuth(context, username, sessionid, authCallBack);
    }

    public void faceAuxAuth(Context context, String username, AuxAuthCallBack auxAuthCallBack) {
        FaceAuthManager.getInstance().startFaceAuxAuth(context, username, auxAuthCallBack);
    }

    public void auxFrAuth(Context mContext, AuxAuthCallBack auxAuthCallBack) {
        FingerAuthManager.getInstance().startFingerAuxAuth(mContext, auxAuthCallBack);
    }

    public void frSignalAuth(Context mContext, DoOrCommonAuthCallBack cmmAuthCallBack) {
        FingerAuthManager.getInstance().startFingerJwtAuth(mContext, cmmAuthCallBack);
    }

    public void frLinkAuth(Context mContext, String session, DoOrCommonAuthCallBack mCmmAuthCallBack) {
        FingerAuthManager.getInstance().startFingerSessionAuth(mContext, session, mCmmAuthCallBack);
    }

    public void signalGestureAuth(Context context, String name, SingalAuthCallBack callBack) {
        GestureAuth.getInstance().authWithJwt(context, name, callBack);
    }

    public void linkGestureAuth(Context context, String name, String sessionid, DoOrCommonAuthCallBack callBack) {
        GestureAuth.getInstance().authWithSession(context, name, sessionid, callBack);
    }

    public void auxGestureAuth(Context context, String name, AuxAuthCallBack auxAuthCallBack) {
        GestureAuth.getInstance().auxAuth(context, name, auxAuthCallBack);
    }

    /**
     * isEncypt and phonenumber are passed through as given. This method does not validate them.
     */
    public void passwordAuth(Context mContext, String name, String password, boolean isEncypt, String phonenumber, DoOrCommonAuthCallBack cmmAuthCallBack) {
        PasswordAuth.getInstance().authWithPassword(mContext, name, password, isEncypt, phonenumber, cmmAuthCallBack);
    }

    public void authQR(Context mContext, String name, DoOrCommonAuthCallBack cmmAuthCallBack) {
        QrAuth.getInstance().authWithQr(mContext, name, cmmAuthCallBack);
    }

    public void pwdIntoAuthForBind(Context mContext, String name, String smccode, String isd, String iso, DoOrCommonAuthCallBack cmmAuthCallBack) {
        // Passes false as the fourth argument to authWithSmsCode. Callers cannot change it.
        SmsAuth.getInstance().authWithSmsCode(mContext, name, smccode, false, isd, iso, cmmAuthCallBack);
    }

    public void smsIntoAuthForsBind(Context mContext, String phoneNum, String smscode, DoOrCommonAuthCallBack cmmAuthCallBack) {
        SmsAuth.getInstance().authWithSmsPhone(mContext, phoneNum, smscode, cmmAuthCallBack);
    }

    public void smsAuth(Context mContext, String name, String smscode, boolean isEncypt, String phonenum, DoOrCommonAuthCallBack cmmAuthCallBack) {
        SmsAuth.getInstance().authWithSmsFlag(mContext, name, smscode, isEncypt, phonenum, cmmAuthCallBack);
    }

    public void sendSms(Context mContext, String phoneNum, String phoneIso, SendSmsCallBack callBack) {
        SmsAuth.getInstance().sendSms(mContext, phoneNum, phoneIso, callBack);
    }

    public void voiceAuth(Context mContext, String name, String voicecode, DoOrCommonAuthCallBack cmmAuthCallBack) {
        VoiceAuth.getInstance().authWithVoice(mContext, name, voicecode, cmmAuthCallBack);
    }

    public void voiceSignalAuth(Context mContext, String name, String voicecode, SingalAuthCallBack callBack) {
        VoiceAuth.getInstance().authWithVoiceSignal(mContext, name, voicecode, callBack);
    }

    public void voiceLinkAuth(Context mContext, String name, String voiccecode, String session, DoOrCommonAuthCallBack cmmAuthCallBack) {
        VoiceAuth.getInstance().authWithVoiceLink(mContext, name, voiccecode, session, cmmAuthCallBack);
    }

    public void voiceAuxAuth(Context mContext, String name, String voiccecode, AuxAuthCallBack auxAuthCallBack) {
        VoiceAuth.getInstance().authWithVoiceAux(mContext, name, voiccecode, auxAuthCallBack);
    }


    /**
     * 卡片的缩放动画
     */
    public void setCardScaleAnimation(View view, boolean anim) {
        ViewAnimUtils.animateScale(view, anim);
    }

    public TokenCode mCodes;

    public String getOtpCode(Context context) {
        // A missing key reads as the "default" fallback. The user then gets a toast and the
        // placeholder "000000" instead of a code.
        if (SPUtils.get(context, "bambooclound_user_otpkey", "default").equals("default")) {
            Toast.makeText(context, "当前没有OTP Key,无法生成动态码", Toast.LENGTH_SHORT).show();
            return "000000";
        } else {
            TokenPersistence repository = new TokenPersistence(context);
            // Only the first stored token is used. An empty store gets the same toast and "000000"
            // as a missing key.
            if (repository.length() > 0) {
                Token token = repository.get(0);
                // Caches the generated codes for getTokenCode before the token is saved back to
                // the repository.
                mCodes = token.generateCodes();
                repository.save(token);
                // Generates codes a second time. The returned code may come from a different
                // generation than the one cached in mCodes.
                return token.generateCodes().getCurrentCode();
            } else {
                Toast.makeText(context, "当前没有OTP Key,无法生成动态码", Toast.LENGTH_SHORT).show();
                return "000000";
            }
        }
    }

    /**
     * Returns null until getOtpCode has produced codes at least once.
     */
    public TokenCode getTokenCode() {
        if (mCodes != null) {
            return mCodes;
        }
        return null;
    }
}
