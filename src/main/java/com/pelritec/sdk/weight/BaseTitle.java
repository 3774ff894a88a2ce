/*
 * Inflates its title layout into itself and forwards clicks on the back image to a listener the
 * screen sets later.
 */
package com.pelritec.sdk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.utils.PelriTecResourceUtil;

/**
 * Title bar of the SDK's screens (layout cx_base_title_layout): a back image and a title text.
 */
public class BaseTitle extends FrameLayout {
    private ImageView mBack;
    private TextView mTitle;
    private onBackCLickListener mListener;

    public BaseTitle(Context context) {
        this(context, null);
    }

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated views to this FrameLayout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(PelriTecResourceUtil.getLayout(context, "cx_base_title_layout"), this, true);
        mBack = findViewById(PelriTecResourceUtil.getId(context, "cx_title_back"));
        mTitle = findViewById(PelriTecResourceUtil.getId(context, "cx_title_text"));
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set, or after it is set to null, do nothing.
                if (mListener != null) {
                    mListener.clickBack();
                }
            }
        });
    }

    public void setTitleContent(String title) {
        mTitle.setText(title);
    }

    public void setTitleBackListener(onBackCLickListener listener) {
        mListener = listener;
    }

    /**
     * GONE hides the back image and frees its space, so it can no longer be tapped.
     */
    public void setBackGone() {
        mBack.setVisibility(View.GONE);
    }

    /**
     * Screens implement this to react to back; PelriTecCustomerServiceActivity finishes itself
     * there.
     */
    public interface onBackCLickListener {
        void clickBack();
    }
}
