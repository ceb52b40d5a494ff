/*
 * Carries a failed third-party sign-in from a provider to ThirdApiListener.onFailure; errorCode is
 * always given, while subCode and errorMessage stay null unless set.
 */
package com.netease.mpay.oversea.thirdapi;

/**
 * Outcome of a third-party sign-in that did not succeed: the kind of failure, an optional
 * provider code and an optional provider text.
 */
public class AuthResult {
    public enum ThirdApiErrorCode {
        LOGIN_FAILED, LOGIN_CANCEL
    }

    public ThirdApiErrorCode errorCode;
    public Integer subCode;
    public String errorMessage;

    /**
     * The one-argument form leaves subCode null.
     */
    public AuthResult(ThirdApiErrorCode errorCode) {
        this(errorCode, null);
    }

    public AuthResult(ThirdApiErrorCode errorCode, Integer subCode) {
        this.errorCode = errorCode;
        this.subCode = subCode;
    }
}
