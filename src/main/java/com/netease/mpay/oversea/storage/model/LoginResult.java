/*
 * A value object holding one account id string for the device.
 */
package com.netease.mpay.oversea.storage.model;

/**
 * The device's registration at the server (saved by ConfigRequest): its account id.
 */
public class LoginResult {
    public String accountId;

    public LoginResult(String accountId) {
        this.accountId = accountId;
    }
}
