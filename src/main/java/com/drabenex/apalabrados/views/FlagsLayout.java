/*
 * Language picker made of a fixed grid of flag slots plus a "more flags" popup.
 * setAvailableLanguages builds two lists of Flag and assigns the languages in order. The shown
 * grid slots end with a swappable change slot, and the hidden flags are listed in the popup. It
 * then restores the saved locale and places the tick. Picking a shown flag, or a hidden one
 * through replaceSelectedFlag (which swaps it into the change slot), updates alpha and label
 * colors, saves the locale in the games preferences and moves the tick to the selected flag's
 * column. setAvailableLanguages must run before any selection, since restore and refresh need the
 * lists and a selected flag.
 */
package com.drabenex.apalabrados.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.SoundPlayer_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.language.LanguageResourceMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class FlagsLayout extends LinearLayout {

    /**
     * Shown slots in grid order; the last element is always the change slot that hidden flags are
     * swapped into.
     */
    private List<Flag> flagsBeingShown;
    /**
     * Flags reachable from the popup; initially the first four own image views in the more-flags
     * strip and the rest have imageViewId 0.
     */
    private List<Flag> flagsHidden;

    private ImageView _tick;
    private ImageView _selectedFlag;
    private LinearLayout _flagLayout, _rowLayout;
    private String _selectedLocale;
    private Context ctx;
    private View llMoreFlags;

    private ImageView swapingFlagImage;
    private TextView swapingFlagName;
    private View swapingFlagLayout;

    private SoundPlayer mSoundPlayer;

    /**
     * Popup currently open, or null; a click on the more-flags area toggles it.
     */
    protected FlagsListLayout mFlagListWindow;

    public void setAvailableLanguages(List<String> availableLanguages){
        View completeFlagsLayout = findViewById(R.id.first_line_complete_flags);
        // Slots 03 to 06 are added only when the complete first line is visible, giving seven
        // shown slots instead of three.
        if(completeFlagsLayout != null && completeFlagsLayout.getVisibility() == View.VISIBLE){
            flagsBeingShown.add(new Flag(com.drabenex.chatxmpp.R.id.flag_03, com.drabenex.chatxmpp.R.id.flag_name_03, R.id.flag_03_layout));
            flagsBeingShown.add(new Flag(com.drabenex.chatxmpp.R.id.flag_04, com.drabenex.chatxmpp.R.id.flag_name_04, R.id.flag_04_layout));
            flagsBeingShown.add(new Flag(R.id.flag_05, R.id.flag_name_05, R.id.flag_05_layout));
            flagsBeingShown.add(new Flag(R.id.flag_06, R.id.flag_name_06, R.id.flag_06_layout));
        }
        flagsBeingShown.add(new Flag(com.drabenex.chatxmpp.R.id.flag_01, com.drabenex.chatxmpp.R.id.flag_name_01, R.id.flag_01_layout));
        flagsBeingShown.add(new Flag(com.drabenex.chatxmpp.R.id.flag_02, com.drabenex.chatxmpp.R.id.flag_name_02, R.id.flag_02_layout));
        flagsBeingShown.add(new Flag(R.id.flag_change, R.id.flag_name_change, R.id.flag_change_layout));


        flagsHidden.add(new Flag(com.drabenex.chatxmpp.R.id.flag_more_01, 0, 0));
        flagsHidden.add(new Flag(com.drabenex.chatxmpp.R.id.flag_more_02, 0, 0));
        flagsHidden.add(new Flag(com.drabenex.chatxmpp.R.id.flag_more_03, 0, 0));
        flagsHidden.add(new Flag(com.drabenex.chatxmpp.R.id.flag_more_04, 0, 0));

        // Adds view-less hidden entries so every language gets a Flag. For example, 12 languages
        // with 3 shown and 4 hidden slots adds 5. A negative difference adds none.
        int extraFlagsNeeded = availableLanguages.size() - (flagsHidden.size() + flagsBeingShown.size());
        for(int i = 0; i < extraFlagsNeeded; i++) flagsHidden.add(new Flag(0, 0, 0));

        int index;
        // index keeps its value after this loop, so the hidden flags continue with the next unused
        // language. With fewer languages than shown slots, the hidden loop assigns nothing.
        for(index = 0; index < flagsBeingShown.size(); index++) if(index < availableLanguages.size()){
            Flag f = flagsBeingShown.get(index);
            f.setLanguage(LanguageResourceMapper.getByCode(Language.get(availableLanguages.get(index))));
            setupFlag(flagsBeingShown.get(index), true);
        }

        for(int j = 0; j < flagsHidden.size(); j++) if(index < availableLanguages.size()){
            Flag f = flagsHidden.get(j);
            f.setLanguage(LanguageResourceMapper.getByCode(Language.get(availableLanguages.get(index++))));
            setupFlag(flagsHidden.get(j), false);
        }

        // restore runs after the languages are assigned, because setSelectedLocale finds flags by
        // their code.
        restore();
        refresh();
    }

    public FlagsLayout(Context context) {
        super(context);
        initialize(context);
    }

    public FlagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        TypedArray a = context.obtainStyledAttributes(attrs, com.drabenex.apalabrados.R.styleable.FlagsLayout);
        a.recycle();
    }

    private void initialize(Context c) {
        mSoundPlayer = SoundPlayer_.getInstance_(c);


        flagsBeingShown = new ArrayList<Flag>();
        flagsHidden = new ArrayList<Flag>();

        // Inflates the flag layout into this view, so the findViewById calls below search its
        // children.
        inflate(c, R.layout.flagslayout, this);
        ctx = c;

        swapingFlagImage = (ImageView) findViewById(R.id.flag_change);
        swapingFlagName = (TextView) findViewById(R.id.flag_name_change);

        swapingFlagLayout = findViewById(R.id.flag_change_layout);

        // me keeps this view for the click listener, where this would mean the anonymous listener.
        FlagsLayout me = this;

        llMoreFlags = findViewById(com.drabenex.chatxmpp.R.id.ll_more_flags);
        llMoreFlags.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFlagListWindow != null){
                    mFlagListWindow.dismiss();
                    mFlagListWindow = null;
                    return;
                }else{
                    // The popup gets the live flagsHidden list, so later swaps change the objects
                    // it shows.
                    mFlagListWindow = new FlagsListLayout(ctx, v, me, flagsHidden);
                    mFlagListWindow.show();
                }
            }
        });

        _tick = (ImageView) findViewById(R.id.tick);

        // refresh needs measured sizes, so it runs once after the first layout pass, and the
        // listener removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                CompatibilityHelper.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
                refresh();
            }
        });
    }

    public void setContext(Context context) {
        ctx = context;
    }

    private void setupFlag(Flag f, boolean useClicks) {
        // Entries without a view are skipped; their language stays stored in the Flag for the
        // popup list.
        if(f.imageViewId == 0) return;

        ImageView flagImage = (ImageView) findViewById(f.imageViewId);
        if (f.textResourceId != 0) {
            TextView label = (TextView) findViewById(f.textResourceId);
            label.setText(f.textResourceString);
            label.setTextColor(getResources().getColor(R.color.light_gray));

        }
        flagImage.setImageResource(f.flagResourceId);
        // Unselected flags are dimmed to alpha 120; setSelectedLocale raises the chosen one to
        // 255.
        CompatibilityHelper.setAlpha(flagImage, 120);

        if(useClicks){
            // Only shown slots with a layout id get a click handler. It reads the code from the
            // view tag, so a later setTag on the change slot changes which language that slot
            // selects.
            if(f.layoutResourceId > 0){
                View layout = findViewById(f.layoutResourceId);
                layout.setTag(f.code);
                layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        mSoundPlayer.playLanguageSelect();

                        setSelectedLocale((String) v.getTag());
                        persist();
                        refresh();
                    }
                });
            }
        }
    }

    private void restore() {

        DrabenexGamesPreferences preferences = DrabenexGamesPreferences_.getInstance_(getContext());
        Locale currentLocal = Locale.getDefault();

        // The device locale is mapped to a Language name. For example, en_GB becomes EN_UK and
        // pt_BR becomes PT_BR, while other pairs keep just the upper-cased language, such as ES.
        String defaultLang = currentLocal.getLanguage().toUpperCase();
        String defaultCountry = currentLocal.getCountry().toUpperCase();
        String gbCountry = Locale.UK.getCountry();

        if(defaultLang.equals(Language.EN.name())){
            if(defaultCountry.equals(gbCountry)){
                defaultLang = Language.EN_UK.name();
            }
        }else {
            if(defaultLang.equals(Language.PT.name())){
                if(defaultCountry.equals("BR")){
                    defaultLang = Language.PT_BR.name();
                }
            }
        }
        // A saved GAME_LOCALE takes precedence over the device default.
        defaultLang = preferences.getString(DrabenexGamesPreferences.Preference.GAME_LOCALE, defaultLang);
        setSelectedLocale(defaultLang);
    }

    private void persist() {
        DrabenexGamesPreferences preferences = DrabenexGamesPreferences_.getInstance_(getContext());
        preferences.putString(DrabenexGamesPreferences.Preference.GAME_LOCALE, _selectedLocale);
    }

    private void updateSelectedFlagItem(View view, int top, int left) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    public void refresh() {
        // The tick goes at three fifths of the selected flag's column width and at the row's top.
        // For example, a column at left 200 that is 100 wide puts it at 260.
        int flagLayoutXOffset = _flagLayout.getLeft() + ((_flagLayout.getWidth() * 3) / 5);
        updateSelectedFlagItem(_tick, _rowLayout.getTop(), flagLayoutXOffset);
    }

    private void setSelectedLocale(String locale) {
        // Before switching, the previous selection's label goes back to light gray and its image
        // back to alpha 120.
        Flag selectedColor = getFlagByLanguage(getSelectedLocale());
        if (selectedColor.textResourceId != 0){
            ((TextView) findViewById(selectedColor.textResourceId)).setTextColor(getResources().getColor(R.color.light_gray));
        }

        if(_selectedFlag != null)CompatibilityHelper.setAlpha(_selectedFlag,(float) 120);
        _selectedLocale = locale;

        // When Language.get returns null, the code falls back to EN and flag_01 without looking at
        // the lists.
        Language lang = Language.get(locale, false);
        if(lang == null){
            _selectedLocale = Language.EN.name();
            _selectedFlag = (ImageView) findViewById(com.drabenex.chatxmpp.R.id.flag_01);
        }else{
            // A hidden language is first swapped into the change slot. replaceSelectedFlag calls
            // back into this method with the same code, which is then found among the shown flags.
            int pos = getPositionHiddenFlag(locale);
            if(pos != -1){
                replaceSelectedFlag(pos);
            }else{
                Flag f = getFlagByLanguage(locale);
                _selectedFlag = (ImageView) findViewById(f.imageViewId);
            }
        }

        // refresh takes the tick position from the selected image's parent column and that
        // column's parent row, so each flag image must sit in a LinearLayout inside a LinearLayout
        // row.
        _flagLayout = (LinearLayout) _selectedFlag.getParent();
        _rowLayout = (LinearLayout) _flagLayout.getParent();
        CompatibilityHelper.setAlpha(_selectedFlag, (float) 255);
        ((TextView) findViewById(getFlagByLanguage(getSelectedLocale()).textResourceId)).setTextColor(getResources().getColor(com.drabenex.gamescommon.R.color.gray));
    }

    private Flag getFlagByLanguage(String locale) {
        for(Flag f : flagsBeingShown) if(f.code.equals(locale)) return f;
        // An unmatched code falls back to the first shown flag.
        return flagsBeingShown.get(0);
    }

    public String getSelectedLocale() {
        return _selectedLocale;
    }

    public int getPositionHiddenFlag(String locale){
        for(int i = 0; i < flagsHidden.size(); i++){
            Flag f = flagsHidden.get(i);
            if(f.code != null && f.code.equals(locale)) return i;
        }
        return -1;
    }
    public void replaceSelectedFlag(int hiddenFlagIndex){

        // Swap: the change slot's old flag moves into the hidden list, taking the hidden flag's
        // image view and dropping its label. The hidden flag takes over the change slot's view
        // ids.
        Flag hiddenFlag = flagsHidden.get(hiddenFlagIndex);
        Flag selected = flagsBeingShown.get(flagsBeingShown.size() - 1);

        selected.imageViewId = hiddenFlag.imageViewId;
        selected.textResourceId = 0;

        hiddenFlag.imageViewId = R.id.flag_change;
        hiddenFlag.textResourceId = R.id.flag_name_change;
        hiddenFlag.layoutResourceId = R.id.flag_change_layout;

        flagsBeingShown.set(flagsBeingShown.size() - 1, hiddenFlag);
        flagsHidden.set(hiddenFlagIndex, selected);

        // The change slot's image, tag and name now show the swapped-in language, and
        // setSelectedLocale below reads that tag.
        swapingFlagImage.setImageResource(hiddenFlag.flagResourceId);
        swapingFlagLayout.setTag(hiddenFlag.code);
        swapingFlagName.setText(hiddenFlag.textResourceString);

        mSoundPlayer.playLanguageSelect();

        setSelectedLocale((String) swapingFlagLayout.getTag());
        persist();
        refresh();

        // The popup's adapter gets the updated list and the popup closes; the field is cleared so
        // the next click opens a fresh popup.
        if(mFlagListWindow != null){
            mFlagListWindow.updateFlagList(flagsHidden);
            mFlagListWindow.dismiss();
            mFlagListWindow = null;
        }

        // Redraws hidden flags that own views, so the flag that left the change slot appears in
        // the more-flags strip if it took one of those image views.
        for(Flag f : flagsHidden){
            setupFlag(f, false);
        }
    }
}
