/*
 * Panel for starting a game against one opponent. init reads the last game type from preferences,
 * shows turn times from the stored classic and fast configs, selects the matching mode and loads
 * the language flags. The two mode buttons act as a toggle whose choice is saved under
 * "game_type". Play posts a new game on a background task with that type, the preferred language
 * and the opponent id, logs analytics and passes the game to the host through Callbacks.
 */
package com.drabenex.apalabrados.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.TimeUtils;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.GameCreatedEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.PostNewGameDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApiErrorCodes;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.views.FlagsLayout;
import com.drabenex.apalabrados.views.GameModeButton;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.GameLanguagesManager;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.newui.BaseMiniNewGameFragment;
import com.drabenex.tools.api.exception.BaseAPIException;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MiniNewGameFragment extends BaseMiniNewGameFragment<MiniNewGameFragment.Callbacks> {

    protected ApalabradosDataSource mDataSource;
    protected DtoPersistanceManager dtoPersistanceManager;
    protected GameLanguagesManager languagesManager;

    protected DrabenexGamesPreferences mPreferences;
    protected ApalabradosAnalyticsManager mAnalyticsManager;
    protected GameLanguagesManager mGameLanguagesManager;
    protected AnalyticsLogger mAnalyticsLogger;
    /**
     * Set by the builder; it is passed to onGameCreated both as its first argument, negated, and
     * as its last.
     */
    protected boolean mRematch;

    protected FlagsLayout flagsLayout;
    
    protected GameModeButton normalModeButton;
    
    protected ImageView normalModeButtonTick;
    protected GameModeButton fastModeButton;
    protected ImageView fastModeButtonTick;
    protected CustomFontTextView detailModeText;
    
    /**
     * Cached by init and reused by selectFastMode, while the classic config is read from storage
     * on every selectNormalMode call.
     */
    private GameConfigDTO fastGamesConfig;
    
    public static MiniNewGameFragment newFragment(UserDTO userDTO, boolean rematch) {
        // The builder stores the opponent in mOpponent, which is later used for its id and name.
        return MiniNewGameFragment_.builder().mOpponent(userDTO).mRematch(rematch).build();
    }

    public static MiniNewGameFragment newFragment(UserDTO userDTO) {
        return MiniNewGameFragment_.builder().mOpponent(userDTO).mRematch(false).build();
    }
       

    /**
     * Needs the views and managers in place; the mode listeners are attached only here, so the
     * buttons do nothing until it runs.
     */
    protected void init() {
        normalModeButton.setOnClickListener(modeButtonClickListener);
        fastModeButton.setOnClickListener(modeButtonClickListener);
         
        // Any stored value other than FAST, in any letter case, falls back to normal mode.
        String lastTypeSelected = mPreferences.getString("game_type", "NORMAL");

        fastGamesConfig = dtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
        // The turn time is shown on a button only when its config has been stored.
        if (fastGamesConfig != null) {
            fastModeButton.setExpirationTime(fastGamesConfig.getTurnTime());
        }
        
        GameConfigDTO classicGamesConfig = dtoPersistanceManager.getDto("classicGameConfig", GameConfigDTO.class);
        if (classicGamesConfig != null) {
            normalModeButton.setExpirationTime(classicGamesConfig.getTurnTime());
        }
        
        if (lastTypeSelected.equalsIgnoreCase("FAST")) {
            fastModeButton.setSelected(true);
            normalModeButton.setSelected(false);
            selectFastMode();
        } else {
            normalModeButton.setSelected(true);
            fastModeButton.setSelected(false);
            selectNormalMode();
        }
        
        flagsLayout.setContext(getActivity());
        // The listener removes itself after the first layout pass, so refresh runs once, when
        // flagsLayout has its measured size.
        flagsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                flagsLayout.refresh();

                CompatibilityHelper.removeOnGlobalLayoutListener(flagsLayout.getViewTreeObserver(), this);

            }
        });
        flagsLayout.setAvailableLanguages(languagesManager.getAvailableLanguages());

    }

    private View.OnClickListener modeButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // init leaves exactly one button selected, so flipping both keeps exactly one
            // selected: if normal was on, fast becomes the only selected one. Because the selected
            // button is also disabled, only the other one can be clicked.
            normalModeButton.setSelected(!normalModeButton.isSelected());
            fastModeButton.setSelected(!fastModeButton.isSelected());
            
            if (normalModeButton.isSelected()) {
                selectNormalMode();
            } else {
                selectFastMode();
            }
            
            // The saved type is read by the next init and by miniNewGamePlayButtonClicked.
            if (fastModeButton.isSelected()) {
                mPreferences.putString("game_type", "FAST");
            } else {
                mPreferences.putString("game_type", "NORMAL");
            }
            
        }
        
    };
    
    @Override
    public List<Integer> getDefaultCover() {
        return Arrays.asList(R.drawable.profile_img);
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {

            @Override
            public void onCloseMiniNewGameFragment() {
            }

            @Override
            public void onGameCreationSuccess(Game gameData) {
            }

        };
    }

    private void selectNormalMode () {
        // Disabling the chosen button stops it from being toggled off by a second click.
        fastModeButton.setEnabled(true);
        normalModeButton.setEnabled(false);
        normalModeButtonTick.setVisibility(View.VISIBLE);
        fastModeButtonTick.setVisibility(View.INVISIBLE);
        GameConfigDTO config = dtoPersistanceManager.getDto("classicGameConfig", GameConfigDTO.class);
        // Without a stored config, only the upper-cased mode name is shown.
        if (config == null) {
            detailModeText.setText(getString(R.string.game_mode_classic).toUpperCase(Locale.US));
            return;
        }
        // The turn time appears as a single value and unit from TimeUtils, inserted into the mode
        // description after the upper-cased mode name.
        String expirationTimeRound = TimeUtils.getLargestTimeValue(config.getTurnTime()) + " " + TimeUtils.getLargestTimeUnit(config.getTurnTime(), getResources());
        String gameMode = getString(R.string.game_mode_classic).toUpperCase(Locale.US) + ": " + String.format(getString(R.string.game_mode_description), expirationTimeRound);
        detailModeText.setText(gameMode);
    }
    
    private void selectFastMode () {
        fastModeButton.setEnabled(false);
        normalModeButton.setEnabled(true);
        fastModeButtonTick.setVisibility(View.VISIBLE);
        normalModeButtonTick.setVisibility(View.INVISIBLE);
        // Uses the config cached by init, so a fast config stored after init is not picked up
        // here.
        if (fastGamesConfig == null) {
            detailModeText.setText(getString(R.string.game_mode_fast).toUpperCase(Locale.US));
            return;
        }
        String expirationTimeRound = TimeUtils.getLargestTimeValue(fastGamesConfig.getTurnTime()) + " " + TimeUtils.getLargestTimeUnit(fastGamesConfig.getTurnTime(), getResources());
        String gameMode = getString(R.string.game_mode_fast).toUpperCase(Locale.US) + ": " + String.format(getString(R.string.game_mode_description), expirationTimeRound);
        detailModeText.setText(gameMode);
    }
    
    public void miniNewGameCloseButtonClicked() {
        mCallbacks.onCloseMiniNewGameFragment();
    }

    public void miniNewGamePlayButtonClicked() {

        // Loading text shown by the task's progress dialog while the request runs.
        String loading = this.getResources().getString(com.drabenex.chatxmpp.R.string.loading);
        new AuthDialogErrorManagedAsyncTask<MiniNewGameFragment, Game>(loading) {
        	
            @Override
            public Game doInBackground() throws Exception {
                PostNewGameDTO dto = new PostNewGameDTO();
                
                // The game language comes from preferences, falling back to the default language's
                // enum name.
                dto.setLanguage(mPreferences.getString(DrabenexGamesPreferences.Preference.GAME_LOCALE, Language.DEFAULT_LANGUAGE.name()));                
                dto.getOpponent().setId(mOpponent.getId());
                dto.setSmart_ready(false);
                // Uses the same "game_type" value that the mode buttons wrote.
                dto.setType(mPreferences.getString("game_type", "NORMAL"));
                
                // Runs off the main thread; any exception it throws is routed to onException
                // instead of onPostExecute.
                GameDTO gameDTO = mDataSource.postNewGame(dto);
                Game game = new Game(gameDTO);
                
                if (game != null) {
                    // Analytics are recorded inside the background step, before the result returns
                    // to the UI thread.
                    mAnalyticsManager.onGameCreated(!mRematch, dto.getLanguage(), dto.getType(), mRematch);
                    GameCreatedEvent analyticsEvent = new GameCreatedEvent(game.isFastGame() ? GameCreatedEvent.EVENT_ID_FAST : GameCreatedEvent.EVENT_ID);
                    analyticsEvent.setLanguage(game.getLanguage());
                    analyticsEvent.setOpponent(GameCreatedEvent.OPPONENT_PROFILE);
                    mAnalyticsLogger.tagEvent(analyticsEvent);

                }
                
                return game;
            }

            @Override
            protected void onException(MiniNewGameFragment mFragment, Exception e) {
                // A rejected invite shows the friends-only dialog for the opponent and switches off the
                // generic error. super.onException still runs afterwards.
                if (e instanceof BaseAPIException && ((BaseAPIException) e).getCode() == ApiErrorCodes.ERROR_REJECTED_INVITE) {
                    // Open dialog with the message
                    AcceptDialogFragment
                            .newFragment(
                                    MiniNewGameFragment.this.getResources().getString(R.string.opponent_plays_with_friends_only_title),
                                    MiniNewGameFragment.this.getResources().getString(R.string.opponent_plays_with_friends_only_desc,
                                            mOpponent.getName()),
                                    MiniNewGameFragment.this.getResources().getString(com.facebook.ads.R.string.accept), null)
                            .show(MiniNewGameFragment.this.getFragmentManager(), "new_app_user_dialog");
                    setShowError(false);
                }
                super.onException(mFragment, e);
            }

            @Override
            protected void onPostExecute(MiniNewGameFragment fragment, Game game) {
                // The superclass step runs first, then the host receives the created game.
                super.onPostExecute(fragment, game);
                mCallbacks.onGameCreationSuccess(game);
            }
        }.execute(this);
    }

    public interface Callbacks {
        void onCloseMiniNewGameFragment();

        void onGameCreationSuccess(Game game);
    }

}
