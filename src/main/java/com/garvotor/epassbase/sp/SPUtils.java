/*
 * Reads and writes strings and booleans in the SDK's single private preferences file. The type of
 * the default or of the value chooses which accessor runs.
 */
package com.garvotor.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Describe: SDK 的所有设置都保存在同一个 SharedPreferences 文件中。
 * 保存字符串和开关，get 按默认值的类型读取，未保存时返回默认值。
 */
public class SPUtils {
    public static final String FILE_NAME = "bambooclound_sp";

    /**
     * 为 true 时请求和应答都经 RSA 加密（postEncrypted）
     */
    public static final String KEY_ENCRYPT_CONTENT = "bambooclound_encrypt_content";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Any non-Boolean default is cast to String, so a default of another type throws
        // ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any value that is not a Boolean is stored as its String.valueOf text.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static boolean isEncrytContent(Context context) {
        // Returns false until the flag has been set.
        return (Boolean) get(context, KEY_ENCRYPT_CONTENT, false);
    }
}
