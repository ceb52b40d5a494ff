/*
 * Holds plain order data that the game fills in and hands to the SDK. isValid checks the four
 * fields an order cannot go without.
 */
package com.netease.mpay.oversea;

import android.text.TextUtils;

/**
 * An order the game asks the SDK to create and pay.
 */
public class PaymentRequest {
    public String orderId;
    public String productId;
    public String productName;
    public String price;
    public String currency;
    public String serverId;
    public String roleId;
    public String extra;

    /**
     * The order, product, price and currency are required.
     */
    public boolean isValid() {
        // TextUtils.isEmpty counts both null and "" as missing. productName, serverId, roleId and
        // extra may be left empty.
        return !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(price)
                && !TextUtils.isEmpty(currency);
    }
}
