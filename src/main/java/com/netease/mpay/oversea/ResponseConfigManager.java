/*
 * Holds the server config fetched by MpaySdkManager, answers queries on it, and selects the
 * fastest API host. setConfig stores the config, marks it loaded and publishes serverUrl to
 * GlobalConfig.apiUrl; until then a default-constructed ServerConfig answers every query.
 * checkBestHost compares the cached host's version and expiry with the config's hostSpeed settings
 * and, when they are stale, starts HostSpeedTester on a new thread. The tester times requests to
 * each candidate host, saves the winner with an expiry through AccountStore, and writes
 * GlobalConfig.bestHost. The channel getters look up entries in config.channels and return null or
 * false when a channel is absent.
 */
package com.netease.mpay.oversea;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.models.CachedHost;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.storage.cache.ImageLoader;
import com.netease.mpay.oversea.task.modules.response.ServerConfig;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.BitmapDrawables;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseConfigManager {

    /**
     * Runs selectBestHost once on its own thread. It keeps the application context rather than the
     * Activity, and falls back to the given context when that is null.
     */
    static class HostSpeedTester extends Thread {
        private Context context;
        private String gameId;

        private ServerConfig.HostSpeedConfig hostConfig;

        /**
         * Serves as the connect and read timeout of each probe, the penalty for a failed probe,
         * and the starting latency bound in selectBestHost.
         */
        private final long timeoutMs = 5000;

        HostSpeedTester(@NonNull Activity context, String gameId, ServerConfig.HostSpeedConfig hostConfig) {
            this.context = context.getApplicationContext();
            if (this.context == null) {
                this.context = context;
            }
            this.gameId = gameId;
            this.hostConfig = hostConfig;
        }

        /**
         * Runs at least 2 probes. Appending the current millis makes each URL distinct, and each
         * failed probe counts as 5000 ms. Example with count 3: probes of 120 ms, a failure, then
         * 300 ms give 5420 / 3 = 1806 ms after integer division.
         */
        private long measureLatency(String host, int count){
            count = count <2 ? 2 : count;

            long latencySum = 0;
            String testPath = host + "/test/echo/" + gameId + "/speed";
            for(int i=0;i<count;++i) {
                String url = testPath + System.currentTimeMillis();
                long now = System.currentTimeMillis();
                HashMap<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                try {
                    FetchUrl.fetchUrl(FetchUrl.GET, url,headers,null,null,(int)timeoutMs,(int)timeoutMs);
                } catch (FetchUrl.FetchUrlException e){
                    latencySum += timeoutMs;
                    continue;
                }
                latencySum += (System.currentTimeMillis() - now);
            }

            return (latencySum / count);
        }

        /**
         * An empty list yields the default host. A single host is used without probing if it
         * contains an http(s) scheme and is replaced by the default otherwise. With several hosts,
         * each one with a scheme is probed 3 times, and the bound tightens after each pick, so a
         * tie goes to the later host. Example: A averages 800 and B 5000; B is rejected because
         * 5000 > 800.
         */
        void selectBestHost() {
            Logging.log("========TestSpeed=========");
            long latencyCheckBound = timeoutMs;
            long latency = timeoutMs;
            String bestHost = null;

            if(!hostConfig.hosts.isEmpty()){
                if(hostConfig.hosts.size()==1){
                    bestHost = hostConfig.hosts.get(0);
                    if (!(bestHost.contains("https://") || bestHost.contains("http://"))) {
                        bestHost = GlobalConfig.defaultHost;
                    }
                }else {
                    for (String host : hostConfig.hosts) {
                        if(host.contains("https://") || host.contains("http://")) {
                            latency = measureLatency(host,3);

                            // If every probed host averages exactly 5000, the default host is
                            // chosen. If no host has a scheme, bestHost stays null and is handled
                            // below.
                            if (latency <= latencyCheckBound) {
                                // a host that timed out on every attempt falls back to the default host
                                bestHost = latency == timeoutMs ? GlobalConfig.defaultHost : host;
                                latencyCheckBound = latency;
                            }
                        }
                    }
                }
            }else {
                bestHost = GlobalConfig.defaultHost;
            }

            // An empty result clears the cached host so the next checkBestHost tests again.
            // Otherwise the choice is cached, including a default-host choice. The 1000L keeps the
            // multiplication in long: expireSeconds 3600 expires 3,600,000 ms from now.
            if (TextUtils.isEmpty(bestHost)) {
                new AccountStore(context, gameId).open().clear();
                bestHost = GlobalConfig.defaultHost;
            } else {
                CachedHost cachedHost = new CachedHost();
                cachedHost.expireTime = System.currentTimeMillis() + hostConfig.expireSeconds * 1000L;
                cachedHost.version = hostConfig.version;
                cachedHost.host = bestHost;
                cachedHost.sdkVersion = GlobalConfig.clientInfo;
                new AccountStore(context, gameId).open().save(cachedHost);
            }
            // Written from this background thread, so callers may still see the previous host for
            // a while.
            GlobalConfig.bestHost = bestHost;
            Logging.log("QA", "TestSpeed:\nbest Host:" + bestHost);
        }

        @Override
        public void run() {
            selectBestHost();
        }
    }

    /**
     * Public so MpaySdkManager.runAction can decide whether config must be fetched first.
     */
    public boolean loaded = false;
    private ServerConfig config = new ServerConfig();

    public ResponseConfigManager() {
        loaded = false;
    }

    /**
     * Needs global iconEnabled, a context, a non-empty grayPath, and a channel whose branding has
     * iconEnabled. The image is loaded at the fixed button dimensions, and a failed load returns
     * null.
     */
    public Drawable getIconDrawable(final Context context,final String grayPath, final ChannelType channel) {
        if (!config.iconEnabled || context == null || TextUtils.isEmpty(grayPath)) return null;

        if(channel == null) return null;

        final ServerConfig.ChannelConfig channelConfig = config.channels.get(channel);
        if(channelConfig == null) return null;

        ServerConfig.ChannelBranding branding = channelConfig.branding;
        if(branding != null){
            if(!branding.iconEnabled) {
                return null;
            }else{
                Bitmap bm = ImageLoader.Loader.load(context,
                        grayPath,
                        branding.iconUrl,
                        context.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__button_width_254),
                        context.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__button_height_44)
        );
                return bm == null ? null : BitmapDrawables.fromBitmap(context, bm);
            }
        }

        return null;
    }

    /**
     * Same checks as getIconDrawable, but uses sizedIconEnabled and sizedIconUrl at the caller's
     * width and height.
     */
    public Drawable getIconDrawableSized(final Context context, final String grayPath, final ChannelType channel, int width, int height) {
        if (!config.iconEnabled || context == null || TextUtils.isEmpty(grayPath)) return null;

        if(channel == null) return null;

        final ServerConfig.ChannelConfig channelConfig = config.channels.get(channel);
        if(channelConfig == null) return null;

        ServerConfig.ChannelBranding branding = channelConfig.branding;
        if(branding != null){
            if(!branding.sizedIconEnabled) {
                return null;
            }else{
                Bitmap bm = ImageLoader.Loader.load(context,
                        grayPath,
                        branding.sizedIconUrl,
                        width,
                        height
                );
                return bm == null ? null : BitmapDrawables.fromBitmap(context, bm);
            }
        }

        return null;
    }

    /**
     * Does nothing when GlobalConfig.disableHostCheck is set. A test starts when there is no
     * cached host, when its version differs from hostSpeed.version, or when it has expired. The
     * call returns at once, before any new host is chosen.
     */
    public void checkBestHost(Activity context, String gameId) {
        if (GlobalConfig.disableHostCheck) return;

        CachedHost cachedBestHost;
        cachedBestHost = new AccountStore(context, gameId).open().load();

        if (cachedBestHost == null
                || !cachedBestHost.version.equals(config.hostSpeed.version)
                || System.currentTimeMillis() > cachedBestHost.expireTime) {
            HostSpeedTester tester = new HostSpeedTester(context,
                    gameId, config.hostSpeed);
            tester.start();
        }
    }

    public void setConfig(ServerConfig config){
        this.config = config;
        loaded = true;
        GlobalConfig.apiUrl = config.serverUrl;
    }

    public boolean isChannelEnabled(ChannelType channel){
        if(config.channels.get(channel) == null){
            return false;
        }
        return config.channels.get(channel).enabled;
    }

    public String getChannelLabel(ChannelType channel){
        ServerConfig.ChannelConfig channelConfig = config.channels.get(channel);
        if(channelConfig == null){
            return null;
        }
        return channelConfig.label;
    }

    public boolean isEnabled(){
        return config.enabled;
    }

    public boolean isDebugEnabled(){
        return config.debug;
    }

    public ArrayList<String> getHostList(){
        return config.hostList;
    }

    public ArrayList<String> getChannelHosts(ChannelType channelType) {
        ServerConfig.ChannelConfig channelConfig = config.channels.get(channelType);
        return channelConfig == null ? null : channelConfig.hosts;
    }

    public String getChannelKey(ChannelType channelType) {
        if(channelType == null) return null;
        ServerConfig.ChannelConfig channelConfig = config.channels.get(channelType);
        // Null when either the channel or its branding is missing.
        return channelConfig == null ? null : channelConfig.branding == null? null : channelConfig.branding.key;
    }

    public ArrayList<String> getBackupHosts(){
        return config.backupHosts;
    }

    public String getChannelAppId(ChannelType channelType) {
        if(channelType == null) return null;
        ServerConfig.ChannelConfig channelConfig = config.channels.get(channelType);
        return channelConfig == null ? null : channelConfig.branding == null? null : channelConfig.branding.appId;
    }

    public boolean isSandbox(){
        return config.sandbox;
    }

    /**
     * Color.parseColor throws on an unrecognized string; that case returns null just like a
     * missing color. Example: "#FF0000" parses to opaque red.
     */
    public Integer getChannelColor(ChannelType channelType){
        if(channelType == null) return null;
        ServerConfig.ChannelConfig channelConfig = config.channels.get(channelType);
        if(channelConfig == null || channelConfig.branding == null) return null;
        if(TextUtils.isEmpty(channelConfig.branding.color)) return null;

        try{
            return Color.parseColor(channelConfig.branding.color);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * True only when the GOOGLE channel's gameType is exactly "games" and that channel is enabled.
     */
    public boolean isGoogleGamesEnabled(){
        ServerConfig.ChannelConfig channelConfig = config.channels.get(ChannelType.GOOGLE);
        if(channelConfig == null || TextUtils.isEmpty(channelConfig.gameType) || !channelConfig.gameType.equals("games")){
            return false;
        }else{
            return channelConfig.enabled;
        }
    }

    public boolean isFloatingEnabled(){
        return config.floatingEnabled;
    }

    public ArrayList<ServerConfig.ChannelConfig> getChannels(){ return config.channelList; }

    public ServerConfig.ServerNotice getNotice(){
        return config.notice;
    }

    public String getInheritChannelUrl(){
        return getChannelLabel(ChannelType.INHERIT);
    }

    public String getSteamChannelUrl(){
        return getChannelLabel(ChannelType.STEAM);
    }
    /**
     * True only when the config's mode field equals 2.
     */
    public boolean isSpecialMode(){
        return config.mode == 2;
    }
}
