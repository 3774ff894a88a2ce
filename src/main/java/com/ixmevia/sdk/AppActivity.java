/*
 * Connects the Cocos2d-x game activity to the SDK bridge. onCreate records the activity in
 * LuaHelper so that answers can reach Lua. Every lifecycle, result, intent, saved-state and
 * permission callback is passed to the matching GameSDKProxy method after the superclass has
 * handled it.
 */
package com.ixmevia.sdk;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands itself to Lua and forwards its lifecycle to GameSDKProxy.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before GameSDKProxy.onCreate so that any answer sent to Lua during that call can
        // already find the activity; LuaHelper throws NullPointerException while this is unset.
        LuaHelper.appActivity = this;
        GameSDKProxy.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSDKProxy.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDKProxy.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDKProxy.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDKProxy.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSDKProxy.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDKProxy.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on, whatever its request code.
        GameSDKProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent, onSaveInstanceState and onRequestPermissionsResult pass no activity, only
        // the platform's own arguments.
        GameSDKProxy.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GameSDKProxy.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSDKProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
