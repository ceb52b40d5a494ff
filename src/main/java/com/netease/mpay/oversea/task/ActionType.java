/*
 * Lists the kinds of operation an SDK call or a stored account can be tagged with.
 */
package com.netease.mpay.oversea.task;

public enum ActionType {
    LOGIN, AUTO_LOGIN, REFRESH, QUERY, BIND_USER, API_BIND, LOGIN_BIND, INHERIT_LOGIN, USER_CENTER,
    SWITCH_ACCOUNT, PAYMENT, DYNAMIC_WEB
}
