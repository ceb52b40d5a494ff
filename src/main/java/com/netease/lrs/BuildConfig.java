package com.netease.lrs;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
