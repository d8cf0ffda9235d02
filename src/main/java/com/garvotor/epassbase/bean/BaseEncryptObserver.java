/*
 * Observer for encrypted replies. onNext decrypts the content with the server public key saved in
 * preferences and parses a BaseResponse. Code "0" goes to onSuccess and any other code to
 * onCodeError. Stream errors reach onCodeError with the network error code.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Describe: 加密应答：用保存的公钥解密出 BaseResponse，再按 BaseObserver 的规则分发。
 */
public abstract class BaseEncryptObserver implements Observer<EncrypteData> {
    public final Context context;

    public BaseEncryptObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Object data);

    public abstract void onCodeError(String code, String msg, Object data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(EncrypteData encrypteData) {
        BaseResponse<?> response;
        try {
            String publicKey = (String) SPUtils.get(context, "bambooclound_key_encrypt", "default");
            // Parsed without a type for data, so subclasses receive the data as Object.
            response = JSON.parseObject(EpassBaseSDK.Builder().decrypt(encrypteData.content, publicKey), BaseResponse.class);
        } catch (Exception e) {
            // Bad base64, a bad key or bad JSON is reported the same way as a network failure.
            onError(e);
            return;
        }
        // Kept outside the try, so an exception thrown by a subclass handler is not turned into a
        // network error.
        if (BaseObserver.SUCCESS_CODE.equals(response.getCode())) {
            onSuccess(response.getData());
        } else {
            onCodeError(response.getCode(), response.getMessage(), response.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        onCodeError(BaseObserver.NETWORK_ERROR_CODE, String.valueOf(e.getMessage()), null);
    }

    @Override
    public void onComplete() {
    }
}
