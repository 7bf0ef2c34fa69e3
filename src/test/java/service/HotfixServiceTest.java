/*
 * Starts CALVERO with a SupportLanguage list and checks which language it applies. It also checks
 * that strings fetched for that language from the StubServer win over the app's own resources when
 * read through RUtil.getString.
 */
package service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cache.CacheManager;
import stubserver.StubServer;

/**
 * The language the app runs in, and the hot-fix texts for it from the stand-in CDN.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixServiceTest {

    @Test
    public void hotfixTextsWinOverTheAppsStrings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The map lives in a singleton shared across tests; emptying it makes the wait below wait
        // for this test's load.
        CacheManager.getInstance().languageMap.clear();
        // Two settings separated by a newline: SafeApi pointing at a new StubServer, and the
        // supported languages.
        CALVERO.getInstance().setConfigProperties("SafeApi=" + StubServer.start().baseUrl() + "\nSupportLanguage=zh-CN,en-US");
        CALVERO.getInstance().onApplicationCreate(app);
        // Polls for up to 5 seconds for the texts to arrive; a timeout is not a failure here, and
        // the asserts below catch it.
        for (long end = System.currentTimeMillis() + 5000;
             CacheManager.getInstance().languageMap.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }

        assertEquals("copied (hot-fix text)", RUtil.getString(app, "string_ucenter_tocope_success_toast"));
        // Compared with the packaged resource, so RUtil must hand back the app's own string for
        // this key.
        assertEquals(app.getString(app.getResources().getIdentifier("string_network_error_toast", "string", app.getPackageName())),
                RUtil.getString(app, "string_network_error_toast"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void unlistedLocaleGetsTheFirstSupportedLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        CALVERO.getInstance().setConfigProperties("SupportLanguage=en-US,ko-KR");
        CALVERO.getInstance().onApplicationCreate(app);

        assertEquals("en-US", LanguageUtil.getSupportedLanguage(app));
        LanguageUtil.applyAppLanguage(app);
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void hongKongChineseIsApplied() {
        Application app = RuntimeEnvironment.getApplication();
        CALVERO.getInstance().setConfigProperties("SupportLanguage=zh-HK");
        CALVERO.getInstance().onApplicationCreate(app);

        LanguageUtil.applyAppLanguage(app);
        // Locale.toString joins language and country with an underscore, giving zh_HK.
        assertEquals("zh_HK", app.getResources().getConfiguration().locale.toString());
    }
}
