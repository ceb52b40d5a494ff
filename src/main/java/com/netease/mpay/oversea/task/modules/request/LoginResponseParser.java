/*
 * Turns login JSON into a LoginResponse. The two parse methods accept only answers that have both
 * a uid and a token. read takes whatever fields are present, which lets it load stored accounts
 * too.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.text.TextUtils;

import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseParser {
    /**
     * Reads {"uid", "account", "nickname", "token", "loginType": int, "bindInfo": [int], "extra",
     * "notice"}. Returns null for text that is no JSON object or lacks the uid or token.
     */
    public static LoginResponse parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            // Malformed text and a null string both give null instead of an exception.
            return null;
        }
    }

    public static LoginResponse parse(JSONObject json) {
        LoginResponse response = read(json);
        return TextUtils.isEmpty(response.uid) || TextUtils.isEmpty(response.token) ? null : response;
    }

    /**
     * Reads the fields as they are, also a stored account's (AccountStore keeps accounts in this form).
     */
    public static LoginResponse read(JSONObject json) {
        LoginResponse response = new LoginResponse();
        // optString with a null fallback keeps absent fields null, so parse can test uid and token
        // with isEmpty.
        response.uid = json.optString("uid", null);
        response.token = json.optString("token", null);
        response.account = json.optString("account", null);
        response.nickname = json.optString("nickname", null);
        // A missing loginType reads as 0, and ChannelType.fromValue maps it like any other number.
        response.loginType = ChannelType.fromValue(json.optInt("loginType"));
        JSONArray bound = json.optJSONArray("bindInfo");
        // A missing bindInfo leaves the list empty; an entry that is not a number reads as 0.
        for (int i = 0; bound != null && i < bound.length(); i++) {
            response.bindInfo.add(ChannelType.fromValue(bound.optInt(i)));
        }
        response.extra = json.optString("extra", null);
        response.notice = json.optString("notice", null);
        return response;
    }
}
