/*
 * Static helpers: localized string lookup and activity language switching, both built on a copy of
 * the current configuration; JSON-to-map conversion; storage, permission and network checks; and a
 * compact timestamp string.
 */
package com.netease.mpay.oversea.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.netease.mpay.oversea.MpayConfig;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Utils {
    /**
     * Copies the configuration so the context's own stays untouched, then sets the language's
     * locale; with a null language the copy keeps the current locale.
     */
    private static Configuration localized(Context context, MpayConfig.GameLanguage language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (language != null) {
            configuration.setLocale(language.getLocale());
        }
        return configuration;
    }

    /**
     * The string res in the given language (the device's when null), formatted with formatArgs.
     */
    public static String getString(Context context, MpayConfig.GameLanguage language, int res, Object... formatArgs) {
        // createConfigurationContext gives a throwaway context for the lookup, so the caller's
        // resources keep their language.
        return context.createConfigurationContext(localized(context, language)).getString(res, formatArgs);
    }

    /**
     * Makes the activity's own resources answer in the given language.
     */
    @SuppressWarnings("deprecation")
    public static void changeLanguage(Activity activity, MpayConfig.GameLanguage language) {
        Resources resources = activity.getResources();
        // Unlike getString, this changes the activity's own Resources in place, so every later
        // lookup through them follows the new locale.
        resources.updateConfiguration(localized(activity, language), resources.getDisplayMetrics());
    }

    /**
     * The JSON object's entries, each value as a string.
     */
    public static Map<String, String> toMap(JSONObject json) {
        // Each value becomes its string form through optString, e.g. {"a":1,"b":true} gives a to
        // "1" and b to "true"; a nested object becomes its JSON text.
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static boolean isSdCardReady(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getDateString() {
        // Local time as eight date digits, an underscore and six time digits; Locale.US keeps the
        // digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static class Network {
        @SuppressWarnings("deprecation")
        public static boolean isNetworkConnected(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service, no active network, or a network still connecting all
            // give false.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
