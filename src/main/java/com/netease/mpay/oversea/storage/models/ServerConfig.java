/*
 * A plain record of the two server config values kept on the device.
 */
package com.netease.mpay.oversea.storage.models;

/**
 * The part of the server's config kept on the device for the next start.
 */
public class ServerConfig {
    public String environment;
    public boolean skipStoragePermission;
}
