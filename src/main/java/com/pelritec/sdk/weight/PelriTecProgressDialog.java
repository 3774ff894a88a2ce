/*
 * A dialog holding only a ProgressBar: the title is removed before the content is set, and the
 * window background is made transparent so that only the spinner shows.
 */
package com.pelritec.sdk.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** A borderless spinner shown while a request runs. */
public class PelriTecProgressDialog extends Dialog {
    private PelriTecProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static PelriTecProgressDialog createDialog(Context context) {
        return new PelriTecProgressDialog(context);
    }
}
