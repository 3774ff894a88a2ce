// Stand-in for the Cocos2d-x engine (Lua bridge): the Lua side logs "<id> <value>" with tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Lua", luaFunctionId + " " + value);
        return 0;
    }
}
