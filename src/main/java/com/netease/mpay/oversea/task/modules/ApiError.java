/*
 * Holds one error to show: its code, text, display style, FAQ link, title and detail. Each
 * constructor sets more of these fields than the one before.
 */
package com.netease.mpay.oversea.task.modules;

/**
 * An error of a server call or sign-in: its code, the text shown, how it is shown and the FAQ page.
 */
public class ApiError {
    public int code;
    public String reason;
    /**
     * Defaults to a dialog. Only the six-argument constructor changes it, and it may set it to
     * null.
     */
    public AlertType alertType = AlertType.DIALOG;
    public String faqUrl;
    public String title;
    public String detail;

    public ApiError() {
    }

    public ApiError(String reason) {
        this.reason = reason;
    }

    public ApiError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public ApiError(int code, String reason, AlertType alertType, String faqUrl, String title, String detail) {
        this(code, reason);
        this.alertType = alertType;
        this.faqUrl = faqUrl;
        this.title = title;
        this.detail = detail;
    }
}
