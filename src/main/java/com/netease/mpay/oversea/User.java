/*
 * An immutable value describing the signed-in user for the game.
 */
package com.netease.mpay.oversea;

/**
 * The signed-in user handed to the game: the SDK account id, its token and the channel value.
 */
public class User {
    public final String uid;
    public final String token;
    /**
     * Holds the int value of a ChannelType, not the enum constant itself.
     */
    public final int loginType;

    public User(String uid, String token, int loginType) {
        this.uid = uid;
        this.token = token;
        this.loginType = loginType;
    }
}
