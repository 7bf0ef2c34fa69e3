/*
 * Chooses the app's language code from the comma-separated list returned by
 * PlatInfo.getDefaultLang, turns it into a Locale and writes that Locale into a context's resource
 * configuration. getSupportedLanguage matches the context's locale string against fixed substrings
 * and falls back to the first configured entry or a platform default. getLocaleFor maps the code
 * to a Locale, and updateLocale or updateApplicationLocale apply it. The static languageChanged
 * flag turns true on the first applied change and from then on silences the debug logs. Errors are
 * logged and swallowed rather than thrown.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calvero.client.api.utils.PlatInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtil {
    public static String simplifiedChineseCode = "zh-CN";// 简体
    public static String traditionalChineseCode = "zh-TW";// 繁体 台湾
    public static String englishCode = "en-US";
    public static String koreanCode = "ko-KR";
    public static String indonesianCode = "id-ID";
    public static String japaneseCode = "ja-JP";
    public static String vietnameseCode = "vi-VN";
    public static String thaiCode = "th-TH";

    /**
     * Substrings tested against Locale.toString() in getSupportedLanguage; "ID" is a country part,
     * the others are language or script parts.
     */
    private static String hantScript = "Hant";
    private static String hansScript = "Hans";
    private static String englishLang = "en";
    private static String koreanLang = "ko";
    private static String indonesiaCountry = "ID";
    private static String indonesiaLang = "id";
    private static String japaneseLang = "ja";
    private static String vietnameseLang = "vi";
    private static String thaiLang = "th";

    /**
     * 当前支持语言
     */
    public static String[] supportedLanguages = {simplifiedChineseCode, englishCode, traditionalChineseCode, "zh-HK", koreanCode, indonesianCode, japaneseCode, vietnameseCode, thaiCode};

    /**
     * Codes missing from this map, such as "zh-HK", get the locale of their language tag in
     * getLocaleFor.
     */
    private static Map<String, Locale> localeMap = new HashMap<String, Locale>() {
        {
            put(traditionalChineseCode, Locale.TRADITIONAL_CHINESE);
            put(simplifiedChineseCode, Locale.SIMPLIFIED_CHINESE);
            put(englishCode, Locale.ENGLISH);
            put(koreanCode, Locale.KOREA);
            // Built with language "in" and country "ID" rather than parsed from the "id-ID" tag.
            put(indonesianCode, new Locale("in","ID"));
            put(japaneseCode, Locale.JAPAN);
            // Vietnamese and Thai carry no country part.
            put(vietnameseCode, new Locale(vietnameseLang,""));
            put(thaiCode, new Locale(thaiLang,""));
        }
    };

    /**
     * Set true only in updateLocale and never reset in this class; it gates logging only.
     */
    private static boolean languageChanged = false;
    /**
     * 重新设置语言
     *
     */
    public static void applyAppLanguage(Context context) {
        // A null context is ignored and exceptions are logged.
        if( context == null )return;
        try {
            // The language is chosen from the application context, while the update is applied to
            // the context passed in.
            Locale appLocale = getLocaleFor(context.getApplicationContext());
            if (!languageChanged) {
                LogUtil2.debug("[LanguageUtil]", "changeAppLanguage showLanguage = ", appLocale.getLanguage());
            }
            updateLocale(context, appLocale);
        } catch (Exception e) {
            LogUtil2.error("[LanguageUtil]", "changeAppLanguage e:", e.toString());
        }
    }

    /**
     *  获取当前系统语言
     * @return
     */
    public static Locale getCurrentLocale() {
        Locale locale = null;
        try {
            // If anything here throws, the method returns null.
            locale = h0.a_2.a(Resources.getSystem().getConfiguration()).c(0);
            if (!languageChanged) {
                LogUtil2.debug("[LanguageUtil]", "getCurrentLocale locale = ", locale.getLanguage());
            }
        } catch (Exception e) {
            LogUtil2.error("[LanguageUtil]", "getCurrentLocale e:", e.toString());
        }
        return locale;
    }

    /**
     * get Default language
     * @return
     */
    private static String getDefaultLanguage() {
        String lang = englishCode;
        // zh-CN when PlatInfo.isCn() is true, otherwise en-US.
        if (PlatInfo.isCn()) {
            lang = simplifiedChineseCode;
        }
        return lang;
    }

    public static String getSupportedLanguage(Context context) {
        String language = "";
        String supportLanguage = PlatInfo.getDefaultLang();
        try {
            if (TextUtils.isEmpty(supportLanguage)) {
                LogUtil2.error("[LanguageUtil]","SupportLanguage is null,you must set support language in config.properties");
                return getDefaultLanguage();
            }
            // Entries are compared verbatim, so spaces after commas stay in them; a value made
            // only of commas, such as ",,", splits into zero entries and falls to the default
            // below.
            String[] configuredLanguages = supportLanguage.split(",");
            if (!languageChanged) {
                LogUtil2.debug("[LanguageUtil]", "SupportLanguage = ", Arrays.toString(configuredLanguages));
            }
            if (configuredLanguages.length == 0) {
                LogUtil2.error("[LanguageUtil]","SupportLanguage is empty,you must set support language in config.properties");
                return getDefaultLanguage();
            }

            if (configuredLanguages.length == 1) {
                // A single configured language is used as-is, without looking at the device
                // locale.
                return configuredLanguages[0];
            }

            // The context's locale string, e.g. "zh_TW_#Hant" or "en_US", drives the chain below;
            // the checks run in order, so the script tests win over the language tests.
            Locale contextLocale = context.getResources().getConfiguration().locale;
            String lang = contextLocale.toString();
            if (!languageChanged) {
                LogUtil2.debug("[LanguageUtil]", "lang=" + lang);
            }
            if (lang.contains(hantScript)) {
                // Indices point into supportedLanguages (2 is zh-TW, 0 zh-CN, 1 en-US, 4 ko-KR, 5
                // id-ID, 6 ja-JP), so reordering that array changes these results.
                language = supportedLanguages[2];
            } else if (lang.contains(hansScript)) {
                language = supportedLanguages[0];
            } else if (lang.contains(englishLang)) {
                language = supportedLanguages[1];
            } else if (lang.contains(koreanLang)) {
                language = supportedLanguages[4];
            } else if (lang.contains(indonesiaCountry) || lang.contains(indonesiaLang)) {
                language = supportedLanguages[5];
            } else if (lang.contains(japaneseLang)) {
                language = supportedLanguages[6];
            } else if (lang.contains(vietnameseLang)) {
                language = vietnameseCode;
            } else if (lang.contains(thaiLang)) {
                language = thaiCode;
            } else {
                // Other locales build a code from language and country, e.g. "fr_FR" gives
                // "fr-FR".
                language = contextLocale.getLanguage().toLowerCase() + "-" + contextLocale.getCountry().toUpperCase();
            }

            //不在配置的支持语言中时使用排在第一位的语言
            if (!containsLanguage(language, configuredLanguages)) {
                // Example: configuration "en-US,ja-JP" with a "fr_FR" locale yields en-US.
                language = configuredLanguages[0];
            }
            if (!languageChanged) {
                LogUtil2.debug("[LanguageUtil]", "final lang = ", language);
            }
        } catch (Exception e) {
            LogUtil2.error("[LanguageUtil]", "getLanguage e:", e.toString());
            // Any exception, such as one from a null context, yields the platform default rather
            // than a configured entry.
            language = getDefaultLanguage();
        }
        return language;
    }

    private static Locale getLocaleFor(Context context) {
        String language = getSupportedLanguage(context);
        Locale locale = localeMap.get(language);
        if (locale == null) {
            // Covers codes built from the locale, such as "fr-FR".
            locale = Locale.forLanguageTag(language);
        }
        return locale;
    }

    private static boolean containsLanguage(String language, String[] languages) {
        for (String lang : languages) {
            if (language.equals(lang)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocaleChanged(Locale oldLocale) {
        boolean localeChanged = false;
        // A null oldLocale counts as unchanged; otherwise the target is compared with the system
        // locale from getCurrentLocale, not with the context's current locale.
        if (oldLocale != null) {
            Locale currentLocale = getCurrentLocale();
            localeChanged = !currentLocale.equals(oldLocale);
        }
        return localeChanged;
    }

    /**
     * 应用级别更新语言环境
     *
     * @param context
     */
    public static void updateApplicationLocale(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = getLocaleFor(context);
            // From API 24 the locale is set as a one-item LocaleList, earlier versions use
            // setLocale; unlike updateLocale this always applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            } else {
                configuration.setLocale(locale);
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            LogUtil2.error("[LanguageUtil]","updateApplicationLocale:" + e);
        }
    }

    public static void updateLocale(Context context, Locale locale) {
        // The context is updated only when the target differs from the system locale, so a target
        // equal to the system locale leaves the context's configuration untouched.
        boolean changed = isLocaleChanged(locale);
        if (changed) {
            if (!languageChanged) {
                LogUtil2.debug("[LanguageUtil]", "updateLocale locale = ", locale.getLanguage());
                languageChanged = true;
            }
            Configuration config = context.getResources().getConfiguration();
            // Sets the locale on the resources' configuration, then pushes it back with the
            // current display metrics.
            config.setLocale(locale);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(config, dm);
        }
    }

}
