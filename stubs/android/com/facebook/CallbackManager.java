// Stand-in for the Facebook Android SDK (sign-in service): hands the answer to the sign-in intent
// (request code 64206; RESULT_OK with extras "uid" and "token") to the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() { return new Impl(); }
    }

    class Impl implements CallbackManager {
        public FacebookCallback<LoginResult> loginCallback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the login request code is handled; the real CallbackManager passes any
            // registered request code to its callback.
            if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
                return false;
            }
            String uid = data == null ? null : data.getStringExtra("uid");
            String token = data == null ? null : data.getStringExtra("token");
            if (resultCode == Activity.RESULT_OK && uid != null && token != null) {
                AccessToken accessToken = new AccessToken(token, uid);
                AccessToken.setCurrentAccessToken(accessToken);
                loginCallback.onSuccess(new LoginResult(accessToken));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                loginCallback.onCancel();
            } else {
                loginCallback.onError(new FacebookException("Login failed, result " + resultCode));
            }
            return true;
        }
    }
}
