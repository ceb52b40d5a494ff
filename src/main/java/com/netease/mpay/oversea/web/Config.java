/*
 * Immutable settings handed to WebViewEx.Bridge, whose config() call sends them to the page as
 * JSON; a null language leaves that key out.
 */
package com.netease.mpay.oversea.web;

import com.netease.mpay.oversea.MpayConfig;

/**
 * What a page is told about the SDK: the orientation, the SDK version and the language.
 */
public class Config {
    public final boolean isLandscape;
    public final String version;
    public final MpayConfig.GameLanguage language;

    public Config(boolean isLandscape, String version, MpayConfig.GameLanguage language) {
        this.isLandscape = isLandscape;
        this.version = version;
        this.language = language;
    }
}
