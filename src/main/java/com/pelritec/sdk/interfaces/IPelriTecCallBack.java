/*
 * Receives an SDK result code together with data that depends on that code.
 */
package com.pelritec.sdk.interfaces;

/**
 * Codes: 2 logged in, 3 account switched while logged in, 4 paid, 5 pay failed.
 */
public interface IPelriTecCallBack {
    void callBack(int code, Object data);
}
