/*
 * Runs work on the main thread; posting always defers it, even when the caller is already on that
 * thread.
 */
package com.pelritec.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public enum PelriTecThreadUtils {
    INSTANCE;

    /** Posts the runnable to the main thread's queue, from any thread. */
    public void excuteInMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
