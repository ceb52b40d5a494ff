/*
 * A plain record of a cached host, its config version, its expiry time and an SDK version string.
 */
package com.netease.mpay.oversea.storage.models;

/**
 * The fastest host found by the speed test, kept until it expires or the config's version changes.
 */
public class CachedHost {
    public String host;
    public String version;
    public long expireTime;
    public String sdkVersion;
}
