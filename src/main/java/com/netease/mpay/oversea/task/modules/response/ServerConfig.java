/*
 * Holds the game's config once the server's answer has been read into its fields. That covers the
 * switches, per-channel settings and branding, host speed-test settings and an optional notice.
 * Every collection starts empty and notice starts null, so readers find empty lists rather than
 * null before anything is filled.
 */
package com.netease.mpay.oversea.task.modules.response;

import com.netease.mpay.oversea.storage.models.ChannelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's config from the server: switches, channels with their branding, and the hosts to
 * speed-test.
 */
public class ServerConfig {
    public boolean iconEnabled;
    public boolean enabled;
    public boolean debug;
    public boolean sandbox;
    public boolean floatingEnabled;
    public int mode;
    public String serverUrl;
    public Map<ChannelType, ChannelConfig> channels = new HashMap<>();
    public HostSpeedConfig hostSpeed = new HostSpeedConfig();
    public ArrayList<String> hostList = new ArrayList<>();
    public ArrayList<String> backupHosts = new ArrayList<>();
    public ArrayList<ChannelConfig> channelList = new ArrayList<>();
    public ServerNotice notice;

    public static class ChannelConfig {
        public ChannelBranding branding;
        public boolean enabled;
        public String label;
        public ArrayList<String> hosts = new ArrayList<>();
        public String gameType;
    }

    public static class ChannelBranding {
        public boolean iconEnabled;
        public boolean sizedIconEnabled;
        public String iconUrl;
        public String sizedIconUrl;
        public String key;
        public String appId;
        public String color;
    }

    /**
     * Describes the hosts to speed-test, with an expiry and a version; it starts with no hosts.
     */
    public static class HostSpeedConfig {
        public List<String> hosts = new ArrayList<>();
        public int expireSeconds;
        /**
         * Starts as empty text rather than null.
         */
        public String version = "";
    }

    /**
     * A notice the server shows to every player.
     */
    public static class ServerNotice {
        public String title;
        public String content;
    }
}
