/*
 * Collects the order fields into a form at construction. On execute it posts that form to the
 * order path through FetchUrl.call, and the parser turns the answer into a PayResponse holding
 * pay_info. The callback then gets that response or the failure.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.task.modules.response.PayResponse;
import com.netease.mpay.oversea.task.net.FetchUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Creates the order at the server (/api/pay/order) for the signed-in account on this device; the
 * callback gets a PayResponse.
 */
public class PaymentTask {
    private final Activity activity;
    private final HashMap<String, String> params = new HashMap<>();
    private final ApiCallback callback;

    public PaymentTask(Activity activity, String appId, String loginResultId, Account account, String orderId, String productId,
                       String productName, String price, String currency, String serverId, String roleId, String extra,
                       ApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // account must be non-null, since its uid and token are read here. The device_id entry
        // takes loginResultId as it stands.
        String[][] values = {{"game_id", appId}, {"device_id", loginResultId}, {"uid", account.uid}, {"token", account.token},
                {"order_id", orderId}, {"product_id", productId}, {"product_name", productName}, {"price", price},
                {"currency", currency}, {"server_id", serverId}, {"role_id", roleId}, {"extra", extra}};
        for (String[] pair : values) {
            params.put(pair[0], pair[1]);
        }
    }

    public void execute() {
        // params is built once, so calling execute again sends the same order.
        FetchUrl.call(activity, "/api/pay/order", params, null, new FetchUrl.Parser() {
            @Override
            public Object parse(JSONObject json) {
                PayResponse response = new PayResponse();
                // With no pay_info in the answer, the field is null rather than an empty string.
                response.payInfo = json.optString("pay_info", null);
                return response;
            }
        }, callback);
    }
}
