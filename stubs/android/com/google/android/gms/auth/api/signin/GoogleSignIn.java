// Stand-in for Google Sign-In (sign-in service): reads the answer to the sign-in intent
// (extras "uid" and "token") and keeps the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    /**
     * Ignores the options, so an ID token comes back whether or not one was asked for.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(); }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return lastAccount; }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String uid = data == null ? null : data.getStringExtra("uid");
        String token = data == null ? null : data.getStringExtra("token");
        if (uid == null || token == null) {
            return new Task<>(null, new ApiException(12501)); // cancelled
        }
        lastAccount = new GoogleSignInAccount(uid, token);
        return new Task<>(lastAccount, null);
    }
}
