/*
 * Immutable holder for one generated code, as returned by Token.generateCodes.
 */
package com.garvotor.epassbase.otp;

/**
 * Describe: 某一时刻生成的动态码。
 */
public class TokenCode {
    private final String currentCode;

    public TokenCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public String getCurrentCode() {
        return currentCode;
    }
}
