/*
 * Observer for plain replies. onNext sends code "0" to onSuccess with the data, and any other
 * code, with its message and data, to onCodeError. onError maps every stream error to the network
 * error code with null data.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Describe: 统一处理 BaseResponse：成功码交给 onSuccess，其余的码和网络异常交给 onCodeError。
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    public static final String SUCCESS_CODE = "0";

    public static final String NETWORK_ERROR_CODE = "network.error";

    public final Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T data);

    public abstract void onCodeError(String code, String msg, T data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // Calling equals on the constant means a missing code counts as an error.
        if (SUCCESS_CODE.equals(response.getCode())) {
            onSuccess(response.getData());
        } else {
            onCodeError(response.getCode(), response.getMessage(), response.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        // String.valueOf gives "null" when the throwable has no message.
        onCodeError(NETWORK_ERROR_CODE, String.valueOf(e.getMessage()), null);
    }

    @Override
    public void onComplete() {
    }
}
