/*
 * Describes one language choice in a picker: the view and text ids it binds to, plus the language
 * code, flag drawable and name string. setLanguage fills the language-dependent fields from a
 * LanguageResourceMapper. The Context overload chooses the flag using the stored nationality.
 * Equality compares only the code.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;

import com.drabenex.R;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.language.LanguageResourceMapper;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.nationality.Nationality;

public class Flag {
    public String code;
    public int flagResourceId;
    public int imageViewId;
	public int textResourceId;
	public int textResourceString;
	public int tickResourceId;
    public Language language;

	/**
	 * Leaves code null until setLanguage is called, and equals dereferences code on such a Flag.
	 */
	public Flag( int imageViewId, int textResourceId) {
		this.imageViewId = imageViewId;
		this.textResourceId = textResourceId;
	}

    public Flag(int imageViewId, int textResourceId, String code, int flagResourceId, int textResourceString, int tickResourceId) {
        this.code = code;
        this.flagResourceId = flagResourceId;
        this.imageViewId = imageViewId;
        this.textResourceId = textResourceId;
        this.textResourceString = textResourceString;
        this.tickResourceId = tickResourceId;
    }

	public void setLanguage( LanguageResourceMapper language ){
		code = language.getCode().name();
        this.language = language.getCode();
		flagResourceId = language.getFlagResource();
		textResourceString = language.getNameResource();
	}

    /**
     * backId is stored as tickResourceId.
     */
    public Flag(int imageViewId, int textResourceId, int backId) {
        this.imageViewId = imageViewId;
        this.textResourceId = textResourceId;
        this.tickResourceId = backId;
    }

    public void setLanguage(Context context, LanguageResourceMapper language) {
        code = language.getCode().name();
        this.language = language.getCode();
        flagResourceId = getLanguageFlag(context, language);
        textResourceString = language.getNameResource();
    }

    /**
     * Only PT and EN depend on nationality. PT with nationality PT gives country_pt, and any other
     * nationality gives country_br. EN with US gives country_us, and otherwise country_gb. With no
     * stored nationality, or for any other language, the mapper's own flag resource is returned.
     */
    private int getLanguageFlag(Context context, LanguageResourceMapper language) {
        CredentialsManager_ credentialsManager = CredentialsManager_.getInstance_(context);
        if (credentialsManager.getNationality()!= null) {
            String languageResource = language.getCode().toString();
            String credentailNationality = credentialsManager.getNationality().toString();

            if (languageResource.compareTo(Language.PT.name()) == 0) {
                return (credentailNationality.compareTo(Nationality.PT.name()) == 0) ? R.drawable.country_pt : R.drawable.country_br;
            } else if (languageResource.compareTo(Language.EN.name()) == 0) {
                return (credentailNationality.compareTo(Nationality.US.name()) == 0) ? R.drawable.country_us : R.drawable.country_gb;
            }
        }
        return  language.getFlagResource();
    }

    /**
     * Casts without a type check, so a non-Flag argument throws ClassCastException and a null
     * argument throws NullPointerException.
     */
    @Override
    public boolean equals(Object flag) {
      return this.code.equals(((Flag) flag).code);
    }
}
