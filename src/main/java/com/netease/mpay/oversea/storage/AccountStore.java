/*
 * Wraps two SharedPreferences files per game and hands out small accessor objects over them.
 * AccountDao, LoginHistory and LoginStore work on the login file; HostStore and ServerConfigStore
 * use the extra file. Each accessor is a fresh inner-class instance bound to this store's files
 * and holds no state of its own, so one can be created per call. Records are kept as JSON text or
 * flat values under fixed keys. JSON records are read back through read, which turns missing or
 * damaged text into null.
 */
package com.netease.mpay.oversea.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.storage.model.LoginResult;
import com.netease.mpay.oversea.storage.models.CachedHost;
import com.netease.mpay.oversea.storage.models.ChannelType;
import com.netease.mpay.oversea.storage.models.ServerConfig;
import com.netease.mpay.oversea.task.ActionType;
import com.netease.mpay.oversea.task.modules.request.LoginResponseParser;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK keeps per game, in two SharedPreferences files named by the login and extra prefix
 * strings plus the game id: the current account and login history, the device's login result,
 * the cached best host and the stored server config.
 */
public class AccountStore {
    /**
     * Holds the current account, the last-login history keys and the device's login result.
     */
    private final SharedPreferences login;
    /**
     * AppSettingsDao also opens this file through extraPrefs and writes under its own key, so key
     * names here must stay distinct.
     */
    private final SharedPreferences extra;

    public AccountStore(Context context, String gameId) {
        login = context.getSharedPreferences(context.getString(R.string.netease_mpay_oversea__login_shared_preference_file_key_prefix) + gameId, Context.MODE_PRIVATE);
        extra = extraPrefs(context, gameId);
    }

    /**
     * The game's extra preferences file (host cache, server config, settings, kept receipt).
     */
    public static SharedPreferences extraPrefs(Context context, String gameId) {
        return context.getSharedPreferences(context.getString(R.string.netease_mpay_oversea__extra_shared_preference_file_key_prefix) + gameId, Context.MODE_PRIVATE);
    }

    /**
     * A missing key and text that does not parse both give null, so callers treat a damaged record
     * the same as no record.
     */
    static JSONObject read(SharedPreferences prefs, String key) {
        String text = prefs.getString(key, null);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public AccountDao getAccountDao() {
        return new AccountDao();
    }

    public LoginStore getLoginStore() {
        return new LoginStore();
    }

    public HostStore open() {
        return new HostStore();
    }

    public ServerConfigStore serverConfigs() {
        return new ServerConfigStore();
    }

    public class AccountDao {
        /**
         * The current account, or null when none was saved.
         */
        public Account getLastAccount() {
            JSONObject json = read(login, "account");
            if (json == null) {
                return null;
            }
            // The stored JSON is turned back into a LoginResponse and then into an Account through
            // the builder with no previous account, so build keeps the stored loginType unchanged.
            LoginResponse stored = LoginResponseParser.read(json);
            Account account = new Account.LoginInfoBuilder(stored.uid, stored.account, stored.nickname, stored.token,
                    stored.loginType, stored.bindInfo, stored.extra).build();
            String action = json.optString("action", null);
            // The stored name must match an ActionType constant, since valueOf accepts no other
            // text. A missing key leaves action null.
            account.action = action == null ? null : ActionType.valueOf(action);
            return account;
        }

        /**
         * Saves the current account; a valid one also becomes the last login of the history.
         */
        public void save(Account account) {
            JSONObject json = new JSONObject();
            JSONArray bound = new JSONArray();
            try {
                // Android's org.json removes a key whose value is null, so a null action or extra
                // is left out and reads back as null.
                json.put("uid", account.uid).put("account", account.account).put("nickname", account.nickname)
                        .put("token", account.token).put("loginType", account.loginType.value)
                        .put("extra", account.extra).put("action", account.action == null ? null : account.action.name());
                for (ChannelType type : account.bindInfo) {
                    bound.put(type.value);
                }
                json.put("bindInfo", bound);
            } catch (JSONException e) {
                // A JSONException is rethrown unchecked, so save gives callers no failure result
                // to check.
                throw new IllegalStateException(e);
            }
            SharedPreferences.Editor editor = login.edit().putString("account", json.toString());
            // Only an account holding both a uid and a token updates last_uid and last_login_type.
            // Saving one without a token, as dropToken does, leaves the earlier history entries in
            // place.
            if (account.isValid()) {
                editor.putString("last_uid", account.uid).putInt("last_login_type", account.loginType.value);
            }
            editor.apply();
        }

        /**
         * Signs the current account out on this device: it stays stored, without its token.
         */
        public void dropToken() {
            // Example: a stored account with uid u1 and a token is saved again with token null. It
            // still loads, but isValid is now false, and the history still names u1.
            Account account = getLastAccount();
            if (account != null) {
                account.token = null;
                save(account);
            }
        }

        public LoginHistory getLoginHistory() {
            return new LoginHistory();
        }
    }

    public class LoginHistory {
        /**
         * Null when no valid account has ever been saved.
         */
        public String getLastUid() {
            return login.getString("last_uid", null);
        }

        public int getLastLoginType() {
            // With no history this returns 0, the value of ChannelType.UNKNOWN.
            return login.getInt("last_login_type", ChannelType.UNKNOWN.value);
        }
    }

    public class LoginStore {
        public LoginResult getLoginResult() {
            // Stores only the account id string, not a JSON record; null when none was saved.
            String id = login.getString("login_result", null);
            return id == null ? null : new LoginResult(id);
        }

        public void save(LoginResult result) {
            login.edit().putString("login_result", result.accountId).apply();
        }
    }

    public class HostStore {
        public CachedHost load() {
            // Missing fields fall back to a null host and sdkVersion, an empty version and an
            // expireTime of 0.
            JSONObject json = read(extra, "best_host");
            if (json == null) {
                return null;
            }
            CachedHost host = new CachedHost();
            host.host = json.optString("host", null);
            host.version = json.optString("version", "");
            host.expireTime = json.optLong("expireTime");
            host.sdkVersion = json.optString("sdkVersion", null);
            return host;
        }

        public void save(CachedHost host) {
            try {
                extra.edit().putString("best_host", new JSONObject().put("host", host.host).put("version", host.version)
                        .put("expireTime", host.expireTime).put("sdkVersion", host.sdkVersion).toString()).apply();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Removes only the host entry; the rest of the extra file stays.
         */
        public void clear() {
            extra.edit().remove("best_host").apply();
        }
    }

    public class ServerConfigStore {
        /**
         * Never null: before any config was fetched it holds the defaults.
         */
        public ServerConfig get() {
            // Each call builds a new object from two flat keys. With nothing stored, environment
            // is null and skipStoragePermission is false.
            ServerConfig config = new ServerConfig();
            config.environment = extra.getString("environment", null);
            config.skipStoragePermission = extra.getBoolean("skip_storage_permission", false);
            return config;
        }

        public void save(ServerConfig config) {
            // Both keys are written in one editor with a single apply, so they change together.
            extra.edit().putString("environment", config.environment)
                    .putBoolean("skip_storage_permission", config.skipStoragePermission).apply();
        }
    }
}
