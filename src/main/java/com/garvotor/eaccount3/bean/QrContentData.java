/*
 * Mutable holder for the cont field read from scanned JSON.
 */
package com.garvotor.eaccount3.bean;

/**
 * 扫码得到的 JSON 内容。
 */
public class QrContentData {
    private String cont;

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }
}
