/*
 * A plain holder for a stored account's user name.
 */
package com.netease.mpay.oversea.storage.model;

public class UserInfo {
    public String userName;
}
