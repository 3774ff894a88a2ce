/*
 * Turns a response body into a result and a data object. The defaults stand for failure, so a body
 * of "" or any non-JSON text leaves code -1, "network error" and empty data.
 */
package com.pelritec.sdk.engine;

import com.pelritec.sdk.model.PelriTecResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's {"code","msg","data"} answer; any other body is a failed result.
 */
public class PelriTecDataJson {
    public static final int CODE_NO_ANSWER = -1;
    private PelriTecResult result = new PelriTecResult(CODE_NO_ANSWER, "network error");
    private JSONObject data = new JSONObject();

    public PelriTecDataJson init(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // getInt throws when code is missing or not a number, which keeps the failed result. A
            // missing msg becomes "", and a data value that is not an object is ignored.
            result = new PelriTecResult(json.getInt("code"), json.optString("msg"));
            JSONObject answerData = json.optJSONObject("data");
            if (answerData != null) {
                data = answerData;
            }
        } catch (JSONException e) {
            // not the server's answer: the failed result stays
        }
        return this;
    }

    public PelriTecResult getResult() {
        return result;
    }

    public JSONObject getData() {
        return data;
    }
}
