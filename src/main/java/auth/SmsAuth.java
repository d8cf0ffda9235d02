/*
 * Starts SMS-based authentication through AuthManager.doAuth under the type tag "sms", and
 * separately asks the sendSMS endpoint to send the message itself. The three auth methods differ
 * in the SmsAuthPara constructor they use, in their country-code default and in the last boolean
 * passed to doAuth: true for the phone and code forms, false for the flag form. sendSms sends
 * either a plain or an encrypted request, chosen by a stored setting, and reports back on the main
 * thread.
 */
package auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.SendSmsData;
import com.garvotor.eaccount3.bean.SmsAuthPara;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SmsAuth {
    public final static SmsAuth instance = new SmsAuth();

    public static SmsAuth getInstance() {
        return instance;
    }


    public void authWithSmsPhone(Context context, String session, String countryCode, DoOrCommonAuthCallBack callBack) {
        // A null country code becomes the empty string here, while authWithSmsCode substitutes
        // "1".
        if (countryCode == null) {
            countryCode = "";
        }
        SmsAuthPara smsPara = new SmsAuthPara(countryCode);
        // isJwtLogin is fixed to false for this call.
        AuthManager.getInstance().doAuth(context, smsPara, false, session, "sms", true, callBack);
    }

    public void authWithSmsCode(Context context, String cipherUserName, String smsCode, boolean isJwtLogin, String session, String countryCode, DoOrCommonAuthCallBack callBack) {
        if (countryCode == null) {
            countryCode = "1";
        }
        SmsAuthPara smsPara = new SmsAuthPara(cipherUserName, smsCode, countryCode);
        AuthManager.getInstance().doAuth(context, smsPara, isJwtLogin, session, "sms", true, callBack);
    }

    public void authWithSmsFlag(Context context, String cipherUserName, String smsCode, boolean isJwtLogin, String session, DoOrCommonAuthCallBack callBack) {
        SmsAuthPara smsAuthPara = new SmsAuthPara(cipherUserName, smsCode);
        // This form sends no country code, and its last doAuth flag is false instead of true.
        AuthManager.getInstance().doAuth(context, smsAuthPara, isJwtLogin, session, "sms", false, callBack);
    }


    /**
     * 发送短信或验证码
     */
    public void sendSms(Context context, String cipherPhone, String countryCode, SendSmsCallBack callback) {
        // A stored flag chooses between posting an encrypted JSON body and posting the plain
        // SendSmsData to the same endpoint.
        boolean contentEncryptFlag = SPUtils.isEncrytContent(context);
        SendSmsData sendSmsData = new SendSmsData(cipherPhone, countryCode);
        AuthApi mApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        Observable mObservable;
        Observer mObserver;
        if (contentEncryptFlag) {
            String s = JSON.toJSONString(sendSmsData);
            // The JSON body is encrypted with the public key stored in preferences, which falls
            // back to "default" when none was saved.
            String pubKey = (String) SPUtils.get(context, "bambooclound_key_encrypt", "default");
            mObservable = mApi.postEncrypted("/epass-api/api/login/sendSMS", new EncrypteData(EpassBaseSDK.Builder().encryt(s, pubKey)));
            mObserver = new BaseEncryptObserver(context) {
                @Override
                public void onSuccess(Object t) {
                    // Success always reports true; the response object is only logged.
                    LogUtil.getInstance().i("请求成功：" + t);
                    if (callback != null) {
                        callback.getSmsSuccess(true);
                    }
                }
                @Override
                public void onCodeError(String code, String message, Object t) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    if (callback != null) {
                        callback.error(code, message);
                    }
                }
            };
        } else {
            mObservable = mApi.postBaseResponse("/epass-api/api/login/sendSMS", sendSmsData);
            mObserver = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object t) {
                    LogUtil.getInstance().i("请求成功：" + t);
                    if (callback != null) {
                        callback.getSmsSuccess(true);
                    }
                }
                @Override
                public void onCodeError(String code, String message, Object t) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    if (callback != null) {
                        callback.error(code, message);
                    }
                }
            };
        }
        // The request runs on the IO scheduler, and the observer methods, and with them the
        // SendSmsCallBack calls, run on the Android main thread.
        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }
}
