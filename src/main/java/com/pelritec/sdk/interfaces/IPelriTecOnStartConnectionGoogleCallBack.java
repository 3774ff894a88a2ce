/*
 * Reports whether the Google Play billing connection came up.
 */
package com.pelritec.sdk.interfaces;

public interface IPelriTecOnStartConnectionGoogleCallBack {
    void onStartConnectionSuccess();

    void onStartConnectionFailed();
}
