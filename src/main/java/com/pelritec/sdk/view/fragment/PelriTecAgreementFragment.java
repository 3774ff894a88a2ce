/*
 * A dialog that shows the user agreement with a close button; getInstance hands out one shared
 * instance, created lazily through a holder class.
 */
package com.pelritec.sdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseDialogFragment;

/**
 * The user agreement: its text (layout cx_fragment_agreement_layout) and a close button.
 */
public class PelriTecAgreementFragment extends PelriTecBaseDialogFragment {

    /** The one instance, made by the holder class on first use. */
    public static PelriTecAgreementFragment getInstance() {
        // The JVM loads the holder class only on the first call, so the instance is created once,
        // on demand, without explicit locking.
        return PelriTecAgreementFragmentHolder.instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "cx_fragment_agreement_layout"), container, false);
        // Resource ids are resolved through the host activity, so this needs the fragment
        // attached; the close button dismisses the dialog.
        v.findViewById(PelriTecResourceUtil.getId(getActivity(), "cx_agreement_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    private static class PelriTecAgreementFragmentHolder {
        private final static PelriTecAgreementFragment instance = new PelriTecAgreementFragment();
    }
}
