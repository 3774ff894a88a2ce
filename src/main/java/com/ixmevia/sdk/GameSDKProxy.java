/*
 * Bridges Lua script calls to the SGGameProxy SDK and sends results back to Lua. Each Lua-facing
 * method that takes a functionId runs its SDK work on the UI thread of the activity saved by
 * onCreate, so onCreate must run before any of them. Init, login, logout, pay and exit first store
 * their functionId in a static handler field. The SDK callbacks then reach the sg* helpers, which
 * build a LuaTable, pass it to that handler through LuaHelper, and reset the handler to 0. The
 * lifecycle methods forward to the SGGameProxy singleton, and initState keeps the init outcome so
 * that a repeated initSDK call can answer at once.
 */
package com.ixmevia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.utils.PelriTecAdjustUtils;
import com.pelritec.sdk.utils.SGDeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK JAVA代理
 * 封装java代码，在这里处理好了回调，
 * 转成lua调用的sdk接口
 */
public class GameSDKProxy
{
    public static final String TAG = "GameSDKProxy" ;

    /** SDK 初始化回调 */
    private static int                 initCbHandler;
    /** 登陆回调 */
    private static int                 loginCbHandler;
    /** 登出回调 */
    private static int                 logoutCbHandler;
    /** 游戏退出回调 */
    private static int                 exitCbHandler;
    /** 游戏支付回调 */
    private static int				   payCbHandler;
    /**
     * Init outcome: 0 before any SDK result, 1 after a successful init, 2 after a failed one.
     * initSDK skips SDK setup only when this is 1, and sgInitFail reads it to choose between
     * CODE_WAIT and CODE_FAIL.
     */
    private static int initState;

