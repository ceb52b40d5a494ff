/*
 * Singleton that holds SDK session state and gates entry to user actions. init records the app id
 * and language, sets network timeouts and picks GlobalConfig.bestHost from the cached host or the
 * default. startAction then checks storage permission, and runAction fetches the server config
 * once through ConfigRequest before running the caller's Runnable, after which
 * ResponseConfigManager may start a host speed test. Most getters delegate to the current
 * ResponseConfigManager; reset replaces it, so a language change discards the loaded config, the
 * throttle times and the stored API responses, while GlobalConfig's static fields are left as they
 * are.
 */
package com.netease.mpay.oversea;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.config.NetworkUtils;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.models.CachedHost;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.ConfigRequest;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.handlers.PermissionHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.ApiResponseData;
import com.netease.mpay.oversea.task.modules.response.ServerConfig;
import com.netease.mpay.oversea.task.net.NetConsts;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;
import com.netease.mpay.oversea.web.InjectedBridgeApi;
import com.netease.mpay.oversea.widget.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class MpaySdkManager {
    /**
     * Reports errors from the startAction path: -1 for a null or finishing activity, or for a null
     * action once config is loaded, and 1001 with the server's reason after a failed config fetch,
     * once the error dialog closes.
     */
    public interface AppCallback {
        void onError(int error, String errorMsg);
    }

    /**
     * getKey returns the enum name, so each constant gets its own throttle timer in
     * isActionAllowed.
     */
    public enum ActionType {
        LOGIN, OPEN_USER_CENTER, PAY, OPEN_BIND_CENTER, OPEN_SWITCH_CENTER, BIND_GOOGLE,
        UNBIND, API_BIND, AUTO_LOGIN, CHANNEL_LOGIN, LOGOUT, GENERATE_MIGRATE_CODE,
        INHERIT_LOGIN;

        String getKey() {
            return this.name();
        }

    }

    /**
     * Replaced by reset; its loaded flag decides whether runAction must fetch config first.
     */
    private ResponseConfigManager configManager;

    private static MpaySdkManager instance;

    private boolean permissionCheckEnabled = true;
    private boolean permissionRetry = false;

    private HashMap<String, ApiResponseData> apiResponses;
    private boolean hasSkinPath = false;

    private String appId;
    /**
     * SystemClock.elapsedRealtime of the last allowed entry per ActionType key; elapsedRealtime
     * keeps counting through sleep and ignores wall-clock changes.
     */
    private HashMap<String, Long> lastEnterTimes;

    /**
     * reset creates both maps and the config manager, so no getter meets a null field.
     */
    private MpaySdkManager() {
        reset();
    }

    /**
     * Uses the same class lock as init, so creating the instance and init never overlap.
     */
    public static MpaySdkManager getInstance() {
        synchronized (MpaySdkManager.class) {
            if (instance == null) {
                instance = new MpaySdkManager();
            }
        }
        return instance;
    }

    public Drawable getIconDrawable(final Context context, final String grayPath, final ChannelType channel){
        return configManager.getIconDrawable(context, grayPath, channel);
    }

    public Drawable getIconDrawableSized(final Context context, final String grayPath, final ChannelType channel, int width, int height) {
        return configManager.getIconDrawableSized(context, grayPath, channel, width, height);
    }

    /**
     * A null language keeps the current one and skips reset; only a different non-null language
     * clears cached state. The appId argument overwrites any earlier value.
     */
    public void init(Activity activity, String appId, MpayConfig.GameLanguage language) {
        synchronized (MpaySdkManager.class) {
            if (language != null && language != GlobalConfig.language) {
                reset();
            }
            applyNetworkTimeouts();
            if (language != null) {
                GlobalConfig.language = language;
            }

            this.appId = appId;
            GlobalConfig.defaultHost = NetworkUtils.getDefaultHost(activity);

            AccountStore accountStore = new AccountStore(activity, appId);
            // A missing cache entry or an empty cached host falls back to the default host read
            // just above.
            CachedHost bestHost = accountStore.open().load();
            if (bestHost == null || TextUtils.isEmpty(bestHost.host)) {
                GlobalConfig.bestHost = GlobalConfig.defaultHost;
            } else {
                GlobalConfig.bestHost = bestHost.host;
            }

            if (!InjectedBridgeApi.available(activity)) {
                // Thrown after appId and the GlobalConfig host fields are already updated, so
                // those changes stay in place.
                throw new RuntimeException("Project Assests Error");
            }
        }
    }

    /**
     * On success the config is stored, which sets loaded, then the action runs, and only then does
     * checkBestHost start a speed test in the background. On failure the action never runs and the
     * callback fires only after the user closes the dialog.
     */
    private void fetchConfig(@NonNull final Activity activity, @NonNull final String appId, final Runnable action, @NonNull final AppCallback callback){
        ConfigRequest configRequest = new ConfigRequest(activity, appId, true,new ServerApiCallback() {
            public void handleConfig(ServerConfig config){
                configManager.setConfig(config);

                if(action!=null) action.run();

                configManager.checkBestHost(activity, appId);
            }

            @Override
            public void onSuccess(Object obj) {
                handleConfig((ServerConfig)obj);
            }

            @Override
            public void onFailure(int httpStatusCode, final ApiError error) {
                // Only when the device is online is the failure blamed on the host: the cached
                // host is cleared and requests go back to the default host. Offline, the cached
                // host is kept.
                if(Utils.Network.isNetworkConnected(activity)) {
                    new AccountStore(activity, appId).open().clear();
                    GlobalConfig.bestHost = GlobalConfig.defaultHost;
                }
                DialogFactory.ErrorDialog.create(activity, error, new DialogFactory.DialogListener() {
                    @Override
                    public void onClose() {
                        callback.onError(1001, error.reason);
                    }
                }).show();
            }
        });
        configRequest.execute();
    }

    /**
     * With config not yet loaded, a null action is fetched for silently: nothing runs and no error
     * is reported. With config loaded, a null action yields error -1.
     */
    private void runAction(final Activity activity, final String appId, final AppCallback callback, final Runnable action){
        if(!configManager.loaded){
            fetchConfig(activity,appId, action, callback);
        }else{
            if(action != null){
                action.run();
            }else {
                callback.onError(-1,"Doing Nothing!!!");
            }
        }
    }

    /**
     * A null callback throws instead of reporting, since there is nowhere to report to. The
     * permission prompt is skipped when checking is disabled, when
     * GlobalConfig.skipStoragePermission is set, or when permission is already granted.
     */
    public void startAction(final Activity activity, final String appId, final AppCallback callback, final Runnable action) throws Exception{
        if (callback == null) throw new Exception("AppCallback is null");
        if (activity == null || activity.isFinishing()) {
            callback.onError(-1, "Activity is null or Activity is finishing");
            return;
        }

        if (!permissionCheckEnabled || GlobalConfig.skipStoragePermission || Utils.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            runAction(activity,appId, callback, action);
        } else {
            PermissionHandler.request(activity, appId, new PermissionHandler.PermissionCallback() {
                @Override
                public void onResult(boolean success) {
                    // Runs regardless of the success value, so a denied permission still proceeds
                    // to the action.
                    runAction(activity, appId, callback, action);
                }
            });
        }
    }

    /**
     * Same language rule as init, but without taking the class lock.
     */
    public void setLanguage(MpayConfig.GameLanguage language) {
        if (language != null && language != GlobalConfig.language) {
            reset();
        }
        if (language != null) {
            GlobalConfig.language = language;
        }
    }

    public void setSkinPath(String skinPath) {
        GlobalConfig.skinPath = skinPath;
        hasSkinPath = !TextUtils.isEmpty(skinPath);
    }

    /**
     * Keeps one response per request name; a later put replaces the earlier one.
     */
    public synchronized void putApiResponse(String requestName, ApiResponseData data) {
        if (apiResponses == null) {
            apiResponses = new HashMap();
        } else {
            apiResponses.remove(requestName);
        }
        apiResponses.put(requestName, data);
    }

    public void setPermissionCheckEnabled(boolean enabled){
        this.permissionCheckEnabled  = enabled;
    }

    /**
     * A null type is always allowed and records nothing. Example: an entry at 10000 ms is allowed,
     * one at 11500 ms is refused (1500 < 2000) without updating the stored time, so one at 12000
     * ms is allowed again (2000 is not below 2000).
     */
    public boolean isActionAllowed(ActionType type) {
        String key = (type == null ? null : type.getKey());
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        Long lastTime = lastEnterTimes.get(key);
        if (lastTime != null) {
            if (SystemClock.elapsedRealtime() - lastTime < 2000) {
                Logging.log("Enter " + key + " too frequent");
                return false;
            }
        }
        lastEnterTimes.put(key, SystemClock.elapsedRealtime());
        return true;
    }

    public boolean isChannelEnabled(ChannelType channelType){
        return configManager.isChannelEnabled(channelType);
    }

    /**
     * Returns null for an unknown request name.
     */
    public synchronized ApiResponseData getApiResponse(String requestName) {
        if (apiResponses == null) {
            return null;
        }
        return apiResponses.get(requestName);
    }

    public String getChannelLabel(ChannelType channelType){
        return configManager.getChannelLabel(channelType);
    }

    public void setPermissionRetry(boolean permissionRetry) {
        this.permissionRetry = permissionRetry;
    }

    public boolean isPermissionCheckEnabled(){
        return permissionCheckEnabled;
    }

    public ArrayList<String> getChannelHosts(ChannelType channelType) {
        return configManager.getChannelHosts(channelType);
    }

    public boolean isPermissionRetryEnabled() {
        return permissionRetry;
    }

    public String getChannelKey(ChannelType channelType) {
        return configManager.getChannelKey(channelType);
    }

    public boolean hasSkinPath() {
        return hasSkinPath;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelAppId(ChannelType channelType) {
        return configManager.getChannelAppId(channelType);
    }

    /**
     * Both timeouts are set to 15 seconds on every init, overwriting any values set earlier.
     */
    private void applyNetworkTimeouts() {
        NetConsts.NETWORK_CONNECTION_TIMEOUT = 15 * 1000;
        NetConsts.NETWORK_SOCKET_TIMEOUT = 15 * 1000;
    }

    /**
     * Maps are cleared in place, and a new unloaded config manager makes the next startAction
     * fetch config again.
     */
    public void reset() {
        if (lastEnterTimes != null) {
            lastEnterTimes.clear();
        } else {
            lastEnterTimes = new HashMap<>();
        }
        if (apiResponses != null) {
            apiResponses.clear();
        } else {
            apiResponses = new HashMap();
        }
        configManager = new ResponseConfigManager();
    }

    public Integer getChannelColor(ChannelType channelType) {
        return configManager.getChannelColor(channelType);
    }

    public boolean isEnabled(){
        return configManager.isEnabled();
    }

    public boolean isDebugEnabled(){
        return configManager.isDebugEnabled();
    }

    public ArrayList<String> getHostList() {
        return configManager.getHostList();
    }

    public ArrayList<String> getBackupHosts() {
        return configManager.getBackupHosts();
    }

    public boolean isSandbox(){
        return configManager.isSandbox();
    }

    public boolean isGoogleGamesEnabled(){
        return configManager.isGoogleGamesEnabled();
    }

    public boolean isFloatingEnabled(){
        return configManager.isFloatingEnabled();
    }

    public ArrayList<ServerConfig.ChannelConfig> getChannels() {return configManager.getChannels();}
    public ServerConfig.ServerNotice getNotice(){
        return configManager.getNotice();
    }
    public String getInheritChannelUrl(){return configManager.getInheritChannelUrl();}
    public String getSteamChannelUrl(){return configManager.getSteamChannelUrl();}

    /**
     * The PSN and DMM URLs are read from the channel's label field and are null when the channel
     * is absent from the config.
     */
    public String getPsnChannelUrl(){
        return getChannelLabel(ChannelType.PSN);
    }

    public String getDmmChannelUrl(){
        return getChannelLabel(ChannelType.DMM);
    }

    public boolean isSpecialMode(){
        return configManager.isSpecialMode();
    }
}
