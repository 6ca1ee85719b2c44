/*
 * Lays out language flags in rows, lets the user pick one, and reports the choice to an
 * OnLanguageSelectListener. setAvailableLanguages builds the rows from a capped number of
 * FlagItemView children. When the list overflows, it adds one FlagsMoreItemView that offers the
 * rest. mFlags and mLanguageShow are parallel lists, so a flag's index names its language.
 * Selection arrives through setSelectedLanguage, onClick or onSelect; each moves the tick and
 * notifies the listener. When persistence is on, the choice is written to the GAME_LOCALE
 * preference and read back by restoreState each time the languages are set.
 */
package com.drabenex.gamescommon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.language.LanguageResourceMapper;

import java.util.ArrayList;
import java.util.List;

public class FlagsLayout extends LinearLayout implements View.OnClickListener, FlagsMoreItemView.OnMoreFlagItemSelectListener {

    /**
     * Assigned by FlagsLayout_.init_; without it persistence must be off, because persistState and
     * restoreState both read it.
     */
    protected DrabenexGamesPreferences mPreferences;

    private List<FlagItemView> mFlags;
    private List<Language> mLanguageShow;
    private List<Language> mLanguageHidden;
    /**
     * Rows and flags per row; these defaults hold until afterView replaces them from the
     * flag_lines and max_flags_by_line integer resources.
     */
    private int mCantLine = 1;
    private int mMaxFlagByLine = 4;
    private FlagsMoreItemView mMoreItemView = null;
    /**
     * Preferred initial selection, also used as the fallback preference value in restoreState.
     */
    private Language mLanguageDefault = null;
    private boolean mShouldPersistState = true;

    private OnLanguageSelectListener mSelectListener;

    public FlagsLayout(Context context) {
        super(context);
    }

