/*
 * Exposes one shared facade that hands each face, fingerprint, gesture, password, QR, SMS and
 * voice authentication request to the matching singleton in the auth package, along with the
 * caller's context, inputs and callback. Results come back through the supplied callback
 * interfaces, never as return values. init sets the screen-size units used by the AutoSize
 * library. getOtpCode builds a one-time code from the first stored token and caches that token's
 * code set in mCodes, which getTokenCode later returns.
 */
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

public class EpassAuthSDK {
    /**
     * Created eagerly when the class loads, and Builder returns this same object every time, so
     * every caller shares one mCodes field.
     */
    public static final EpassAuthSDK eaccount = new EpassAuthSDK();

    public static EpassAuthSDK Builder() {
        return eaccount;
    }

    /**
     * sdk初始化
     */
    public void init(Context context) {
        // The context argument is not used; dp and sp adaptation are switched off and millimetres
        // become the only size unit.
        AutoSizeConfig.getInstance().getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false).setSupportSubunits(Subunits.MM);//支持副单位
    }

    /**
     * Face, gesture and voice flows come in variants that differ mainly by callback type:
     * DoOrCommonAuthCallBack for first or session-linked auth, SingalAuthCallBack for standalone
     * auth, and AuxAuthCallBack for auxiliary checks.
     */
    public void firstFaceAuth(Context context, String faceCode, DoOrCommonAuthCallBack authCallBack) {
        FaceAuthManager.getInstance().startFaceFirstAuth(context, faceCode, authCallBack);
    }

    public void faceSignalAuth(Context context, String faceCode, SingalAuthCallBack authCallBack) {
        FaceAuthManager.getInstance().startFaceSignalAuth(context, faceCode, authCallBack);
    }

    public void facaLinkAuth(Context context, String faceCode, String sessionid, DoOrCommonAuthCallBack authCallBack) {
        FaceAuthManager.getInstance().startFaceSessionAuth(context, faceCode, sessionid, authCallBack);
    }

    public void faceAuxAuth(Context context, String faceCode, AuxAuthCallBack auxAuthCallBack) {
        FaceAuthManager.getInstance().startFaceAuxAuth(context, faceCode, auxAuthCallBack);
    }

    /**
     * Fingerprint calls take no biometric code argument, only a context and, for the linked
     * variant, a session.
     */
    public void auxFrAuth(Context context, AuxAuthCallBack auxAuthCallBack) {
        FingerAuthManager.getInstance().startFingerAuxAuth(context, auxAuthCallBack);
    }

    public void frSignalAuth(Context context, DoOrCommonAuthCallBack cmmAuthCallBack) {
        FingerAuthManager.getInstance().startFingerJwtAuth(context, cmmAuthCallBack);
    }

    public void frLinkAuth(Context context, String session, DoOrCommonAuthCallBack cmmAuthCallBack) {
        FingerAuthManager.getInstance().startFingerSessionAuth(context, session, cmmAuthCallBack);
    }

    public void signalGestureAuth(Context context, String gesture, SingalAuthCallBack callBack) {
        GestureAuth.getInstance().authWithJwt(context, gesture, callBack);
    }

    public void linkGestureAuth(Context context, String gesture, String sessionid, DoOrCommonAuthCallBack callBack) {
        GestureAuth.getInstance().authWithSession(context, gesture, sessionid, callBack);
    }

    public void auxGestureAuth(Context context, String gesture, AuxAuthCallBack auxAuthCallBack) {
        GestureAuth.getInstance().auxAuth(context, gesture, auxAuthCallBack);
    }

    /**
     * isJwtLogin and session are passed through as given. This method does not validate them.
     */
    public void passwordAuth(Context context, String name, String password, boolean isJwtLogin, String session, DoOrCommonAuthCallBack cmmAuthCallBack) {
        PasswordAuth.getInstance().authWithPassword(context, name, password, isJwtLogin, session, cmmAuthCallBack);
    }

    public void authQR(Context context, String qrContent, DoOrCommonAuthCallBack cmmAuthCallBack) {
        QrAuth.getInstance().authWithQr(context, qrContent, cmmAuthCallBack);
    }

    /**
     * name, smsCode, session and countryCode are forwarded in that order.
     */
    public void pwdIntoAuthForBind(Context context, String name, String smsCode, String session, String countryCode, DoOrCommonAuthCallBack cmmAuthCallBack) {
        // Passes false as isJwtLogin to authWithSmsCode. Callers cannot change it.
        SmsAuth.getInstance().authWithSmsCode(context, name, smsCode, false, session, countryCode, cmmAuthCallBack);
    }

    /**
     * Unlike pwdIntoAuthForBind, this takes no name or SMS code, only the session and country
     * code.
     */
    public void smsIntoAuthForsBind(Context context, String session, String countryCode, DoOrCommonAuthCallBack cmmAuthCallBack) {
        SmsAuth.getInstance().authWithSmsPhone(context, session, countryCode, cmmAuthCallBack);
    }

    public void smsAuth(Context context, String name, String smsCode, boolean isJwtLogin, String session, DoOrCommonAuthCallBack cmmAuthCallBack) {
        SmsAuth.getInstance().authWithSmsFlag(context, name, smsCode, isJwtLogin, session, cmmAuthCallBack);
    }

    public void sendSms(Context context, String phoneNum, String phoneIso, SendSmsCallBack callBack) {
        SmsAuth.getInstance().sendSms(context, phoneNum, phoneIso, callBack);
    }

    public void voiceAuth(Context context, String name, String voiceCode, DoOrCommonAuthCallBack cmmAuthCallBack) {
        VoiceAuth.getInstance().authWithVoice(context, name, voiceCode, cmmAuthCallBack);
    }

    public void voiceSignalAuth(Context context, String name, String voiceCode, SingalAuthCallBack callBack) {
        VoiceAuth.getInstance().authWithVoiceSignal(context, name, voiceCode, callBack);
    }

    public void voiceLinkAuth(Context context, String name, String voiceCode, String session, DoOrCommonAuthCallBack cmmAuthCallBack) {
        VoiceAuth.getInstance().authWithVoiceLink(context, name, voiceCode, session, cmmAuthCallBack);
    }

    public void voiceAuxAuth(Context context, String name, String voiceCode, AuxAuthCallBack auxAuthCallBack) {
        VoiceAuth.getInstance().authWithVoiceAux(context, name, voiceCode, auxAuthCallBack);
    }


    /**
     * 卡片的缩放动画
     */
    public void setCardScaleAnimation(View view, boolean shrink) {
        ViewAnimUtils.animateScale(view, shrink);
    }

    /**
     * Stays null until getOtpCode finds a stored token, and neither fallback branch resets it, so
     * a later read may return codes from an earlier call.
     */
    public TokenCode mCodes;

    public String getOtpCode(Context context) {
        // Reads the stored key with "default" as the fallback, so a missing key and a key saved as
        // the literal "default" are both treated as no key.
        if (SPUtils.get(context, "bambooclound_user_otpkey", "default").equals("default")) {
            Toast.makeText(context, "当前没有OTP Key,无法生成动态码", Toast.LENGTH_SHORT).show();
            // Returns the six-character string "000000" rather than null after showing a short
            // toast, so callers receive a non-null string in every branch.
            return "000000";
        } else {
            // Opens the token store on each call and reads only the token at index 0; any further
            // tokens are ignored.
            TokenPersistence repository = new TokenPersistence(context);
            if (repository.length() > 0) {
                Token token = repository.get(0);
                // mCodes is taken from this first generateCodes call, while the returned code
                // comes from a second call two lines below, after the token is saved.
                mCodes = token.generateCodes();
                repository.save(token);
                return token.generateCodes().getCurrentCode();
            } else {
                Toast.makeText(context, "当前没有OTP Key,无法生成动态码", Toast.LENGTH_SHORT).show();
                return "000000";
            }
        }
    }

    /**
     * Returns whatever the most recent successful getOtpCode cached, or null if none has run.
     */
    public TokenCode getTokenCode() {
        return mCodes;
    }
}
