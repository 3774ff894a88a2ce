/*
 * Every server call goes through request and then post. post adds the shared fields and a sign
 * from SGUtils.md5, then hands the form to PelriTecHttpClient. request parses the answer on the
 * main thread and copies the data object into a Bundle. It stores the user when a token comes
 * back, shows the prohibited dialog when an activity is given, and always calls the caller's
 * callback.
 */
package com.pelritec.sdk.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGUtils;
import com.pelritec.sdk.view.fragment.user.PelriTecProhibitFragment;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * The SDK's engine: builds each signed request to the account server and answers on the main thread.
 */
public class PelriTecCore {
    /** The server's code for a prohibited account. */
    public static final int CODE_PROHIBITED = 1008;
    /**
     * Eager singleton that keeps no state of its own; everything shared lives in PelriTecConfig.
     */
    private static final PelriTecCore INSTANCE = new PelriTecCore();

    public static PelriTecCore instance() {
        return INSTANCE;
    }

    public void init(Context context, PelriTecDelegate.CommonResult result) {
        request("init", new Bundle(), null, result);
    }

    /** Guest login of this device. */
    public void trialAccount(Activity activity, PelriTecDelegate.CommonResult result) {
        // trialAccount, otherLogin and bindOther are the only calls here that pass an activity, so
        // only they can show the prohibited dialog.
        request("trialAccount", new Bundle(), activity, result);
    }

    public void getAccountInfo(PelriTecDelegate.CommonResult result) {
        request("getAccountInfo", new Bundle(), null, result);
    }

    /** Login through Facebook or Google: the bundle's "data" names the channel and its uid and token. */
    public void otherLogin(Activity activity, Bundle bundle, PelriTecDelegate.CommonResult result) {
        request("otherLogin", bundle, activity, result);
    }

    public void bindOther(Activity activity, Bundle bundle, PelriTecDelegate.CommonResult result) {
        request("bindOther", bundle, activity, result);
    }

    public void createOrder(PelriTecPayInfo payInfo, PelriTecDelegate.CommonResult result) {
        Bundle fields = new Bundle();
        fields.putString("goodsId", payInfo.getGoodsId());
        fields.putString("money", String.valueOf(payInfo.getMoney()));
        fields.putString("productName", payInfo.getProductName());
        fields.putString("extInfo", payInfo.getExtInfo());
        request("createOrder", fields, null, result);
    }

    public void reportGoogleState(Bundle bundle, PelriTecDelegate.HttpRequestDelegate delegate) {
        // Goes straight to post, so the delegate gets the raw body unparsed and no user or dialog
        // handling runs.
        post("googlePay", bundle, delegate);
    }

    /** One role report: func is createRole, upgradeRole, extendData or optData. */
    public void report(String func, Map<String, String> fields, PelriTecDelegate.CommonResult result) {
        Bundle bundle = new Bundle();
        // Every value is put as a string; a null value stays null and is signed and posted as
        // "null".
        for (Map.Entry<String, String> field : fields.entrySet()) {
            bundle.putString(field.getKey(), field.getValue());
        }
        request(func, bundle, null, result);
    }

    private void request(String func, Bundle fields, final Activity activity, final PelriTecDelegate.CommonResult result) {
        post(func, fields, new PelriTecDelegate.HttpRequestDelegate() {
            @Override
            public void onComplete(PelriTecResponseJson response) {
                // A failed or non-JSON body parses to code -1 with an empty data object, so the
                // callback below still runs.
                PelriTecDataJson json = new PelriTecDataJson().init(response.bodyString());
                PelriTecResult answer = json.getResult();
                Bundle data = new Bundle();
                if (answer.isOK()) {
                    JSONObject values = json.getData();
                    // Each data value is stored as its string form, so numbers and nested objects
                    // arrive as text.
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.putString(key, values.optString(key));
                    }
                    // A token in the data marks a login answer, and the global user's fields are
                    // replaced.
                    if (values.has("token")) {
                        fillUser(values);
                    }
                } else if (answer.getCode() == CODE_PROHIBITED && activity != null) {
                    PelriTecProhibitFragment prohibit = PelriTecProhibitFragment.getInstance();
                    // isAdded stops a second show while the dialog from getInstance is already up.
                    if (!prohibit.isAdded()) {
                        prohibit.show(activity.getFragmentManager(), "PelriTecProhibitFragment");
                    }
                }
                // Called for every answer, successful or not, with an empty Bundle on failure.
                result.onComplete(answer, data);
            }
        });
    }

    private static void fillUser(JSONObject account) {
        PelriTecUser user = PelriTecConfig.user;
        user.setToken(account.optString("token"));
        user.setIndexUid(account.optString("uid"));
        user.setUserName(account.optString("userName"));
        // isNull is true both for a JSON null and for a missing key, and either case leaves
        // bindChannel null instead of the text "null".
        user.setBindChannel(account.isNull("bindChannel") ? null : account.optString("bindChannel"));
    }

    /** Adds the common fields and the sign, then posts to the configured server. */
    private void post(String func, Bundle fields, PelriTecDelegate.HttpRequestDelegate delegate) {
        // Copied so that the caller's Bundle is untouched; the common fields put next overwrite
        // any caller field with the same name.
        Bundle params = new Bundle(fields);
        params.putString("func", func);
        params.putString("game", PelriTecConfig.gameId);
        params.putString("location", PelriTecConfig.location);
        params.putString("device", SGDeviceUtils.getOpenUDID(PelriTecConfig.s_Activity));
        params.putString("timestamp", SGUtils.timestamp());
        params.putString("nonce", SGUtils.getUUID());
        SGUtils.addVerisonInfo(params);
        String token = PelriTecConfig.user.getToken();
        if (!SGUtils.isNullOrEmpty(token)) {
            params.putString("token", token);
        }
        StringBuilder signed = new StringBuilder();
        // Keys are sorted in TreeSet's natural String order, and the sign itself is not yet
        // present. For example, {game=G, func=init} signs "func=init&game=G" followed by the sign
        // key, and "game" sorts before "gameUid".
        for (String key : new TreeSet<>(params.keySet())) {
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
        }
        params.putString("sign", SGUtils.md5(signed + PelriTecConfig.signKey));
        new PelriTecHttpClient().postAsync(PelriTecConfig.serverUrl, params, delegate);
    }
}
