/*
 * A LinearLayout that spreads a language list across up to two FlagsLayout rows and keeps their
 * selection, callback and text color in step. contentLayout is assigned by a subclass, after which
 * bindFlagsLayouts takes its first two children as the rows; secondFlagsLayout may be null and
 * every method but bindFlagsLayouts checks for that. preferences must be set before
 * setAvailableLanguages runs. When no GAME_LOCALE value is stored, setAvailableLanguages picks the
 * device language if it is in the list, or EN otherwise, and selects it in both rows.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.gamescommon.CommonPreferences;
import com.drabenex.gamescommon.PreferenceKey;
import com.drabenex.gamescommon.language.Language;

import java.util.List;
import java.util.Locale;

/**
 * 
 * This class abstract the use of two FlagsLayout.
 * 
 * @see com.drabenex.gamescommon.view.FlagMainLayout_
 * 
 */
public class FlagMainLayout extends LinearLayout
{

    /**
     * Package-private so FlagMainLayout_ can assign it after inflation.
     */
    LinearLayout contentLayout;

    /**
     * Stored here; no method shown reads it.
     */
    private FlagMainLayoutCallback flagsCallback;
    
    private FlagsLayout firstFlagsLayout;
    private FlagsLayout secondFlagsLayout;
    
    protected CommonPreferences preferences;
    

    public FlagMainLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * contentLayout must be set first; getChildAt returns null when there is no second child,
     * leaving secondFlagsLayout null.
     */
    public void bindFlagsLayouts()
    {
        this.firstFlagsLayout = (FlagsLayout) this.contentLayout.getChildAt(0);
        this.secondFlagsLayout = (FlagsLayout) this.contentLayout.getChildAt(1);
    }

    /**
     * Set the list of languages for both FlagsLayouts
     * 
     * @param availableLanguages
     *            Languages to show.
     */
    public void setAvailableLanguages(List<Language> availableLanguages)
    {
        boolean needRestore = false;

        // A null result means no game locale has been stored, which triggers the default selection
        // below.
        if (preferences.getString(PreferenceKey.GAME_LOCALE, null) == null)
        {
            Log.d("TEST", "L = Null");
            needRestore = true;
        }
        else
        {
            Log.d("TEST", "L = " + preferences.getString(PreferenceKey.GAME_LOCALE, "NO"));
        }

        // Up to four languages fit in the first row and the second is hidden; with six and a
        // second row, subList(0, 4) gives indices 0 to 3 to the first row and subList(4, 6) gives
        // 4 and 5 to the second.
        if (availableLanguages.size() <= 4)
        {
            firstFlagsLayout.setAvailableLanguages(availableLanguages);
            if (this.secondFlagsLayout != null)
            {
                this.secondFlagsLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            if (secondFlagsLayout == null)
            {
                // Without a second row, every language goes into the first.
                firstFlagsLayout.setAvailableLanguages(availableLanguages);
            }
            else
            {
                firstFlagsLayout.setAvailableLanguages(availableLanguages.subList(0, 4));
                secondFlagsLayout.setAvailableLanguages(availableLanguages.subList(4, availableLanguages.size()));
                secondFlagsLayout.setVisibility(View.VISIBLE);
            }
        }

        if (needRestore)
        {
			// Fallback when the device language is not in the list.
			String locale = Language.EN.name();
            Log.d("TEST", "Manual restoring");
            // getLanguage returns a code such as "es", compared ignoring case with each enum name;
            // on a match the device's own string is passed on, otherwise EN.name().
            String localeSetting = Locale.getDefault().getLanguage();

            for (Language lang : availableLanguages) {
                if (localeSetting.compareToIgnoreCase(lang.name()) == 0)
                {
                    locale = localeSetting;
                    break;
                }
            }
            // Runs only when nothing was stored; a stored locale is left untouched here.
            setFirstSelectedLocale(locale);
        }
    }

    private void setFirstSelectedLocale(String locale)
    {
        // refresh follows setSelectedLocale in each row.
        this.firstFlagsLayout.setSelectedLocale(locale);
        this.firstFlagsLayout.refresh();
        if (this.secondFlagsLayout != null)
        {
            this.secondFlagsLayout.setSelectedLocale(locale);
            this.secondFlagsLayout.refresh();
        }
    }

    /**
     * Set listener for flag click event for both layouts
     * 
     * @param callback
     *            Interface callback
     */
    public void setCallback(FlagMainLayoutCallback callback)
    {
        // The rows are registered with this view as their callback, while the outer callback is
        // only stored.
        this.flagsCallback = callback;
        if (this.firstFlagsLayout != null)
        {
            this.firstFlagsLayout.setCallback((FlagsLayout.Callback) this);
        }

        if (this.secondFlagsLayout != null)
        {
            this.secondFlagsLayout.setCallback((FlagsLayout.Callback) this);
        }
    }

    /**
     * Set the text color for both layouts.
     * 
     * @param color
     *            Color to use for the text
     */
    public void setTextColor(int color)
    {
        // firstFlagsLayout must already be bound; only the second row is null-checked.
        this.firstFlagsLayout.setTextColor(color);
        if (this.secondFlagsLayout != null)
            this.secondFlagsLayout.setTextColor(color);
    }

}
