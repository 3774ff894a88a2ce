/*
 * The single entry object the game calls for the SDK. initWithConfig copies the game's config into
 * PelriTecConfig's static fields and asks the server to init. Login and the account screens are
 * PelriTecMainActivity launches, pay is a PelriTecPayActivity launch, and role reports go through
 * PelriTecCore.report. Answers from the SDK's activities come back through static callBack fields
 * that these methods install, so only the most recent listener or pay callback receives them. The
 * lifecycle calls keep PelriTecConfig.s_Activity on the current activity, which request signing
 * reads for the device id.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.utils.SGUtils;
import com.pelritec.sdk.view.activity.PelriTecGooglePayActivity;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's facade for the game: init, login, pay, role reports and the account screens.
 */
public class SGGameProxy {
    /**
     * Created eagerly, so all the state below is shared by every caller of instance().
     */
    private static final SGGameProxy INSTANCE = new SGGameProxy();
    /**
     * Kept so that logout can notify the game directly; it is null until setUserListener is
     * called.
     */
    private SGUserListenerInf userListener;
    /**
     * uid and uName are sent with every report as gameUid and gameUserName, and they stay empty
     * strings until setUid and setUName are called.
     */
    private String uid = "";
    private String uName = "";

    public static SGGameProxy instance() {
        return INSTANCE;
    }

