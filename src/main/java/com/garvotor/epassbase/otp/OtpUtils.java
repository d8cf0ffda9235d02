package com.garvotor.epassbase.otp;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.epassbase.sp.SPUtils;

/**
 * Describe: 保存登录时下发的 OTP Key，并把它设为 TokenPersistence 中的第一个 Token。
 */
public class OtpUtils {
    public static void initOtp(Context context, String otpKey) {
        // 不带 Key 的应答（如 Session 步骤）不改变已保存的 Key
        if (TextUtils.isEmpty(otpKey)) {
            return;
        }
        // Saved both as the plain key and as the first Token; saving a repeated key moves it to
        // the front.
        SPUtils.put(context, "bambooclound_user_otpkey", otpKey);
        new TokenPersistence(context).save(new Token(otpKey));
    }
}
