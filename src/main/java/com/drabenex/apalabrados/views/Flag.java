/*
 * Mutable holder that pairs the view ids of one flag slot with the language it currently shows.
 * The constructor fixes the ids, and setLanguage fills in the code, flag image and name resource
 * from a LanguageResourceMapper.
 */
package com.drabenex.apalabrados.views;

import com.drabenex.gamescommon.language.LanguageResourceMapper;

public class Flag {
    public int textResourceId;
    public int textResourceString;
    public int imageViewId;
    public int flagResourceId;
    public int layoutResourceId;
    public String code;

    public Flag(int imgResId, int textResId, int layoutResId) {
        imageViewId = imgResId;
        textResourceId = textResId;
        layoutResourceId = layoutResId;
    }

    public void setLanguage(LanguageResourceMapper languageResources){
        this.code = languageResources.getCode().name();
        this.flagResourceId = languageResources.getFlagResource();
        this.textResourceString = languageResources.getNameResource();
    }

    @Override
    public boolean equals(Object arg0) {
        Flag other = (Flag) arg0;
        return code.equals(other.code);
    }
}
