package com.pelritec.sdk.view;

import androidx.fragment.app.Fragment;

/** Base of the SDK's screens shown inside PelriTecMainActivity. */
public class PelriTecBaseFragment extends Fragment {
}
