package com.drabenex.gamescommon.language;

/**
 * Game languages, named by the codes the game server uses (EN_UK and PT_BR are the regional
 * variants of EN and PT).
 */
public enum Language {
    ES, EN, EN_UK, PT, PT_BR, FR, DE, IT, CA, SV;

    public static final Language DEFAULT_LANGUAGE = EN;

    /** The language with this code (any case), or null when there is none. */
    public static Language get(String code) {
        return get(code, false);
    }

    /** The language with this code (any case); when there is none, DEFAULT_LANGUAGE or null. */
    public static Language get(String code, boolean defaultIfUnknown) {
        if (code != null) {
            for (Language language : values()) {
                if (language.name().equalsIgnoreCase(code.trim())) {
                    return language;
                }
            }
        }
        return defaultIfUnknown ? DEFAULT_LANGUAGE : null;
    }
}
