/*
 * Groups the two callback types: CommonResult gets a parsed result with its data Bundle, and
 * HttpRequestDelegate gets the raw response before parsing.
 */
package com.pelritec.sdk;

import android.os.Bundle;

import com.pelritec.sdk.engine.PelriTecResponseJson;
import com.pelritec.sdk.model.PelriTecResult;

/**
 * Callbacks of the SDK's requests; both are answered on the main thread.
 */
public class PelriTecDelegate {
    public interface CommonResult {
        void onComplete(PelriTecResult result, Bundle bundle);
    }

    public interface HttpRequestDelegate {
        void onComplete(PelriTecResponseJson response);
    }
}
