package com.pelritec.sdk.model;

/**
 * Outcome of a server request: code 0 is success according to isOK, and any other code is a
 * failure described by msg.
 */
public class PelriTecResult {
    private final int code;
    private final String msg;

    public PelriTecResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isOK() {
        return code == 0;
    }
}
