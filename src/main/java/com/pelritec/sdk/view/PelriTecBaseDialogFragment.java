package com.pelritec.sdk.view;

import android.app.DialogFragment;

/** Base of the SDK's dialogs, shown through the activity's platform FragmentManager. */
public class PelriTecBaseDialogFragment extends DialogFragment {
}
