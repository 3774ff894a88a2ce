/*
 * Shows a notice dialog whose body text comes from PelriTecKeFuMessages under the "prohibit" key;
 * the back key cannot close it, which leaves the agree button to dismiss it. getInstance returns
 * one shared fragment created through the holder class, so every caller gets the same object.
 * onCreateView rebuilds its views each time, and onDestroyView clears them.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelritec.sdk.utils.PelriTecKeFuMessages;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseDialogFragment;

public class PelriTecProhibitFragment extends PelriTecBaseDialogFragment {
    private Activity mFragmentActivity;
    private Button mAgreeBtn;

    public static boolean isVisibility ;

    /**
     * The holder class is initialized on the first call, so the instance is created lazily, and
     * JVM class initialization makes that creation thread-safe.
     */
    public static PelriTecProhibitFragment getInstance() {
        return PelriTecProhibitFragment.PelriTecProhibitFragmentHolder.instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
             container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mFragmentActivity = getActivity();

        View v = inflater.inflate(
                PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_prohibit"),
                container,
                false);
        //控件初始化
        initView(v,getActivity());
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The singleton outlives its screen: drop the activity and views that onCreateView sets again.
        mFragmentActivity = null;
        mAgreeBtn = null;
    }

    /**
     * The parameter shadows the field and is stored again, so the field holds the activity passed
     * from onCreateView.
     */
    private void initView(View v, Activity mFragmentActivity) {
        this.mFragmentActivity = mFragmentActivity;
        TextView prohibitBody = v.findViewById(PelriTecResourceUtil.getId(mFragmentActivity, "ly_prohibit_body"));
        // The body text is filled by PelriTecKeFuMessages under the "prohibit" key.
        PelriTecKeFuMessages pelriTecKeFuMessages = new PelriTecKeFuMessages(mFragmentActivity,"prohibit");
        pelriTecKeFuMessages.setKeFuMessages(prohibitBody,"");

        mAgreeBtn = v.findViewById(PelriTecResourceUtil.getId(mFragmentActivity, "ly_prohibit_agree"));
        initEvent();
    }

    private void initEvent() {

        // getDialog() must be non-null here, so this relies on the dialog already existing when
        // onCreateView runs.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the dialog stays open; other keys return
                // false and keep their default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agree button is the only control here that dismisses the dialog.
                dismiss();

            }
        });

    }

    private static class PelriTecProhibitFragmentHolder {
        private final static PelriTecProhibitFragment instance = new PelriTecProhibitFragment();
    }

}
