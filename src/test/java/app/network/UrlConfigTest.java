/*
 * Robolectric tests for UrlConfig's host selection. Each environment picks its own host prefixes
 * and is stored, so a new instance reads it back. A null or absent environment gives the default
 * hosts, and resetDomain toggles between the saved alternative domain and the main one. A shared
 * helper checks the four host URLs together.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

    @Before
    public void setUp() {
        // Utils and the instance outlive one test; each test starts in its own app, from the
        // default domain.
        Utils.init(RuntimeEnvironment.getApplication());
        // Assigning instance directly works only because this test sits in UrlConfig's package.
        UrlConfig.instance = new UrlConfig();
    }

    @Test
    public void environmentsPickHostsAndAreStored() {
        UrlConfig config = UrlConfig.getInstance();
        // With a, the main URL keeps the yxh33 prefix while the api, user, game and click hosts
        // take aa-prefixed names.
        config.setEnvironment(UrlConfig.Environment.a);
        assertTrue(config.isAaEnvironment());
        assertFalse(config.isCcEnvironment());
        assertHosts(config, "aaapi", "aau", "aagame", "aaclick");
        assertEquals("https://yxh33.main-host.example/", config.getMainUrl());
        // A new config, as after a restart, reads the stored environment.
        assertEquals("https://aaapi.main-host.example/", new UrlConfig().getApiUrl());

        config.setEnvironment(UrlConfig.Environment.c);
        assertTrue(config.isCcEnvironment());
        assertFalse(config.isAaEnvironment());
        assertHosts(config, "ccapi", "ccu", "ccgame", "ccclick");
    }

    @Test
    public void noOrNullEnvironmentGivesDefaults() {
        UrlConfig config = UrlConfig.getInstance();
        assertHosts(config, "yxh33", "u", "game", "click");
        config.setEnvironment(UrlConfig.Environment.a);
        // Clearing with null after a has been set shows the stored a is dropped; the new UrlConfig
        // below checks the stored side.
        config.setEnvironment(null);
        assertFalse(config.isAaEnvironment());
        assertFalse(config.isCcEnvironment());
        assertHosts(config, "yxh33", "u", "game", "click");
        assertHosts(new UrlConfig(), "yxh33", "u", "game", "click");
    }

    /**
     * Api and user share the main-host domain, while game and click each have their own domain;
     * all use https with a trailing slash.
     */
    private static void assertHosts(UrlConfig config, String api, String user, String game, String click) {
        assertEquals("https://" + api + ".main-host.example/", config.getApiUrl());
        assertEquals("https://" + user + ".main-host.example/", config.getUserUrl());
        assertEquals("https://" + game + ".game-host.example/", config.getGameUrl());
        assertEquals("https://" + click + ".click-host.example/", config.getClickUrl());
    }

    @Test
    public void resetDomainAlternatesBetweenSavedAndMainDomain() {
        UrlConfig config = UrlConfig.getInstance();
        // A fresh config starts on the main domain, so isDomainMatched is false.
        assertFalse(config.isDomainMatched());

        // The first reset moves main, api and image to http on alt-host, while click stays on its
        // own https host.
        config.resetDomain();
        assertTrue(config.isDomainMatched());
        assertEquals("http://yxh33.alt-host.example/", config.getMainUrl());
        assertEquals("http://yxh33.alt-host.example/", config.getApiUrl());
        assertEquals("http://image.alt-host.example/", config.getImageUrl());
        assertEquals("https://click.click-host.example/", config.getClickUrl());

        // A second reset returns to the main domain.
        config.resetDomain();
        assertFalse(config.isDomainMatched());
        assertEquals("https://yxh33.main-host.example/", config.getMainUrl());
    }
}
