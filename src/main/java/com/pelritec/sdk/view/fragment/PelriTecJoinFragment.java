/*
 * First consent screen: a message whose agreement title, marked by 《 and 》, opens the agreement
 * dialog, plus OK and Cancel buttons. OK starts guest login through the hosting
 * PelriTecMainActivity and stores the "openState"/"isOk" flag that lets that activity skip this
 * screen later. Cancel asks the activity to swap this screen for the reconfirm screen. The private
 * trialAccount repeats the activity's guest-login result handling, using this fragment's host for
 * the dialog and hints.
 */
package com.pelritec.sdk.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecOtherLoginFragment;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

/**
 * Description:第一级UI界面
 */

public class PelriTecJoinFragment extends PelriTecBaseFragment {
    /**
     * Set in onAttach. Used for resource lookups by name and cast to PelriTecMainActivity by the
     * button handlers.
     */
    private Activity mActivity;
    private TextView mTextView, mButtonCancel, mButtonOK;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The click handlers cast this to PelriTecMainActivity, so the fragment must be hosted
        // there.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
       View view= inflater.inflate(PelriTecResourceUtil.getLayout(mActivity, "cx_fragment_join_layout"), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTextView = view.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_join_messages"));
        mButtonOK = view.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_join_ok"));
        mButtonCancel = view.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_fragment_join_cancel"));
        initEvent(mActivity);
    }

    private void initEvent(Activity activity) {
        // The text must contain 《 before 》. Otherwise the computed range is invalid and setSpan
        // throws an IndexOutOfBoundsException.
        String agreement = getString(PelriTecResourceUtil.getString(mActivity, "cx_protection_content"));
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(agreement);
        // Example: for "Read 《Terms》 now", 《 is at 5 and 》 at 11, so the clickable span covers 6
        // to 11 ("Terms") and the color span below covers 5 to 12 ("《Terms》").
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A transparent highlight stops the tapped span from being tinted.
                mTextView.setHighlightColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
                // Shows the agreement through the platform FragmentManager, not the support one.
                PelriTecAgreementFragment.getInstance().show(mActivity.getFragmentManager(),null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // No underline, so only the red color marks the link.
                ds.setUnderlineText(false);
            }
        }, agreement.indexOf("《") + 1, agreement.lastIndexOf("》"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), agreement.indexOf("《"), agreement.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, taps on the ClickableSpan would not be delivered.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(spannableString);
        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) mActivity).trialAccount(mActivity);
                // Guest login is started before the flag is saved. Once saved, initView goes
                // straight to guest login on the next launch when no token exists.
                SharedPreferences preferences = mActivity.getSharedPreferences("openState", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isOk", true);
                editor.apply();
            }
        });
        // Cancel leaves the saved flag untouched, so the join screen can appear again on a later
        // launch.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) mActivity).gotoReconfirmFragment();
            }
        });
    }
    /**
     * Visitor login mode
     */
    private void trialAccount() {
        // The dialog and all hints belong to the host activity. Codes 1006 and 1001 are handled
        // exactly as in PelriTecMainActivity.trialAccount.
        final PelriTecProgressDialog dialog=PelriTecProgressDialog.createDialog(mActivity);
        dialog.setCancelable(false);
        dialog.show();
        PelriTecCore.instance().trialAccount(mActivity,new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
                dialog.dismiss();
                if (result.isOK()) {
                    ((PelriTecMainActivity) mActivity).updateUser(result, bundle);
                }else {

                    if(1006==result.getCode()){
                        PelriTecToast.showMessage(mActivity, getString(PelriTecResourceUtil.getString(mActivity,"cx_visitor_hint_06")));
                        // Blocks the back key until updateUser clears the flag after a later
                        // login.
                        PelriTecOtherLoginFragment.isFrist=true;
                        ((PelriTecMainActivity)mActivity).gotoOtherLoginFragment();
                    }else if(1001==result.getCode()){
                        PelriTecToast.showMessage(mActivity, getString(PelriTecResourceUtil.getString(mActivity,"cx_visitor_hint_01")));
                    }
                }
            }
        });
    }

}
