/*
 * Posts answers from Java to Lua. The call is queued on the Cocos2d-x GL thread and returns at
 * once, so Lua sees the value later.
 */
package com.ixmevia.sdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Hands answers back to the game's Lua functions.
 */
public class LuaHelper {
    /** The game's activity, set by AppActivity.onCreate. */
    public static Cocos2dxActivity appActivity;

    /** Calls Lua function luaFunctionId with value, on the GL thread. */
    public static void callLuaFunctionWithString(final String value, final int luaFunctionId) {
        // appActivity must be set first; otherwise this throws NullPointerException.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
            }
        });
    }
}
