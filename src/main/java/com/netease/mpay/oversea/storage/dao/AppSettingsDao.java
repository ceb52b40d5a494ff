package com.netease.mpay.oversea.storage.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.storage.model.AppSettings;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps AppSettings in the game's extra preferences file.
 */
public class AppSettingsDao {
    private final SharedPreferences prefs;

    public AppSettingsDao(Context context, String appId) {
        prefs = context.getSharedPreferences(context.getString(R.string.netease_mpay_oversea__extra_shared_preference_file_key_prefix) + appId, Context.MODE_PRIVATE);
    }

    public AppSettings load() {
        AppSettings settings = new AppSettings();
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(prefs.getString("app_settings", "{}"));
        } catch (org.json.JSONException ignored) {
            // a damaged entry reads as empty settings
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            settings.values.put(key, json.optString(key));
        }
        return settings;
    }

    public void save(AppSettings settings) {
        prefs.edit().putString("app_settings", new JSONObject(settings.values).toString()).apply();
    }
}
