/*
 * Requests /api/config for the game with the device id and the SDK language, and turns the JSON
 * answer into a ServerConfig in parse, which FetchUrl calls through an anonymous Parser. parse
 * reads flags, host lists, the host-speed block, per-channel settings and an optional notice. When
 * save is set, it also writes the on-device config and the device's account id through
 * AccountStore before returning. The callback passed in is handed to FetchUrl unchanged.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.config.DeviceInfo;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.LoginResult;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.task.modules.response.ServerConfig;
import com.netease.mpay.oversea.task.net.FetchUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Fetches the game's config (/api/config) for this device. With save, the part kept on the
 * device and the device's registration are stored for the next start.
 */
public class ConfigRequest {
    private final Activity activity;
    private final String appId;
    private final boolean save;
    private final ServerApiCallback callback;

    public ConfigRequest(Activity activity, String appId, boolean save, ServerApiCallback callback) {
        this.activity = activity;
        this.appId = appId;
        this.save = save;
        this.callback = callback;
    }

    /**
     * Appends each array item as a string to the list already there. A null array adds nothing.
     */
    private static void strings(JSONArray array, List<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }

    ServerConfig parse(JSONObject json) throws JSONException {
        ServerConfig config = new ServerConfig();
        // Missing flags read as false, and a missing mode reads as 0.
        config.iconEnabled = json.optBoolean("iconEnabled");
        config.enabled = json.optBoolean("enabled");
        config.debug = json.optBoolean("debug");
        config.sandbox = json.optBoolean("sandbox");
        config.floatingEnabled = json.optBoolean("floatingEnabled");
        config.mode = json.optInt("mode");
        // serverUrl stays null, not empty, when the key is absent.
        config.serverUrl = json.optString("serverUrl", null);
        strings(json.optJSONArray("hostList"), config.hostList);
        strings(json.optJSONArray("backupHosts"), config.backupHosts);
        // hostSpeed is required: getJSONObject throws JSONException when it is missing, which ends
        // the parse. The other top-level blocks are optional.
        JSONObject speed = json.getJSONObject("hostSpeed");
        strings(speed.optJSONArray("hosts"), config.hostSpeed.hosts);
        // A missing expireSeconds gives 0 and a missing version gives an empty string.
        config.hostSpeed.expireSeconds = speed.optInt("expireSeconds");
        config.hostSpeed.version = speed.optString("version");
        JSONArray channels = json.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            // Each channel entry must be an object; any other entry throws.
            JSONObject item = channels.getJSONObject(i);
            ServerConfig.ChannelConfig channel = new ServerConfig.ChannelConfig();
            channel.enabled = item.optBoolean("enabled");
            channel.label = item.optString("label", null);
            channel.gameType = item.optString("gameType", null);
            strings(item.optJSONArray("hosts"), channel.hosts);
            // branding stays null on the channel when the entry has none.
            JSONObject brand = item.optJSONObject("branding");
            if (brand != null) {
                channel.branding = new ServerConfig.ChannelBranding();
                channel.branding.iconEnabled = brand.optBoolean("iconEnabled");
                channel.branding.sizedIconEnabled = brand.optBoolean("sizedIconEnabled");
                channel.branding.iconUrl = brand.optString("iconUrl", null);
                channel.branding.sizedIconUrl = brand.optString("sizedIconUrl", null);
                channel.branding.key = brand.optString("key", null);
                channel.branding.appId = brand.optString("appId", null);
                channel.branding.color = brand.optString("color", null);
            }
            // type is required. Codes are mapped with fromValue, so two entries of one type leave
            // only the later one in the map while channelList keeps both. Two unknown codes do the
            // same: for example, types 12 and 99 give one UNKNOWN key and two list items.
            config.channels.put(ChannelType.fromValue(item.getInt("type")), channel);
            config.channelList.add(channel);
        }
        JSONObject notice = json.optJSONObject("notice");
        if (notice != null) {
            config.notice = new ServerConfig.ServerNotice();
            config.notice.title = notice.optString("title", null);
            config.notice.content = notice.optString("content", null);
        }
        // Saving happens inside parse, so the values are stored before the callback gets the
        // result. In this case the device object and its id are required, and a missing one
        // throws.
        if (save) {
            AccountStore store = new AccountStore(activity, appId);
            // The full name tells the stored-model ServerConfig apart from the response
            // ServerConfig imported above.
            com.netease.mpay.oversea.storage.models.ServerConfig kept = new com.netease.mpay.oversea.storage.models.ServerConfig();
            kept.environment = json.optString("environment", null);
            kept.skipStoragePermission = json.optBoolean("skipStoragePermission");
            store.serverConfigs().save(kept);
            store.getLoginStore().save(new LoginResult(json.getJSONObject("device").getString("id")));
        }
        return config;
    }

    public void execute() {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", appId);
        params.put("device_id", DeviceInfo.getInstance(activity).getDeviceId());
        // Sends the constant's name, such as JA, or null when no language was set.
        params.put("language", GlobalConfig.language == null ? null : GlobalConfig.language.name());
        FetchUrl.call(activity, "/api/config", params, null, new FetchUrl.Parser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                // Delegates to the outer parse, so it uses this request's activity, game id and
                // save flag.
                return ConfigRequest.this.parse(json);
            }
        }, callback);
    }
}
