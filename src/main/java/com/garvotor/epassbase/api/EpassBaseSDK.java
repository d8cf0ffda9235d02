/*
 * Shared base services, kept in one eager singleton. It builds API clients for the saved server
 * address, keeps a per-install device id and RSA-encrypts message bodies. getAPi and getDeviceID
 * read and write the SDK's preferences through SPUtils. encryt and decrypt parse the base64 X.509
 * public key on every call and hand off to rsa, which splits the data into blocks the cipher
 * accepts.
 */
package com.garvotor.epassbase.api;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.garvotor.epassbase.sp.SPUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Describe: 基础SDK：网络请求、设备ID、报文的RSA加解密。
 * 服务器地址保存在 bambooclound_base_url 中（以 / 结尾）。
 */
public class EpassBaseSDK {
    public static final String KEY_BASE_URL = "bambooclound_base_url";

    public static final String KEY_DEVICE_ID = "bambooclound_device_id";

    public static final EpassBaseSDK instance = new EpassBaseSDK();

    /**
     * Returns the shared instance; nothing is built per call.
     */
    public static EpassBaseSDK Builder() {
        return instance;
    }

    private Retrofit retrofit;

    /**
     * 同一服务器地址共用一个 Retrofit（及其连接池），地址改变时重建
     */
    public synchronized <T> T getAPi(Context context, Class<T> service) {
        // The address must be saved before the first call; the fallback is not a URL, and Retrofit
        // rejects it.
        String baseUrl = (String) SPUtils.get(context, KEY_BASE_URL, "default");
        // Rebuilt only when the saved address differs from the one in use, so switching servers
        // drops the old client.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * 首次调用时生成 UUID 并保存，之后一直返回同一个值
     */
    public String getDeviceID(Context context) {
        String deviceId = (String) SPUtils.get(context, KEY_DEVICE_ID, "default");
        // The fallback means no id was saved yet, so a random UUID is made and stored.
        if ("default".equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SPUtils.put(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * 用服务器公钥（X.509，base64）加密 JSON，结果为 base64
     */
    public String encryt(String json, String publicKey) {
        try {
            byte[] data = rsa(Cipher.ENCRYPT_MODE, parsePublicKey(publicKey), json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked failures become unchecked here, while decrypt lets them propagate to its
            // caller.
            throw new IllegalStateException("加密失败", e);
        }
    }

    /**
     * 用服务器公钥解密服务器用私钥加密的应答
     */
    public String decrypt(String base64Content, String publicKey) throws GeneralSecurityException {
        byte[] data = rsa(Cipher.DECRYPT_MODE, parsePublicKey(publicKey), Base64.decode(base64Content, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static PublicKey parsePublicKey(String publicKey) throws GeneralSecurityException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP));
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /**
     * RSA/ECB/PKCS1Padding 分块处理：加密时每块最多 密钥字节数-11，解密时每块为密钥字节数
     */
    public static byte[] rsa(int mode, Key key, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        // Key size in bytes, for example 256 for a 2048-bit modulus. PKCS#1 v1.5 padding takes 11
        // of them, which leaves 245 bytes per encrypted block.
        int keyBytes = ((RSAKey) key).getModulus().bitLength() / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 600-byte input encrypts as 245, 245 and 110 bytes, giving three 256-byte blocks;
        // decryption walks its input in 256-byte steps. An empty input returns an empty array.
        for (int i = 0; i < input.length; i += block) {
            byte[] part = cipher.doFinal(input, i, Math.min(block, input.length - i));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
