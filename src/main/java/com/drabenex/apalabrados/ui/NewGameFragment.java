/*
 * Lets the player choose the game speed (classic or fast), a language, and whether to play a
 * friend or a random opponent, then reports the choice through Callbacks.onGameStart. The speed
 * and opponent choices are saved in preferences as "game_type" and "random_opponent_selected", and
 * initView restores them. Turn times come from the game configs stored as "classicGameConfig" and
 * "fastGameConfig". Views and services are assigned by the NewGameFragment_ subclass, which binds
 * the views before it calls initView.
 */
package com.drabenex.apalabrados.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.TimeUtils;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.FlagsLayout;
import com.drabenex.apalabrados.views.GameModeButton;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.tools.navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Locale;

public class NewGameFragment extends NavigationFragment<NewGameFragment.Callbacks> {
    protected DrabenexGamesPreferences mPreferences;

    protected ImageView normalModeButtonTick;

    protected ImageView fastModeButtonTick;

    protected TextView gameModeDescription;

    protected GameModeButton normalModeButton;

    protected GameModeButton fastModeButton;

    FlagsLayout flagsLayout;

    ImageView friendTick;

    ImageView randomTick;

    LinearLayout friendButton;

    LinearLayout randomButton;

    protected DtoPersistanceManager dtoPersistanceManager;
    protected SoundPlayer mSoundPlayer;

    protected ArrayList<String> languages;


    /**
     * Read in initView; selectFastMode reads the stored fast config again instead of using this
     * field.
     */
    private GameConfigDTO fastGamesConfig;

    /**
     * Implemented by the host activity. The language is the locale currently selected in the flags
     * layout.
     */
    public interface Callbacks {
        public void onGameStart(String language, boolean randomOpponent, boolean isGameFastMode);
    }

    public static Fragment getNewGameFragment(ArrayList<String> languages) {
        return NewGameFragment_.builder().languages(languages).build();
    }

    @Override
    public Callbacks getDummyCallbacks() {

        // Callbacks that ignore the start request.
        return new Callbacks() {

            @Override
            public void onGameStart(String language, boolean randomOpponent, boolean isGameFastMode) {
            }
        };
    }

    /**
     * Runs after the views are bound. A missing config leaves its button without a turn time. The
     * stored game type is compared case-insensitively, so any value other than FAST, including the
     * NORMAL default, selects classic mode.
     */
    protected void initView() {
        // The turn time labels come from the stored game configurations
        GameConfigDTO gameConfig = dtoPersistanceManager.getDto("classicGameConfig", GameConfigDTO.class);
        if (gameConfig != null) {
            normalModeButton.setExpirationTime(gameConfig.getTurnTime());
        }

        fastGamesConfig = dtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
        if (fastGamesConfig != null) {
            fastModeButton.setExpirationTime(fastGamesConfig.getTurnTime());
        }

        // if user selected fast mode in previous game empower fast mode button
        if(mPreferences.getString("game_type", "NORMAL").equalsIgnoreCase("FAST")) {
            fastModeButton.setSelected(true);
            normalModeButton.setSelected(false);
            selectFastMode();
        } else {
            normalModeButton.setSelected(true);
            fastModeButton.setSelected(false);
            selectNormalMode();
        }

        flagsLayout.setAvailableLanguages(languages);

        // When nothing is stored, the friend option is selected. Both select methods write the
        // preference back.
        if (!mPreferences.getBoolean("random_opponent_selected", false))
            selectFindByUsernameButton();
        else
            selectFindRandomOpponentButton();
    }

    /**
     * Called by the activity when its window gains or loses focus; the flags are redrawn only when
     * focus returns.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            flagsLayout.refresh();
        }
    }

    /**
     * The two mode buttons always hold opposite selected states, so flipping both swaps the mode.
     * The newly selected button is then disabled, which leaves only the other one clickable.
     */
    void modeButtonClickListener() {
        normalModeButton.setSelected(!normalModeButton.isSelected());
        fastModeButton.setSelected(!fastModeButton.isSelected());

        if(normalModeButton.isSelected())
            selectNormalMode();
        else
            selectFastMode();

        if(fastModeButton.isSelected())
            mPreferences.putString("game_type","FAST");
        else
            mPreferences.putString("game_type","NORMAL");


        mSoundPlayer.playGameTypeSelect();
    }

    private void selectNormalMode() {
        fastModeButton.setEnabled(true);
        normalModeButton.setEnabled(false);
        normalModeButtonTick.setVisibility(View.VISIBLE);
        fastModeButtonTick.setVisibility(View.INVISIBLE);

        GameConfigDTO gameConfig = dtoPersistanceManager.getDto("classicGameConfig", GameConfigDTO.class);
        if (gameConfig != null) {
            // The turn time is shown in its largest unit, as a value then a unit name, inside the
            // game_mode_description format. The mode name is upper-cased with Locale.US so the
            // device language cannot change its letters.
            String time = TimeUtils.getLargestTimeValue(gameConfig.getTurnTime()) + " " + TimeUtils.getLargestTimeUnit(gameConfig.getTurnTime(), getResources());
            String detailText = getString(R.string.game_mode_classic).toUpperCase(Locale.US) + ": " + String.format(getString(R.string.game_mode_description), time);
            gameModeDescription.setText(detailText);
        }
    }

    private void selectFastMode() {
        fastModeButton.setEnabled(false);
        normalModeButton.setEnabled(true);
        fastModeButtonTick.setVisibility(View.VISIBLE);
        normalModeButtonTick.setVisibility(View.INVISIBLE);

        GameConfigDTO gameConfig = dtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
        if (gameConfig != null) {
            String time = TimeUtils.getLargestTimeValue(gameConfig.getTurnTime()) + " " + TimeUtils.getLargestTimeUnit(gameConfig.getTurnTime(), getResources());
            String detailText = getString(R.string.game_mode_fast).toUpperCase(Locale.US) + ": " + String.format(getString(R.string.game_mode_description), time);
            gameModeDescription.setText(detailText);
        }
    }

    protected void friendButtonClicked() {
        // The selection sound plays only when the option actually changes; the select call runs
        // either way.
        if (!friendButton.isSelected()) {
            mSoundPlayer.playGameTypeSelect();
        }
        selectFindByUsernameButton();
    }

    protected void randomButtonClicked() {
        if (!randomButton.isSelected()) {
            mSoundPlayer.playGameTypeSelect();
        }
        selectFindRandomOpponentButton();
    }

    protected void newGameButtonClicked() {
        mSoundPlayer.playButtonClick();
        // Sends the selected locale, whether random is chosen and whether fast is chosen; the
        // activity decides what happens next.
        mCallbacks.onGameStart(flagsLayout.getSelectedLocale(), randomButton.isSelected(), fastModeButton.isSelected());
    }

    public void selectFindByUsernameButton() {
        // Selecting one opponent option clears the other and saves the choice, so the next visit
        // starts with it.
        friendButton.setSelected(true);
        randomButton.setSelected(false);
        friendTick.setVisibility(View.VISIBLE);
        randomTick.setVisibility(View.GONE);
        mPreferences.putBoolean("random_opponent_selected", false);
    }

    public void selectFindRandomOpponentButton() {
        friendButton.setSelected(false);
        randomButton.setSelected(true);
        friendTick.setVisibility(View.GONE);
        randomTick.setVisibility(View.VISIBLE);
        mPreferences.putBoolean("random_opponent_selected", true);
    }
}
