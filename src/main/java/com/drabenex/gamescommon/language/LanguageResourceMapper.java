/*
 * Pairs each Language with a flag drawable and a name string, and resolves a Language or a raw
 * code to its entry. Lookups match on the stored Language, not the constant's position. They fall
 * back to the DEFAULT_LANGUAGE entry for null or unknown input.
 */
package com.drabenex.gamescommon.language;

import com.drabenex.gamescommon.R;

/**
 * The flag and the name shown for each game language.
 */
public enum LanguageResourceMapper {
    ES(Language.ES, R.drawable.flag_es, R.string.language_es),
    EN(Language.EN, R.drawable.country_us, R.string.language_en),
    EN_UK(Language.EN_UK, R.drawable.country_gb, R.string.language_en_uk),
    PT(Language.PT, R.drawable.country_pt, R.string.language_pt),
    PT_BR(Language.PT_BR, R.drawable.country_br, R.string.language_pt_br),
    FR(Language.FR, R.drawable.flag_fr, R.string.language_fr),
    DE(Language.DE, R.drawable.flag_de, R.string.language_de),
    IT(Language.IT, R.drawable.flag_it, R.string.language_it),
    CA(Language.CA, R.drawable.flag_ca, R.string.language_ca),
    SV(Language.SV, R.drawable.flag_sv, R.string.language_sv);

    private final Language mCode;
    private final int mFlagResource;
    private final int mNameResource;

    LanguageResourceMapper(Language code, int flagResource, int nameResource) {
        mCode = code;
        mFlagResource = flagResource;
        mNameResource = nameResource;
    }

    public Language getCode() {
        return mCode;
    }

    public int getFlagResource() {
        return mFlagResource;
    }

    public int getNameResource() {
        return mNameResource;
    }

    /** The mapper of a language; DEFAULT_LANGUAGE's for null. */
    public static LanguageResourceMapper getByCode(Language code) {
        Language language = code != null ? code : Language.DEFAULT_LANGUAGE;
        for (LanguageResourceMapper mapper : values()) {
            if (mapper.mCode == language) {
                return mapper;
            }
        }
        // Reached only if no entry holds the language; the recursion stops because
        // DEFAULT_LANGUAGE has an entry, so the default must keep its entry or this recurses
        // without end.
        return getByCode(Language.DEFAULT_LANGUAGE);
    }

    /** The mapper of a language code as the server sends it; DEFAULT_LANGUAGE's when unknown. */
    public static LanguageResourceMapper getByString(String code) {
        // Example: " pt_br " is trimmed and matched ignoring case to PT_BR; "xx" or null becomes
        // EN and so the EN entry.
        return getByCode(Language.get(code, true));
    }
}
