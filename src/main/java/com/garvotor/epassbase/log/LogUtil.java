/*
 * Eager singleton that sends info, debug and warning messages to android.util.Log under one tag,
 * so all SDK output can be filtered together.
 */
package com.garvotor.epassbase.log;

import android.util.Log;

/**
 * Describe: SDK 日志，统一使用一个 TAG 输出到 android.util.Log。
 */
public class LogUtil {
    public static final String TAG = "EpassAuth";

    public static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void w(String msg) {
        Log.w(TAG, msg);
    }
}
