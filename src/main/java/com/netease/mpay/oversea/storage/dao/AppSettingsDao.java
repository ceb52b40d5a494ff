/*
 * Keeps AppSettings as one JSON object string under app_settings in the game's extra preferences
 * file, converting between that JSON and the settings' string map.
 */
package com.netease.mpay.oversea.storage.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.AppSettings;
import com.netease.mpay.oversea.tools.Utils;

import org.json.JSONObject;


/**
 * Keeps AppSettings in the game's extra preferences file.
 */
public class AppSettingsDao {
    private final SharedPreferences prefs;

    public AppSettingsDao(Context context, String appId) {
        prefs = AccountStore.extraPrefs(context, appId);
    }

    public AppSettings load() {
        AppSettings settings = new AppSettings();
        JSONObject json = new JSONObject();
        try {
            // A missing entry defaults to "{}", which gives empty settings.
            json = new JSONObject(prefs.getString("app_settings", "{}"));
        } catch (org.json.JSONException ignored) {
            // a damaged entry reads as empty settings
        }
        // The values are merged into a new AppSettings, so load returns a new object on every
        // call.
        settings.values.putAll(Utils.toMap(json));
        return settings;
    }

    public void save(AppSettings settings) {
        // Each save replaces the whole entry, so keys removed from the map also disappear from
        // storage.
        prefs.edit().putString("app_settings", new JSONObject(settings.values).toString()).apply();
    }
}
