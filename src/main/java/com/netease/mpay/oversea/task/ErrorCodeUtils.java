/*
 * Holds the two account-error codes and small rules that read a server code: what the game is
 * given, whether the account must sign in again, and whether a retry may help.
 */
package com.netease.mpay.oversea.task;

/**
 * The server's error codes: 1301 the login expired, 1302 the account is no longer valid; status 0
 * is no connection.
 */
public class ErrorCodeUtils {
    public static final int LOGIN_EXPIRED = 1301;
    public static final int ACCOUNT_INVALID = 1302;

    /**
     * The code handed to the game: the given one, or 10001 when there is none.
     */
    public static int getCode(int code) {
        // Zero or negative becomes 10001: getCode(0) and getCode(-1) give 10001, while
        // getCode(1301) gives 1301.
        return code > 0 ? code : 10001;
    }

    public static boolean isAccountInvalid(int code) {
        return code == LOGIN_EXPIRED || code == ACCOUNT_INVALID;
    }

    /**
     * No connection, or a fault of the server: trying again may help.
     */
    public static boolean isRetryable(int code) {
        // && binds tighter than ||, so 503 and 0 are retryable while 404 and 1301 are not.
        return code <= 0 || code >= 500 && code < 600;
    }
}