    public FlagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlagsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Run from FlagsLayout_.onViewChanged once inflation finishes; it must run before
     * setAvailableLanguages for the resource limits to apply.
     */
    protected void afterView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP);
        mCantLine = getContext().getResources().getInteger(R.integer.flag_lines);
        mMaxFlagByLine = getContext().getResources().getInteger(R.integer.max_flags_by_line);
    }

    /**
     * Before setAvailableLanguages has run, setSelectedLanguage returns at once, so this call then
     * only stores the default for later.
     */
    public void setLanguageDefault(Language language) {
        this.mLanguageDefault = language;
        setSelectedLanguage(mLanguageDefault);
    }

    /**
     * Slots are rows times flags per row; when there are more languages than slots, one slot goes
     * to the more item. Example with one row of 4: six languages give three flags plus a more item
     * holding the last three, while four languages give four flags and no more item.
     */
    public void setAvailableLanguages(List<Language> languages) {
        int cantFlagsShow = mMaxFlagByLine * mCantLine;
        // keep one slot free for the "more" item when not everything fits
        if (languages.size() >cantFlagsShow){
            cantFlagsShow--;
        }

        mLanguageShow = new ArrayList<Language>();
        // Cleared so that setSelectedLanguage and onSelect see no hidden list when everything
        // fits.
        mLanguageHidden = null;
        mFlags = new ArrayList<FlagItemView>();

        if (languages.size() > cantFlagsShow) {
            // Both are subList views over the caller's list, so the set calls in onSelect write
            // through to it.
            mLanguageShow = languages.subList(0, cantFlagsShow);
            mLanguageHidden = languages.subList(cantFlagsShow, languages.size());
        } else {
            mLanguageShow = new ArrayList<Language>(languages);
        }
        removeAllViews();
        LinearLayout line = getNewLineLayout();
        // countByLine numbers the flag about to be placed; once it passes mMaxFlagByLine the full
        // row is attached and a new one begun, so with 4 per row the fifth flag opens row two.
        int countByLine = 1;
        for (int i = 0; i < mLanguageShow.size(); i++) {
            if (countByLine > mMaxFlagByLine) {
                addView(line);
                line = getNewLineLayout();
                countByLine = 1;
            }
            countByLine++;
            addFlag(line, mLanguageShow.get(i));
        }
        if (mLanguageHidden != null) {
            // The more item joins the last row, filling the slot reserved above.
            addFlagMore(line, mLanguageHidden);
        }
        addView(line);
        // With persistence the stored choice decides. Otherwise the default is passed on, and
        // setSelectedLanguage falls back to the first flag if the default is absent from the list.
        // With no default set, the first shown language is used.
        if (mShouldPersistState) {
            restoreState(languages);
        } else {
            if (!mFlags.isEmpty()) {
                Language language = (mLanguageDefault != null) ? mLanguageDefault : mLanguageShow.get(0);
                setSelectedLanguage(language);
            }
        }
    }

    private LinearLayout getNewLineLayout() {
        LinearLayout line = new LinearLayout(getContext());
        // The weight sum equals the row capacity and each child has weight 1, so a short last row
        // keeps the same flag width, centred.
        line.setWeightSum(mMaxFlagByLine);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_HORIZONTAL);
        return line;
    }

    private void addFlag(LinearLayout line, Language language) {
        FlagItemView view = FlagItemView_.build(getContext());
        view.setLanguage(language);
        view.setOnClickListener(this);
        mFlags.add(view);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
        line.addView(view,params);
    }

    private void addFlagMore(LinearLayout line, List<Language> languageList) {
        mMoreItemView = FlagsMoreItemView_.build(getContext());
        mMoreItemView.setSelectListener(this);
        mMoreItemView.setLanguages(languageList);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
        line.addView(mMoreItemView, params);
    }



    @Override
    public void onClick(View view) {
        // The tick moves before the index check; because mFlags and mLanguageShow share order, the
        // index maps the tapped flag to its language.
        showCorrectTick(view);
        int index = mFlags.indexOf(view);
        if (index > -1) {
            Language language = mLanguageShow.get(index);
            notifyLanguageSelected(language);
            if (mShouldPersistState) {
                persistState(language);
            }
        }
    }

    protected void persistState(Language language) {
        // Stores the enum name of the LanguageResourceMapper code, the same form restoreState
        // compares against.
        mPreferences.putString(DrabenexGamesPreferences.Preference.GAME_LOCALE, LanguageResourceMapper.getByCode(language).getCode().name());
    }

    protected void restoreState(List<Language> languages) {
        // Falls back to the default's name, or FlagUtils' default, when nothing is stored. Every
        // language is checked and the last match wins; no match leaves selected null, so the first
        // flag is chosen.
        String lang = mPreferences.getString(DrabenexGamesPreferences.Preference.GAME_LOCALE, (mLanguageDefault!=null)?mLanguageDefault.name():FlagUtils.getLanguageDefault());
        Language selected = null;
        for (Language language : languages) {
            LanguageResourceMapper languageResource = LanguageResourceMapper.getByCode(language);
            if (languageResource != null) {
                if (languageResource.getCode().name().compareTo(lang) == 0) {
                    selected = language;
                }
            }
        }
        setSelectedLanguage(selected);
    }

    private void setSelectedLanguage(Language language) {
        // Nothing is built before setAvailableLanguages, so earlier calls do nothing.
        if (mLanguageShow == null || mFlags == null) return;

        if (language != null) {
            if (mLanguageShow.contains(language)) {
                View flag = mFlags.get(mLanguageShow.indexOf(language));
                showCorrectTick(flag);
                notifyLanguageSelected(language);
            } else if (mLanguageHidden != null && mLanguageHidden.contains(language)) {
                // A hidden language goes through onSelect, which moves it into the last visible
                // slot.
                onSelect(language);
            } else {
                if (!mFlags.isEmpty()) {
                    notifyLanguageSelected(mLanguageShow.get(0));
                    showCorrectTick(mFlags.get(0));
                }
            }
        } else {
            if (!mFlags.isEmpty()) {
                notifyLanguageSelected(mLanguageShow.get(0));
                showCorrectTick(mFlags.get(0));
            }
        }
    }

    private void showCorrectTick(View flagSelect) {
        // Clears every tick first; a view that is not a FlagItemView, such as null, leaves none
        // shown.
        for (View view : mFlags) {
            FlagItemView flag = (FlagItemView) view;
            flag.hideTick();
        }
        if (flagSelect instanceof FlagItemView) {
            FlagItemView flaSelect = (FlagItemView) flagSelect;
            flaSelect.showTick();
        }
    }

    /**
     * Affects only views already built; call it after setAvailableLanguages, which creates mFlags.
     */
    public void setTextColor(int textColor) {
        for (FlagItemView flag : mFlags) {
            flag.setTextColor(textColor);
        }
        if (mMoreItemView != null) {
            mMoreItemView.setTextColor(textColor);
        }
    }

    @Override
    public void onSelect(Language language) {
        // Reached from the more item, or from setSelectedLanguage with a hidden language. The last
        // visible flag is relabelled to show the chosen language and ticked.
        if (mShouldPersistState) {
            persistState(language);
        }
        notifyLanguageSelected(language);
        if (!mFlags.isEmpty()) {
            mFlags.get(mFlags.size() - 1).setLanguage(language);
            showCorrectTick(mFlags.get(mFlags.size() - 1));
            // swap the chosen hidden language with the last shown one
            int indexInHidden = mLanguageHidden.indexOf(language);
            if (indexInHidden > -1) {
                mLanguageHidden.set(indexInHidden, mLanguageShow.get(mLanguageShow.size() - 1));
                mLanguageShow.set(mLanguageShow.size() - 1, language);
                mMoreItemView.setLanguages(mLanguageHidden);
            }
        }
    }

    private void notifyLanguageSelected(Language language) {
        if (mSelectListener != null) {
            mSelectListener.onSelectedFlag(language);
        }
    }

    /**
     * Set this before setAvailableLanguages; it decides whether the stored preference or the
     * default drives the first selection.
     */
    public void setPersistState(boolean persistState) {
        this.mShouldPersistState = persistState;
    }

    public void setLanguageSelectListener(OnLanguageSelectListener languageSelectListener) {
        this.mSelectListener = languageSelectListener;
    }

    public interface OnLanguageSelectListener {

        void onSelectedFlag(Language language);

    }
}
