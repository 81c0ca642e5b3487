package app.config;

/**
 * Application build-time configuration.
 */
public final class AppConfig {

    /**
     * Primary domain.
     */
    public static final String DOMAIN = "main-host.example";

    /**
     * Debug-mode flag.
     */
    public static final boolean DEBUG = false;

    /**
     * Application package name.
     */
    public static final String PACKAGE_NAME = "com.fxwff.yxh33";

    /**
     * Product flavor label.
     */
    public static final String FLAVOR = "shadow";

    /**
     * Application code.
     */
    public static final String APP_CODE = "yxh33";

    /**
     * Version name.
     */
    public static final String VERSION_NAME = "6.2.4190";

    /**
     * Integer version code.
     */
    public static final int VERSION_CODE = 4190;

    /**
     * Short app alias.
     */
    public static final String APP_ALIAS = "yxh33";

    /**
     * Distribution channel identifier.
     */
    public static final String CHANNEL = "yueyou";

    /**
     * Secondary domain.
     */
    public static final String SECONDARY_DOMAIN = "alt-host.example";

    /**
     * Extension package name.
     */
    public static final String EXT_PACKAGE = "com.fxwff.yxh33.ext";

    /**
     * Test package name; unlike the other package constants it is not under the com.fxwff.yxh33
     * namespace.
     */
    public static final String TEST_PACKAGE = "com.example.foza.test3";

    public static final String PROJECT_KEY = "pwkt2";

    public static final boolean FEATURE_FLAG = true;

    /**
     * Same value as PACKAGE_NAME. ScreenRecorder hard-codes this package in its video directory
     * path, so a rename has to change both.
     */
    public static final String PACKAGE_ID = "com.fxwff.yxh33";

    /**
     * Fixed hex string; compare it as a literal value, not as a number.
     */
    public static final String SIGNATURE_HASH = "0C7EF1C64A8197E04A8FEC3586069256";
}
