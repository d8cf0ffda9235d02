/*
 * Keeps saved token secrets as a JSON string array under one preference key. The array is parsed
 * afresh on every read, so length, get and save always see the stored list.
 */
package com.garvotor.epassbase.otp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.sp.SPUtils;

import java.util.List;

/**
 * Describe: 已保存的 Token，以 Key 的 JSON 数组存于 SDK 的 SharedPreferences，最近保存的在最前。
 */
public class TokenPersistence {
    private static final String KEY_TOKENS = "bambooclound_otp_tokens";

    private final Context context;

    public TokenPersistence(Context context) {
        this.context = context;
    }

    private List<String> secrets() {
        return JSON.parseArray((String) SPUtils.get(context, KEY_TOKENS, "[]"), String.class);
    }

    public int length() {
        return secrets().size();
    }

    public Token get(int position) {
        return new Token(secrets().get(position));
    }

    public void save(Token token) {
        List<String> secrets = secrets();
        // Removing before inserting at the front keeps each secret only once; for example, saving
        // A to [B, A] gives [A, B].
        secrets.remove(token.getSecret());
        secrets.add(0, token.getSecret());
        SPUtils.put(context, KEY_TOKENS, JSON.toJSONString(secrets));
    }
}
