/*
 * execute checks the role info, then posts it as a JSON body, with game id, uid and token as
 * params. The parser copies the answer's role object into a RoleInfo. Success and failure both
 * reach the RoleCallback with a heading text in GlobalConfig.language: one heading for success and
 * another for errors.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.RoleInfo;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the game's role info of the signed-in account to the server (/api/role/sync, the info as
 * a JSON body); the callback gets the role as the server keeps it, with a heading for each outcome.
 */
public class SyncRoleTask {
    public interface RoleCallback {
        void onResult(RoleInfo result, String title);

        void onError(int code, String message, String title);
    }

    private final Activity activity;
    private final String appId;
    private final Account account;
    private final Map<String, String> info;
    private final RoleCallback callback;

    public SyncRoleTask(Activity activity, String appId, Account account, Map<String, String> info, RoleCallback callback) {
        this.activity = activity;
        this.appId = appId;
        this.account = account;
        this.info = info;
        this.callback = callback;
    }

    private String text(int res) {
        // The language is read at each call, so a change to GlobalConfig.language takes effect on
        // the next text.
        return Utils.getString(activity, GlobalConfig.language, res);
    }

    public void execute() {
        // Null or empty info ends with code 1001 on the calling thread, before any request is
        // made.
        if (info == null || info.isEmpty()) {
            callback.onError(1001, text(R.string.netease_mpay_oversea__role_info_empty), text(R.string.netease_mpay_oversea__role_upload));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", appId);
        // account must be non-null, as the uid and token are read from it.
        params.put("uid", account.uid);
        params.put("token", account.token);
        FetchUrl.call(activity, "/api/role/sync", params, new JSONObject(info).toString(), new FetchUrl.Parser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                RoleInfo role = new RoleInfo();
                // getJSONObject throws JSONException when the answer lacks a role object, so such
                // an answer never becomes a RoleInfo.
                role.roleData.putAll(Utils.toMap(json.getJSONObject("role")));
                return role;
            }
        }, new ServerApiCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onResult((RoleInfo) response, text(R.string.netease_mpay_oversea__role_uploaded));
            }

            @Override
            public void onFailure(int httpStatusCode, ApiError error) {
                // The error's own code and reason are passed on, under the same heading as the
                // empty-info case.
                callback.onError(error.code, error.reason, text(R.string.netease_mpay_oversea__role_upload));
            }
        });
    }
}
