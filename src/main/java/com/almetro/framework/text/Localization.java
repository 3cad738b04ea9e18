/*
 * Singleton string table backed by two properties bundles read through libgdx internal files. The
 * default strings.properties is loaded once in the constructor, and an optional locale-specific
 * file, chosen from the JVM default locale, is re-read on every reload. Lookups try the localized
 * bundle first and fall back to the default one; localize is a static shortcut to getString.
 */
package com.almetro.framework.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Contains all localization information for the application.
 */
public class Localization {

    /**
     * Built during class initialization, so Gdx.files must be ready before Localization is first
     * used; an unreadable default file fails that initialization.
     */
    private static final Localization instance = new Localization();
    private ResourceBundle localizedBundle;
    private ResourceBundle defaultBundle;

    public static String localize(final String key) {
        return getInstance().getString(key);
    }

    public static Localization getInstance() {
        return instance;
    }

    private Localization() {
        try {
            FileHandle file = Gdx.files.internal("data/i18n/strings.properties");
            try (InputStream in = file.read()) {
                defaultBundle = new PropertyResourceBundle(in);
            }
        } catch (IOException e) {
            throw new RuntimeException("Error reading default resource bundle", e);
        }
        loadBundles();
    }

    public void reload() {
        loadBundles();
    }

    public String getString(final String key) {
        String result = null;
        if (localizedBundle != null) {
            try {
                // A missing key throws MissingResourceException, which is swallowed so the default
                // bundle is tried next; a key missing from both bundles throws from the final
                // line.
                result = localizedBundle.getString(key);
            } catch (Exception e) {
                // fall through to default
            }
            if (result != null) {
                return result;
            }
        }
        return defaultBundle.getString(key);
    }

    public boolean hasKey(final String key) {
        // Checks only one bundle: while a localized file is loaded, a key present only in the
        // default file reports false.
        ResourceBundle bundle = localizedBundle != null ? localizedBundle : defaultBundle;
        boolean result = false;
        try {
            result = bundle.getString(key) != null;
        } catch (Exception ignored) {
        }
        return result;
    }

    public boolean isFontAscentSubtracted() {
        // Returns true only when a localized bundle exists and its subtract.font.ascent value
        // parses as true, ignoring case; every other case gives false.
        if (localizedBundle != null) {
            try {
                return Boolean.parseBoolean(localizedBundle.getString("subtract.font.ascent"));
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private void loadBundles() {
        Locale locale = Locale.getDefault();

        // Taiwan and Hong Kong use the traditional Chinese bundle
        String languageToUse = locale.getLanguage();
        // zh-TW and zh-HK load strings_zh_tw.properties, other Chinese locales load
        // strings_zh.properties, and fr-CA, for example, loads strings_fr.properties.
        if (languageToUse.equals("zh")) {
            String lowercaseCountry = locale.getCountry().toLowerCase();
            if (lowercaseCountry.equals("tw") || lowercaseCountry.equals("hk")) {
                languageToUse += "_tw";
            }
        }
        FileHandle specificFile = Gdx.files.internal("data/i18n/strings_" + languageToUse + ".properties");

        // With no matching file the localized bundle is cleared, so after a reload under such a
        // locale every lookup uses the default strings.
        if (!specificFile.exists()) {
            localizedBundle = null;
        } else {
            try {
                try (InputStream in = specificFile.read()) {
                    localizedBundle = new PropertyResourceBundle(in);
                }
            } catch (IOException e) {
                throw new RuntimeException("Error reading specific resouce bundle named " + specificFile.name(), e);
            }
        }
    }
}
