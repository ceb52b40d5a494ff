/*
 * submit first stores a new receipt when there is a product, under one preferences key per app id.
 * It then reads that key back and posts it with the account's uid and token. Only a success for
 * the same stored text deletes it; a failure leaves it for a later submit with no product.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends a store receipt to the server (/api/pay/receipt). The receipt is kept on the device until
 * the server has it; a submit without a product resends the kept one.
 */
public class ReceiptTask {
    private final Activity activity;
    private final String appId;
    private final Account account;
    private final String productId;
    private final HashMap<String, String> params;
    private final SharedPreferences prefs;

    public ReceiptTask(Activity activity, String appId, Account account, String productId, HashMap<String, String> params) {
        this.activity = activity;
        this.appId = appId;
        this.account = account;
        this.productId = productId;
        this.params = params;
        // One preferences file per app id, so each game keeps its own pending receipt.
        prefs = AccountStore.extraPrefs(activity, appId);
    }

    /**
     * Returns whether a receipt is on its way.
     */
    public boolean submit() {
        if (productId != null) {
            // Null params give an empty object; product_id is added on top and replaces any
            // product_id already in params.
            JSONObject receipt = new JSONObject(params == null ? new HashMap<String, String>() : params);
            try {
                // commit writes synchronously, so the read just below sees this receipt; it
                // overwrites any receipt still pending.
                prefs.edit().putString("receipt", receipt.put("product_id", productId).toString()).commit();
            } catch (JSONException e) {
                return false;
            }
        }
        String kept = prefs.getString("receipt", null);
        if (kept == null) {
            return false;
        }
        HashMap<String, String> form = new HashMap<>();
        try {
            form.putAll(Utils.toMap(new JSONObject(kept)));
        } catch (JSONException e) {
            // A kept value that is not JSON is deleted, so it cannot make every later submit fail
            // here.
            prefs.edit().remove("receipt").apply();
            return false;
        }
        // These are added after putAll, so they replace any same keys stored in the receipt.
        form.put("game_id", appId);
        form.put("uid", account.uid);
        form.put("token", account.token);
        // The exact text sent is kept so that onSuccess can compare against it.
        final String sent = kept;
        FetchUrl.call(activity, "/api/pay/receipt", form, null, new FetchUrl.Parser() {
            @Override
            public Object parse(JSONObject json) {
                return json;
            }
        }, new ServerApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // a receipt set meanwhile stays for the next submit
                if (sent.equals(prefs.getString("receipt", null))) {
                    prefs.edit().remove("receipt").apply();
                }
            }

            @Override
            public void onFailure(int httpStatusCode, ApiError error) {
                Logging.log("receipt kept for later: " + error.reason);
            }
        });
        // true only means the request was started; the server's answer arrives later in the
        // callback.
        return true;
    }
}
