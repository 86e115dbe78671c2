package com.renletro.language;

import java.util.Locale;

/**
 * Picks the Chinese or the English text by the phone's language.
 */
public class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public String getText(String chinese, String english) {
        // Read on every call, so a language change applies at once. Every "zh" locale gets
        // Chinese.
        return "zh".equals(Locale.getDefault().getLanguage()) ? chinese : english;
    }
}
