/*
 * Shows a short toast at once when called on the main thread, and posts it there from any other
 * thread.
 */
package com.pelritec.sdk.weight;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.pelritec.sdk.utils.PelriTecThreadUtils;

/** Short toasts, callable from any thread. */
public class PelriTecToast {
    public static void showMessage(final Context context, final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        // Comparing loopers tells whether the caller is on the main thread; a worker thread with
        // no looper gets null here and so posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            PelriTecThreadUtils.INSTANCE.excuteInMainThread(show);
        }
    }
}
