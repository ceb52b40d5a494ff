/*
 * Callback interface that receives one integer result code when a payment flow ends.
 */
package com.netease.mpay.oversea;

public interface PaymentCallback {
    /**
     * 2000 paid, 2001 bad request or failed order, 2002 not paid at the store, 2003 refused as a
     * repeated call, 2004 not logged in.
     */
    void onPaymentFinish(int code);
}
