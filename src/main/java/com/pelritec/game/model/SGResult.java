/*
 * An immutable answer to the game holding a code and a message; the server's prohibited code 1008,
 * for example, gives isOK false.
 */
package com.pelritec.game.model;

public class SGResult {
    private final int code;
    private final String msg;

    public SGResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** Code 0 is success. */
    public boolean isOK() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }
}
