/*
 * Lists the login channels with their fixed integer codes.
 */
package com.netease.mpay.oversea.storage.models;

/**
 * The login channels; the value is the one games pass to channelLogin and the SDK stores.
 */
public enum ChannelType {
    UNKNOWN(0), GUEST(1), FACEBOOK(10), GOOGLE(11), TWITTER(13), DMM(14), INHERIT(15), STEAM(18), AMAZON(19),
    LINE(21), LINE_GAME(22), PSN(25), NINTENDO(29), WECHAT(30);

    public final int value;

    ChannelType(int value) {
        this.value = value;
    }

    public static ChannelType fromValue(int value) {
        // Searches all constants in order. A code with no match, such as 12, returns UNKNOWN
        // rather than null.
        for (ChannelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
