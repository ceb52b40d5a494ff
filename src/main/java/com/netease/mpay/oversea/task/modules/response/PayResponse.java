/*
 * Holds the order's pay info from the server, which is passed on to the store.
 */
package com.netease.mpay.oversea.task.modules.response;

/**
 * The server's order: the pay info handed to the store.
 */
public class PayResponse {
    public String payInfo;
}
