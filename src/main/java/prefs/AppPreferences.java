/*
 * Stores the app's environment name and saved domain in a private SharedPreferences file, fetched
 * through the application held by Utils on every call rather than cached in a field. One shared
 * instance serves all callers, and writes go through apply: the in-memory value changes at once
 * while the disk write happens in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppConfig;

import com.blankj.utilcode.util.Utils;

/**
 * 应用偏好设置 <br>
 * Kept in the app's SharedPreferences, read anew on each call, so it needs no set-up before
 * UrlConfig's class loads.
 */
public final class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_DOMAIN = "domain";

    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Needs Utils to already hold the application; the tests call Utils.init before any use.
     */
    private SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored environment name, "" when none is stored.
     */
    public String getEnvironment() {
        return preferences().getString(KEY_ENVIRONMENT, "");
    }

    public void setEnvironment(String environment) {
        // Passing null removes the key, so getEnvironment then falls back to "".
        preferences().edit().putString(KEY_ENVIRONMENT, environment).apply();
    }

    /**
     * The saved domain, AppConfig.SECONDARY_DOMAIN while none is saved; never null.
     */
    public String getSavedDomain() {
        return preferences().getString(KEY_DOMAIN, AppConfig.SECONDARY_DOMAIN);
    }
}
