/*
 * Builds the base URLs for the API, user, game, click, main and image hosts from a scheme, a
 * domain and host prefixes chosen by the environment name stored in AppPreferences. A shared
 * instance is created when the class loads, and its constructor runs initUrls, so every URL is
 * filled before first use. setEnvironment and resetDomain change the stored environment or the
 * scheme and domain, then rebuild all URLs, so the getters return the values from the last
 * rebuild.
 */
package app.network;

import prefs.AppPreferences;

/**
 * 网络地址配置 <br>
 */
public class UrlConfig {

    /**
     * 其他
     */
    public String gameDomain = "game-host.example";
    public String clickDomain = "click-host.example";
    public String scheme = "https";
    public String domain = "main-host.example";

    public String apiUrl;
    public String userUrl;
    public String gameUrl;
    public String clickUrl;
    public String mainUrl;
    public String imageUrl;

    /**
     * 枚举环境
     */
    public enum Environment {
        a, c
    }

    public static UrlConfig instance = new UrlConfig();

    public static UrlConfig getInstance() {
        return instance;
    }

    public UrlConfig() {
        initUrls();
    }

    public final void initUrls() {
        String apiPrefix = "yxh33";
        String userPrefix = "u";
        String gamePrefix = "game";
        String clickPrefix = "click";
        String env = AppPreferences.getInstance().getEnvironment();
        if (Environment.a.name().equalsIgnoreCase(env)) {
            apiPrefix = "aaapi";
            userPrefix = "aau";
            gamePrefix = "aagame";
            clickPrefix = "aaclick";
        } else if (Environment.c.name().equalsIgnoreCase(env)) {
            apiPrefix = "ccapi";
            userPrefix = "ccu";
            gamePrefix = "ccgame";
            clickPrefix = "ccclick";
        }
        apiUrl = scheme + "://" + apiPrefix + "." + domain + "/";
        userUrl = scheme + "://" + userPrefix + "." + domain + "/";
        // Game URLs use gameDomain rather than domain, and mainUrl and imageUrl keep the same
        // prefixes in every environment.
        gameUrl = scheme + "://" + gamePrefix + "." + gameDomain + "/";
        mainUrl = scheme + "://yxh33." + domain + "/";
        imageUrl = scheme + "://image." + domain + "/";
        // The click URL always uses https and ignores the scheme field.
        clickUrl = "https://" + clickPrefix + "." + clickDomain + "/";
    }


    /**
     * 设置环境
     */
    public void setEnvironment(Environment environment) {
        // A null environment is stored as an empty name, which initUrls treats as the default
        // prefixes.
        String env = "";
        if (environment != null) {
            env = environment.name();
        }
        AppPreferences.getInstance().setEnvironment(env);
        initUrls();
    }

    /**
     * 设置是新域名还是老域名
     */
    public void resetDomain() {
        // When the saved domain equals the current one, ignoring case, the fixed https host is
        // restored; otherwise the saved domain is used over http.
        if (isDomainMatched()) {
            this.scheme = "https";
            this.domain = "main-host.example";
        } else {
            this.scheme = "http";
            this.domain = AppPreferences.getInstance().getSavedDomain();
        }
        initUrls();
    }

    public boolean isDomainMatched() {
        return AppPreferences.getInstance().getSavedDomain().equalsIgnoreCase(domain);
    }

    public boolean isAaEnvironment() {
        String env = AppPreferences.getInstance().getEnvironment();
        return Environment.a.name().equalsIgnoreCase(env);
    }

    public boolean isCcEnvironment() {
        String env = AppPreferences.getInstance().getEnvironment();
        return Environment.c.name().equalsIgnoreCase(env);
    }


    // ----------------------------------------------------------------------------------------

    /**
     * 主域名
     */
    public String getMainUrl() {
        return mainUrl;
    }

    /**
     * API域名
     */
    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * 图片域名
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 用户域名
     */
    public String getUserUrl() {
        return userUrl;
    }

    /**
     * 游戏域名
     */
    public String getGameUrl() {
        // Unlike the other getters, this one returns an empty string in place of a null URL.
        return gameUrl == null ? "" : gameUrl;
    }


    /**
     * 点击域名
     */
    public String getClickUrl() {
        return clickUrl;
    }

}