    public void initWithConfig(Activity activity, SGGameConfig config, final SGCommonResult result) {
        // All config is copied before PelriTecCore.init, because request signing reads the game
        // id, location, sign key, activity and server URL from these static fields when the
        // request is built.
        PelriTecConfig.gameId = config.getProductId();
        PelriTecGooglePayActivity.mProductId = config.getProductId();
        PelriTecConfig.signKey = config.getSignKey();
        PelriTecConfig.location = config.getLocation();
        PelriTecConfig.orientation = config.getOrientation();
        SGUtils.enableDebug(config.isDebugState());
        PelriTecConfig.s_Activity = activity;
        // The server URL comes from the app's cx_server_url string resource, not from the config.
        PelriTecConfig.serverUrl = activity.getString(PelriTecResourceUtil.getString(activity, "cx_server_url"));
        PelriTecCore.instance().init(activity, new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult answer, Bundle bundle) {
                // The code and message carry over unchanged; the Bundle holds the server's data
                // fields on success and is empty otherwise.
                result.onComplete(new SGResult(answer.getCode(), answer.getMsg()), bundle);
            }
        });
    }

    public void setUserListener(Activity activity, final SGUserListenerInf listener) {
        userListener = listener;
        // Replaces any earlier screen callback. Code 2 becomes onLogin and code 3 becomes
        // onLogout; other codes are dropped.
        PelriTecMainActivity.callBack = new IPelriTecCallBack() {
            @Override
            public void callBack(int code, Object data) {
                if (code == 2) {
                    PelriTecConfig.isLogin = true;
                    // uid and token come from PelriTecConfig.user, which PelriTecCore fills when a
                    // server answer carries a token; the LinkedHashMap keeps uid first in the JSON
                    // text.
                    Map<String, String> login = new LinkedHashMap<>();
                    login.put("uid", PelriTecConfig.user.getIndexUid());
                    login.put("token", PelriTecConfig.user.getToken());
                    listener.onLogin(new SGResult(0, new JSONObject(login).toString()));
                } else if (code == 3) {
                    listener.onLogout(new SGResult(0, ""));
                }
            }
        };
    }

    public void applicationInit(Activity activity) {
        SGUtils.initStaticInfo(activity);
    }

    public void onCreate(Activity activity) {
        // onCreate, onStart, onResume and onRestart each point s_Activity at the activity now in
        // front.
        PelriTecConfig.s_Activity = activity;
    }

    public void onStart(Activity activity) {
        PelriTecConfig.s_Activity = activity;
    }

    public void onResume(Activity activity) {
        PelriTecConfig.s_Activity = activity;
    }

    public void onRestart(Activity activity) {
        PelriTecConfig.s_Activity = activity;
    }

    // The SDK has nothing to do in the lifecycle calls below.
    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /** Saved token, else the consent / guest path, else the join screen. */
    public void login(Activity activity, Bundle bundle) {
        // No ACTION extra is set here, unlike in startMain.
        activity.startActivity(new Intent(activity, PelriTecMainActivity.class));
    }

    public boolean isSupportChangeAccount(Activity activity, Bundle bundle) {
        return true;
    }

    public void changeAccount(Activity activity, Bundle bundle) {
        startMain(activity, PelriTecMainActivity.FLAG_OTHERCHANGE);
    }

    public void logout(Activity activity, Bundle bundle) {
        // Clears the saved token and the in-memory user, then notifies the listener if one was
        // set; the account screen is not opened.
        PelriTecSharedPUtils.putString(activity, "token", "");
        PelriTecConfig.user = new PelriTecUser();
        PelriTecConfig.isLogin = false;
        if (userListener != null) {
            userListener.onLogout(new SGResult(0, ""));
        }
    }

    /** amount is in cents. */
    public void payFixed(Activity activity, String productName, String productId, int amount, int count,
                         String extInfo, final SGPayCallBackInf cb) {
        PelriTecPayInfo payInfo = new PelriTecPayInfo();
        payInfo.setGoodsId(productId);
        payInfo.setProductName(productName);
        payInfo.setMoney(amount);
        payInfo.setCount(count);
        payInfo.setExtInfo(extInfo);
        // Overwrites the pay screen's static callback, so if two purchases are open only the later
        // cb is called. Code 4 gives code 0 and code 5 gives code 1, and a null data is sent as
        // the text "null".
        PelriTecPayActivity.callBack = new IPelriTecCallBack() {
            @Override
            public void callBack(int code, Object data) {
                if (code == 4) {
                    cb.onPay(new SGResult(0, String.valueOf(data)));
                } else if (code == 5) {
                    cb.onPay(new SGResult(1, String.valueOf(data)));
                }
            }
        };
        Intent intent = new Intent(activity, PelriTecPayActivity.class);
        intent.putExtra("payinfo", payInfo);
        activity.startActivity(intent);
    }

    /** This SDK has no exit screen: the game shows its own. */
    public void exit(Activity activity, SGExitCallbackInf cb) {
        cb.onNo3rdExiterProvide();
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public void createRole(Activity activity, Map<String, String> info, final SGRoleOptCallBackInf cb) {
        report("createRole", info, new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
                cb.onCreate(new SGResult(result.getCode(), result.getMsg()));
            }
        });
    }

    public void upgradeRole(Activity activity, Map<String, String> info, final SGRoleOptCallBackInf cb) {
        report("upgradeRole", info, new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
                cb.onUpgrade(new SGResult(result.getCode(), result.getMsg()));
            }
        });
    }

    public void submitExtendData(Activity activity, Map<String, String> info) {
        // The server's answer is dropped, so the game gets no callback.
        report("extendData", info, new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
            }
        });
    }

    public void reportOptData(Activity activity, String roleName, String roleId, String roleLevel, String action,
                              String desc, String extendStr, final SGReportDataBackInf cb) {
        // A null argument is stored as null and is later signed and posted as the text "null".
        Map<String, String> info = new HashMap<>();
        info.put("roleName", roleName);
        info.put("roleId", roleId);
        info.put("roleLevel", roleLevel);
        info.put("action", action);
        info.put("desc", desc);
        info.put("extendStr", extendStr);
        report("optData", info, new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
                cb.onCallBack(new SGResult(result.getCode(), result.getMsg()));
            }
        });
    }

    /** Shows the account screen for the given role (map keys roleName, roleId). */
    public void showAccountInformation(Activity activity, Map<String, String> info) {
        // A missing map key stores null on the user before the screen opens.
        PelriTecConfig.user.setRoleGameName(info.get("roleName"));
        PelriTecConfig.user.setRoleGameUid(info.get("roleId"));
        startMain(activity, PelriTecMainActivity.FLAG_OTHEINFO);
    }

    private void report(String func, Map<String, String> info, PelriTecDelegate.CommonResult result) {
        // Copies the map so that the caller's map is not changed; gameUid and gameUserName
        // overwrite any keys of the same name that the caller passed.
        Map<String, String> fields = new HashMap<>(info);
        fields.put("gameUid", uid);
        fields.put("gameUserName", uName);
        // For example, createRole with {roleId=7} posts roleId=7, gameUid and gameUserName, plus
        // the common signed fields that PelriTecCore adds.
        PelriTecCore.instance().report(func, fields, result);
    }

    private static void startMain(Activity activity, int action) {
        Intent intent = new Intent(activity, PelriTecMainActivity.class);
        // The ACTION extra carries FLAG_OTHERCHANGE from changeAccount or FLAG_OTHEINFO from
        // showAccountInformation.
        intent.putExtra(PelriTecMainActivity.ACTION, action);
        activity.startActivity(intent);
    }
}
