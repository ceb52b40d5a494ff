/*
 * Defines the callback through which a verification page reports cancel or a successful result.
 */
package com.netease.mpay.oversea.task.handlers;

/**
 * A verification page's outcome.
 */
public class VerifyFlow {
    public interface Callback {
        void onCancel();

        void onSuccess(String result);
    }
}
