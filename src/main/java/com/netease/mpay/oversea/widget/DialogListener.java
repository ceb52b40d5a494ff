/*
 * Confirm callback for the button of DialogFactory.confirmed.
 */
package com.netease.mpay.oversea.widget;

public interface DialogListener {
    void onConfirm();
}
