/*
 * Time-based one-time codes. generateCodes turns the current 30-second step into a counter,
 * decodes the base32 secret to key bytes and runs HMAC-SHA1 over the counter. The hash is then
 * truncated to six digits.
 */
package com.garvotor.epassbase.otp;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Describe: TOTP Token（RFC 6238）：Key 为 base32，HMAC-SHA1，6 位，30 秒一个周期。
 */
public class Token {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private final String secret;

    public Token(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    public TokenCode generateCodes() {
        // Seconds since the epoch divided by 30; for example, 95 seconds gives step 3.
        long counter = System.currentTimeMillis() / 1000 / 30;
        return new TokenCode(hotp(decodeBase32(secret), counter));
    }

    private static String hotp(byte[] key, long counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // The low four bits of the last hash byte pick an offset from 0 to 15. The four bytes
            // read from there always fit in the 20-byte hash, and masking the top bit keeps the
            // value non-negative.
            int offset = hash[hash.length - 1] & 0xf;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            // Keeps the last six digits and pads with zeros; for example, 1234 becomes 001234.
            return String.format(Locale.US, "%06d", binary % 1000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decodeBase32(String text) {
        String clean = text.replace("=", "").replace(" ", "").toUpperCase(Locale.US);
        // Each character gives 5 bits, so 16 characters make 10 bytes; leftover bits short of a
        // full byte are dropped.
        byte[] out = new byte[clean.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int index = 0;
        for (char c : clean.toCharArray()) {
            buffer = (buffer << 5) | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out[index++] = (byte) (buffer >> bits);
            }
        }
        return out;
    }
}