    /**
     * Set only by onCreate; every UI-thread post and SDK call in the Lua-facing methods goes
     * through this activity.
     */
    private static Activity            sAppActivity;
    /**
     * These values fill the "code" key of the Lua tables built below; CODE_WAIT is sent only by
     * sgInitFail, and only while initState is still 0.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = 1;
    public static final int CODE_CANCEL = 2;
    public static final int CODE_WAIT = 3;

    /**
     * Must be called before any Lua-facing method, because they all call runOnUiThread on
     * sAppActivity and would throw NullPointerException if it were still null.
     */
    public static void onCreate(Activity activity) {
        sAppActivity = activity;
        Cocos2dxHelper.setBoolForKey("support_back",false);
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onSaveInstanceState(Bundle state) {
    }
    /**
     * Builds the listener that initSDK registers. A successful login hands the SDK message to
     * sgLoginSuccess, and any other login result goes to sgLoginFail. A logout result that is not
     * OK is dropped, so the Lua logout handler fires only on success.
     */
    public static SGUserListenerInf initSdkListener() {
        return new SGUserListenerInf() {
            @Override
            public void onLogin(SGResult sgResult) {
                if (sgResult.isOK()) {
                    String msg = sgResult.getMsg();
                    sgLoginSuccess(msg);
                } else {
                    sgLoginFail();
                }
            }

            @Override
            public void onLogout(SGResult sgResult) {
                if (sgResult.isOK()) {
                    sgLogout();
                }
            }
        };
    }

    /**
     * The lifecycle methods from here to onNewIntent forward their arguments unchanged to the
     * SGGameProxy singleton, so the SDK receives the same lifecycle events as the host activity.
     */
    public static void onStart( Activity activity ) {
        SGGameProxy.instance().onStart(activity);
    }
    public static void onResume( Activity activity ) {
        SGGameProxy.instance().onResume(activity);
    }


    public static void onPause(Activity activity) {
        SGGameProxy.instance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        SGGameProxy.instance().onStop(activity);
    }


    public static void onDestroy(Activity activity) {
        SGGameProxy.instance().onDestroy(activity);
    }



    public static void onRestart(Activity activity) { SGGameProxy.instance().onRestart(activity);}





    public static void onActivityResult(Activity activity,int reqCode, int resCode, Intent data) {
        SGGameProxy.instance().onActivityResult(activity, reqCode, resCode, data);
    }


    public static void onNewIntent(Intent intent) {
        SGGameProxy.instance().onNewIntent(intent);
    }


    //Base64编码
    public static String getBase64(String val){
        // Takes the bytes in the platform default charset and encodes them with NO_WRAP, so the
        // result has no line breaks; for example "abc" becomes "YWJj". A null val throws
        // NullPointerException.
        byte[] b = val.getBytes();

        b = Base64.encode(b, Base64.NO_WRAP);
        return new String(b);

    }

    /**
     * params is not read. The result goes straight to functionId instead of a stored handler, so
     * several of these calls can be pending at once without overwriting each other.
     */
    public static void loadPhoneInfo(final String params,final int functionId) {
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String device = SGDeviceUtils.getOpenUDID(LuaHelper.appActivity);
                String resolution = CommonUtil.getResolution(LuaHelper.appActivity);
                CommonUtil.getNetConnectStatus(LuaHelper.appActivity);
                String osVersion = Build.VERSION.RELEASE;
                String model = Build.MODEL;
                String packageName = LuaHelper.appActivity.getPackageName();
                // sgLoadInfoSuccess fixes the Lua "os" key to "android" and puts the release
                // string from here under "osVersion".
                sgLoadInfoSuccess(functionId,device,resolution,osVersion,model,packageName);
            }
        });
    }

    /**
     * params is not read. The status string from CommonUtil goes straight to functionId under the
     * "status" key.
     */
    public static void getNetStatus(final String params,final int functionId) {
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String netWorkStatus = CommonUtil.getNetConnectStatus(LuaHelper.appActivity);
                sgGetNetStatusSuccess(functionId,netWorkStatus);
            }
        });
    }

    /** 初始化SDK  */
    public static void initSDK(final String params,final int functionId) {
        // Stored before the post so that sgInitSuccess or sgInitFail, which run from the SDK
        // callback, can find the Lua handler.
        initCbHandler = functionId;
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a successful init, a later call reports success at once without
                // configuring the SDK again. After a failure (state 2), the whole setup below runs
                // again.
                if(initState == 1) {
                    sgInitSuccess();
                } else {
                    SGGameConfig config = new SGGameConfig();
                    config.setDebugState(false);
                    config.setLocation("cn");
                    config.setorientation(2);
                    config.setProductId("YOUR_PRODUCT_ID");
                    config.setSignKey("YOUR_SIGN_KEY");
                    // A null result counts as failure. The state is set before the helper runs so
                    // that sgInitFail sees 2 and sends CODE_FAIL.
                    SGGameProxy.instance().initWithConfig(sAppActivity, config, new SGCommonResult() {
                        @Override
                        public void onComplete(SGResult sgResult, Bundle bundle) {
                            if (sgResult != null && sgResult.isOK()) {
                                initState = 1;
                                sgInitSuccess();
                            } else {
                                initState = 2;
                                sgInitFail();
                            }
                        }
                    });
                    // The user listener is registered in the same UI-thread step that starts
                    // initialization, before applicationInit and onCreate are forwarded. Login and
                    // logout results reach Lua only through this listener.
                    SGGameProxy.instance().setUserListener(sAppActivity, initSdkListener());
                    SGGameProxy.instance().applicationInit(sAppActivity);
                    SGGameProxy.instance().onCreate(sAppActivity);
                }
            }
        });
    }


    /** 登陆SDK  */
    public static void login(final String params,final int functionId) {
        // No callback is passed here. The result comes back through the listener from
        // initSdkListener, so initSDK must have run first for loginCbHandler to be answered.
        loginCbHandler = functionId;
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SGGameProxy.instance().login(sAppActivity, null);
            }
        });
    }

    /**
     * 注销SDK
     * @param params
     * @param functionId
     */
    public static void logout(final String params,final int functionId) {
        logoutCbHandler = functionId;
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the SDK supports switching accounts, switching is used in place of a plain
                // logout. Either way, Lua hears back only through the listener's onLogout.
                if (SGGameProxy.instance().isSupportChangeAccount(sAppActivity,null)) {
                    SGGameProxy.instance().changeAccount(sAppActivity,null);
                } else {
                    SGGameProxy.instance().logout(sAppActivity,null);
                }
            }
        });
    }


    /**
     * 游戏充值
     * @param params
     * @param functionId
     */
    public static void pay(final String params,final int functionId) {
        // params must be a JSON object with productName, productId, extInfo and an integer amount.
        // A missing key or bad JSON throws JSONException, which is reported to Lua as a pay
        // failure.
        payCbHandler = functionId;
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramJson = new JSONObject(params);
                    String productName = paramJson.getString("productName");
                    String productId = paramJson.getString("productId");
                    int amount = paramJson.getInt("amount");
                    String extInfo = paramJson.getString("extInfo");

                    SGGameProxy.instance().payFixed(sAppActivity, productName, productId, amount,1, extInfo, new SGPayCallBackInf() {
                        @Override
                        public void onPay(SGResult sgResult) {
                            if (sgResult.isOK()) {
                                sgPaySuccess();
                            } else {
                                sgPayFail();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    sgPayFail();
                }

            }
        });
    }

    /**
     * 退出游戏
     * @param params
     * @param functionId
     */
    public static void onBackPressed(final String params,final int functionId) {
        // exitCbHandler is answered only when the SDK supplies its own exit flow (onExit).
        // Otherwise a native confirm dialog is shown, and its buttons report straight to
        // functionId: CODE_FAIL on cancel, CODE_SUCCESS on confirm.
        exitCbHandler = functionId;
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SGGameProxy.instance().exit(sAppActivity, new SGExitCallbackInf() {
                    @Override
                    public void onExit() {
                        sgExit();
                    }

                    @Override
                    public void onNo3rdExiterProvide() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sAppActivity);
                        builder.setTitle("提示");
                        builder.setMessage("确定是否退出游戏？");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LuaTable luaTable = new LuaTable();
                                luaTable.add("code",CODE_FAIL);
                                luaTable.add("msg","取消退出游戏");
                                LuaHelper.callLuaFunctionWithString(luaTable.toString(), functionId);
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LuaTable luaTable = new LuaTable();
                                luaTable.add("code",CODE_SUCCESS);
                                luaTable.add("msg","Android退出游戏");
                                LuaHelper.callLuaFunctionWithString(luaTable.toString(), functionId);
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        });
    }


    /**
     * 提交游戏内数据
     * @param params
     */
    public static void submitData(final String params) {
        // There is no Lua handler, so nothing is reported back. The string keys and adjustState
        // are required, and any one missing throws before any SDK call is made. stateTag is
        // optional and defaults to -1.
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramJson = new JSONObject(params);
                    String userId = paramJson.getString("authId");
                    String userName = paramJson.getString("userName");
                    String serverId = paramJson.getString("serverId");
                    String serverName = paramJson.getString("serverName");
                    String roleId = paramJson.getString("roleId");
                    String roleName = paramJson.getString("roleName");
                    String roleLevel = paramJson.getString("roleLevel");
                    String createTs = paramJson.getString("createTs");
                    String adjustKey = paramJson.getString("adjustKey");
                    String adjustVal = paramJson.getString("adjustVal");
                    int adjustState = paramJson.getInt("adjustState");
                    int stateTag = paramJson.has("stateTag") ? paramJson.getInt("stateTag") : -1;

                    // Maps stateTag to a report action: 0 creates a role (action 4), 1 logs the
                    // role in (action 1), 2 only reports (action 2) and 3 upgrades the role
                    // (action 3). Any other value leaves action at 0, and no report is sent. For
                    // example, stateTag 3 sends upgradeRole, then reportOptData with "3".
                    int action = 0;
                    if (stateTag == 0) {
                        action = 4;
                        Map<String,String> infoMap = new HashMap<>();
                        infoMap.put("roleName",roleName);
                        infoMap.put("desc","");
                        infoMap.put("extendStr","");
                        infoMap.put("serverId",serverId);
                        infoMap.put("serverName",serverName);
                        infoMap.put("roleId",roleId);
                        infoMap.put("roleCreateTime",createTs);
                        SGGameProxy.instance().createRole(sAppActivity,infoMap, new SGRoleOptCallBackInf() {
                            @Override
                            public void onCreate(SGResult sgResult) {
                                sgResult.isOK();
                            }

                            @Override
                            public void onUpgrade(SGResult sgResult) {
                            }
                        });
                    } else if (stateTag == 1) {
                        action = 1;
                        // The SDK user id and name are set before the extended login data is
                        // submitted. In that data, serverId and serverName are sent as zoneId and
                        // zoneName.
                        SGGameProxy.instance().setUid(userId);
                        SGGameProxy.instance().setUName(userName);
                        HashMap<String,String> loginMap = new HashMap<>();
                        loginMap.put("roleId",roleId);
                        loginMap.put("roleName",roleName);
                        loginMap.put("roleLevel",roleLevel);
                        loginMap.put("zoneId",serverId);
                        loginMap.put("zoneName",serverName);
                        SGGameProxy.instance().submitExtendData(sAppActivity,loginMap);
                    } else if (stateTag == 2) {
                        action = 2;
                    }else if (stateTag == 3) {
                        action = 3;
                        Map<String,String> map = new HashMap<>();
                        map.put("roleName", roleName);
                        map.put("roleLevel", roleLevel);
                        map.put("desc", "");
                        map.put("extendStr", "");
                        map.put("serverId", serverId);
                        map.put("serverName", serverName);
                        map.put("roleId", roleId);
                        SGGameProxy.instance().upgradeRole(sAppActivity, map, new SGRoleOptCallBackInf() {
                            @Override
                            public void onCreate(SGResult sgResult) {
                            }

                            @Override
                            public void onUpgrade(SGResult sgResult) {
                                sgResult.isOK();
                            }
                        });
                    }

                    if (action != 0) {
                        SGGameProxy.instance().reportOptData(sAppActivity, roleName, roleId, roleLevel , String.valueOf(action), "", "", new SGReportDataBackInf() {
                            @Override
                            public void onCallBack(SGResult sgResult) {
                            }
                        });
                    }

                    // Adjust data is sent whenever adjustKey is non-empty, independent of
                    // stateTag.
                    if (!adjustKey.equals("")) {
                        //adjust数据上报
                        PelriTecAdjustUtils.reportAdjustData(adjustState, adjustKey, adjustVal);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 展示账户中心
     * @param params
     */
    public static void showAccountCenter(final String params) {
        // params must hold roleName and roleId. If either is missing, the JSONException is only
        // printed, and the account view is not shown.
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramJson = new JSONObject(params);
                    String roleName = paramJson.getString("roleName");
                    String roleId = paramJson.getString("roleId");
                    Map<String,String> accountInfoMap = new HashMap<String,String>(2);
                    accountInfoMap.put("roleName",roleName);
                    accountInfoMap.put("roleId",roleId);
                    SGGameProxy.instance().showAccountInformation(sAppActivity,accountInfoMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /** 成功或失败回调封装 以 sg为开头  */
    public static void sgLoadInfoSuccess(int callHandler,String deviceId,String resolution,String os,String model,String packageName) {
        // Runs on the UI thread from loadPhoneInfo and sends the device fields to callHandler as
        // one table.
        LuaTable luaTable = new LuaTable();
        luaTable.add("deviceId",deviceId);
        luaTable.add("resolution",resolution);
        luaTable.add("os","android");
        luaTable.add("osVersion",os);
        luaTable.add("model",model);
        luaTable.add("packageName",packageName);
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), callHandler);
    }
    public static void sgGetNetStatusSuccess(int callHandler,String netStatus) {
        LuaTable luaTable = new LuaTable();
        luaTable.add("status",netStatus);
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), callHandler);
    }
    public static void sgInitSuccess() {
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_SUCCESS);
        // The handler is cleared after a single use, so a later result with no new initSDK call
        // does not reach the earlier Lua function.
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), initCbHandler);
        initCbHandler = 0;
    }

    public static void sgInitFail() {
        LuaTable luaTable = new LuaTable();
        // Through initSDK's callback, initState is already 2 here, so CODE_FAIL is sent. CODE_WAIT
        // is sent only if this runs before any init result has been recorded.
        if (initState == 0) {
            luaTable.add("code", CODE_WAIT);
        } else {
            luaTable.add("code", CODE_FAIL);
        }
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), initCbHandler);
        initCbHandler = 0;
    }

    public static void sgLoginSuccess(String data) {
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_SUCCESS);
        // The token is the Base64 of the SDK login message; for example, a message "abc" is sent
        // as "YWJj".
        luaTable.add("token", getBase64(data));
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), loginCbHandler);
        loginCbHandler = 0;
    }

    public static void sgLoginFail() {
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_FAIL);
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), loginCbHandler);
        loginCbHandler = 0;
    }

    /**
     * Pay results share payCbHandler. A second pay started before the first one answers overwrites
     * the stored handler.
     */
    public static void sgPaySuccess() {
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_SUCCESS);
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), payCbHandler);
        payCbHandler = 0;
    }

    public static void sgPayFail() {
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_FAIL);
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), payCbHandler);
        payCbHandler = 0;
    }

    /**
     * Called only for a successful logout result from the listener, and then clears
     * logoutCbHandler.
     */
    public static void sgLogout() {
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_SUCCESS);
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), logoutCbHandler);
        logoutCbHandler = 0;
    }

    /**
     * Reached only through the SDK's own exit flow. The native dialog in onBackPressed reports to
     * its functionId directly and leaves this handler untouched.
     */
    public static void sgExit() {
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_SUCCESS);
        LuaHelper.callLuaFunctionWithString(luaTable.toString(), exitCbHandler);
        exitCbHandler = 0;
    }

}
