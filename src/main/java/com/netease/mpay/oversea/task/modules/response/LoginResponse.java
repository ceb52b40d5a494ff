/*
 * Holds a login answer: the SDK account, its token, the channels bound to it and a notice to show.
 */
package com.netease.mpay.oversea.task.modules.response;

import com.netease.mpay.oversea.storage.models.ChannelType;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a login: the SDK account, the channels bound to it, and a notice to show.
 */
public class LoginResponse {
    public String uid;
    public String account;
    public String nickname;
    public String token;
    /**
     * Starts as UNKNOWN and an empty list, so LoginResponseParser.read only has to set or add
     * values.
     */
    public ChannelType loginType = ChannelType.UNKNOWN;
    public List<ChannelType> bindInfo = new ArrayList<>();
    public String extra;
    public String notice;
}
