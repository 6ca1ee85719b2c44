/*
 * Helpers that map the device locale to a language code, and a language to its flag drawable. For
 * Portuguese and English the flag is chosen by the nationality stored in CredentialsManager_.
 */
package com.drabenex.gamescommon.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.language.LanguageResourceMapper;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.nationality.Nationality;

import java.util.Locale;

public class FlagUtils {

    /**
     * Returns the locale's uppercased language code, refined only for English in the UK and
     * Portuguese in Brazil. Example: en_GB gives EN_UK, pt_BR gives PT_BR, pt_PT gives PT, and
     * de_DE gives DE, which may not name any Language constant.
     */
    @SuppressLint("DefaultLocale")
    public static String getLanguageDefault() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toUpperCase();
        String country = locale.getCountry().toUpperCase();
        String uk = Locale.UK.getCountry();

        if (language.equals(Language.EN.name())) {
            if (country.equals(uk)) {
                language = Language.EN_UK.name();
            }
        } else if (language.equals(Language.PT.name())) {
            if (country.equals("BR")) {
                language = Language.PT_BR.name();
            }
        }

        return language;
    }

    public static int getLanguageFlag(Context context, LanguageResourceMapper res) {
        CredentialsManager_ credentialsManager = CredentialsManager_.getInstance_(context);
        // Without a stored nationality, the mapper's own flag is used.
        if(credentialsManager.getNationality() != null) {
            String resLan = res.getCode().toString();
            String loginNat = credentialsManager.getNationality().toString();

            // Only the plain PT and EN codes match, so EN_UK or PT_BR fall through to the mapper's
            // flag. Example: EN with nationality US gives the US flag, and EN with any other
            // nationality gives the British one.
            if (resLan.compareTo(Language.PT.name()) == 0) {
                if (loginNat.compareTo(Nationality.BR.name()) == 0) {
                    return R.drawable.country_br;
                } else {
                    return R.drawable.country_pt;
                }
            } else if (resLan.compareTo(Language.EN.name()) == 0) {
                if (loginNat.compareTo(Nationality.US.name()) == 0) {
                    return R.drawable.country_us;
                } else {
                    return R.drawable.country_gb;
                }
            }
        }
        return res.getFlagResource();
    }

    public static int getLanguageFlag(Context context, Language theLanguage) {
        return getLanguageFlag(context, LanguageResourceMapper.getByCode(theLanguage));
    }

}
