/*
 * An immutable result value for a feedback upload, holding an integer code and a message string.
 */
package com.netease.mpay.oversea;

/**
 * The outcome of uploadEmail: code 0 and the mail's id when sent, else the error's code and text.
 */
public class MpayFeedbackResult {
    public final int code;
    public final String message;

    public MpayFeedbackResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
