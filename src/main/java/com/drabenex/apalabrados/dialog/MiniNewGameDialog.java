/*
 * Shows a small dialog for starting a game against one given player, letting the user pick normal
 * or fast mode and showing that player's name and icon. onCreateView binds the views, reads stored
 * turn times for each mode and restores the last chosen mode from preferences. The play button
 * runs playGame, which posts the new game in the background using the stored language and mode,
 * then hands the result to a target fragment implementing IMiniNewGameCallback or, without one,
 * reopens the dashboard with the new game id.
 */
package com.drabenex.apalabrados.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.drabenex.R;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.analyticsevent.GameCreatedEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.PostNewGameDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApiErrorCodes;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.ui.DashboardActivity;
import com.drabenex.apalabrados.views.FlagsLayout;
import com.drabenex.apalabrados.views.GameModeButton;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.GameLanguagesManager;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.api.exception.BaseAPIException;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;
import com.drabenex.tools.widgetv2.CustomFontButton;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class MiniNewGameDialog extends BaseDialogFragment {

	protected FlagsLayout flagsLayout;
	protected GameModeButton normalModeButton;
	protected GameModeButton fastModeButton;
	protected CustomFontButton btnPlay;
	protected ImageButton btnClose;
	private UserIconPopulator mUserIconPopulator;

	protected ImageView normalModeButtonTick;
	protected ImageView fastModeButtonTick;

	protected ViewSwitcher userIcon;

	public static final String AVAILABLE_LANGUAGUES_KEY = "available_languages";

	/**
	 * Opponent to challenge; fillPlayerInfo and playGame read it without a null check, so
	 * newFragment must be given a player.
	 */
	@FragmentArg
	protected UserDTO mPlayer;

	@Bean
	ApalabradosDataSource mDataSource;

	@Bean
	DrabenexGamesPreferences mPreferences;

	@Bean
	DtoPersistanceManager dtoPersistanceManager;

	@Bean
	GameLanguagesManager mGameLanguagesManager;

	@Bean
	AnalyticsLogger mAnalyticsLogger;

	protected CustomFontTextView txtName;
	protected CustomFontTextView txtUsername;
	protected CustomFontTextView txtLocation;
	protected CustomFontTextView txtKm;
	protected CustomFontTextView txtAge;

	@SuppressWarnings("unchecked")
	public static MiniNewGameDialog newFragment(final UserDTO player){
		return MiniNewGameDialog_.builder().mPlayer(player).build();
	}

	/**
	 * Implemented by a target fragment that wants the created game back instead of the default
	 * jump to the dashboard; onFail is called on any exception from the game request.
	 */
	public interface IMiniNewGameCallback {
		void onSuccess(Game game);
		void  onFail();
	}

	private List<String> available_languages;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.mini_new_game, container);

		flagsLayout = (FlagsLayout) view.findViewById(R.id.mngflagslayout);
		normalModeButton = (GameModeButton) view.findViewById(R.id.mini_new_game_normal_mode_button);
		fastModeButton = (GameModeButton) view.findViewById(R.id.mini_new_game_fast_mode_button);
		btnPlay = (CustomFontButton) view.findViewById(R.id.mini_play);
		btnClose = (ImageButton) view.findViewById(R.id.mini_close);
		normalModeButtonTick = (ImageView) view.findViewById(R.id.mini_new_game_normal_mode_button_tick);
		fastModeButtonTick = (ImageView) view.findViewById(R.id.mini_new_game_fast_mode_button_tick);

		userIcon = ((ViewSwitcher) view.findViewById(R.id.mng_user_icon));

		txtName = (CustomFontTextView) view.findViewById(R.id.mini_game_name);
		txtUsername = (CustomFontTextView) view.findViewById(R.id.mini_game_username);
		txtLocation = (CustomFontTextView) view.findViewById(R.id.mini_game_location);
		txtKm = (CustomFontTextView) view.findViewById(R.id.mini_game_km);
		txtAge = (CustomFontTextView) view.findViewById(R.id.mini_game_age);

		getDialog().setCanceledOnTouchOutside(true);

		mUserIconPopulator = new UserIconPopulator();

		// Turn times come from cached configs; if either config was never stored,
		// setExpirationTime is not called for that button.
		final GameConfigDTO normalGamesConfig = dtoPersistanceManager.getDto("classicGameConfig", GameConfigDTO.class);
		if (normalGamesConfig != null)
			normalModeButton.setExpirationTime(normalGamesConfig.getTurnTime());

		final GameConfigDTO fastGamesConfig = dtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
		if (fastGamesConfig != null)
			fastModeButton.setExpirationTime(fastGamesConfig.getTurnTime());

		flagsLayout.setContext(getActivity());
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				playGame();
			}

		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dismiss();
			}

		});

		// Shared by both mode buttons: flipping both selected states swaps them, because exactly
		// one is selected from the start. The selected button is also disabled, so a click only
		// comes from the other one. Example: normal is selected and the user taps fast; normal
		// becomes unselected, fast selected, selectFastMode runs and FAST is stored.
		final View.OnClickListener modeButtonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				normalModeButton.setSelected(!normalModeButton.isSelected());
				fastModeButton.setSelected(!fastModeButton.isSelected());

				if (normalModeButton.isSelected()) {
					selectNormalMode();
				} else {
					selectFastMode();
				}

				// The stored value is what playGame later sends as the game type, so it is
				// rewritten on every switch.
				if (fastModeButton.isSelected()) {
					mPreferences.putString("game_type", "FAST");
				} else {
					mPreferences.putString("game_type", "NORMAL");
				}

				Media.getSoundPlayer().playGameTypeSelect();

			}

		};

		normalModeButton.setOnClickListener(modeButtonClickListener);
		fastModeButton.setOnClickListener(modeButtonClickListener);

		// Set game type button
		if (mPreferences.getString("game_type", "NORMAL").equalsIgnoreCase("FAST")) {
			// A stored FAST in any letter case selects fast mode; any other value, or none, falls
			// back to normal.
			fastModeButton.setSelected(true);
			normalModeButton.setSelected(false);
			selectFastMode();
		} else {
			normalModeButton.setSelected(true);
			fastModeButton.setSelected(false);
			selectNormalMode();
		}

		getLanguages();

		fillPlayerInfo();

		mUserIconPopulator.displayIconImage(userIcon, mPlayer);

		// FlagsLayout refreshes once after the first layout pass, then removes the listener so
		// later layouts don't rerun it; API 16 renamed the removal method, hence the version
		// branch.
		final ViewTreeObserver vto = flagsLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				flagsLayout.refresh();
				if (Build.VERSION.SDK_INT >= 16) {
					flagsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					flagsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		return view;
	}

	private void fillPlayerInfo() {
		txtName.setText(mPlayer.getName());
		// A name starting with "@" leaves the username field untouched; otherwise the visible
		// username is shown.
		if (!mPlayer.getName().substring(0, 1).equals("@")) {
			txtUsername.setText(mPlayer.getVisibleUsername());
		}
	}

	/**
	 * The chosen mode's button is disabled, ticked and given white text, the other enabled with
	 * darker text; selectFastMode mirrors this.
	 */
	private void selectNormalMode() {

		fastModeButton.setEnabled(true);
		normalModeButton.setEnabled(false);
		normalModeButtonTick.setVisibility(View.VISIBLE);
		fastModeButtonTick.setVisibility(View.INVISIBLE);

		fastModeButton.setModeTextColor(getResources().getColor(R.color.cream_darker));
		normalModeButton.setModeTextColor(getResources().getColor(R.color.white));

	}

	private void selectFastMode() {

		fastModeButton.setEnabled(false);
		normalModeButton.setEnabled(true);
		fastModeButtonTick.setVisibility(View.VISIBLE);
		normalModeButtonTick.setVisibility(View.INVISIBLE);

		fastModeButton.setModeTextColor(getResources().getColor(R.color.white));
		normalModeButton.setModeTextColor(getResources().getColor(R.color.cream_darker));

	}

	/**
	 * The list is kept in available_languages as well as handed to the flags view.
	 */
	private void getLanguages() {

		available_languages = mGameLanguagesManager.getAvailableLanguages();

		flagsLayout.setAvailableLanguages(available_languages);

	}

	/**
	 * Runs the creation request on the task's background thread behind a loading dialog;
	 * execute(this) makes this dialog the host passed to the callbacks.
	 */
	private void playGame() {

		String loadingText = getResources().getString(R.string.loading);

		new AuthDialogErrorManagedAsyncTask<MiniNewGameDialog, Game>(loadingText) {

			@Override
			public Game doInBackground() throws Exception {

				// Every request value comes from preferences or mPlayer: the language falls back
				// to the default language's name and the type to NORMAL, matching what the mode
				// buttons store.
				final PostNewGameDTO gameDTO = new PostNewGameDTO();

				// Language
				gameDTO.setLanguage(mPreferences.getString(DrabenexGamesPreferences.Preference.GAME_LOCALE, Language.DEFAULT_LANGUAGE.name()));

				// Opponent
				gameDTO.getOpponent().setId(mPlayer.getId());

				// smart ready
				gameDTO.setSmart_ready(false);

				// Type of game ("NORMAL" or "FAST")
				gameDTO.setType(mPreferences.getString("game_type", "NORMAL"));

				// Create the new game
				final GameDTO g = mDataSource.postNewGame(gameDTO);

				Game game = new Game(g);
				if (game != null) {
					// The analytics event id depends on whether the created game is fast, and the
					// opponent source is always recorded as a profile.
					final GameCreatedEvent gameCreatedEvent = new GameCreatedEvent(game.isFastGame() ? GameCreatedEvent.EVENT_ID_FAST : GameCreatedEvent.EVENT_ID);
					gameCreatedEvent.setLanguage(game.getLanguage());
					gameCreatedEvent.setOpponent(GameCreatedEvent.OPPONENT_PROFILE);
					mAnalyticsLogger.tagEvent(gameCreatedEvent);
				}

				return game;

			}

			@Override
			protected void onException(final MiniNewGameDialog currentHost, final Exception exception) {
				// The target fragment hears of the failure before any error dialog appears.
				if (getTargetFragment() instanceof IMiniNewGameCallback) {
					((IMiniNewGameCallback) getTargetFragment()).onFail();
				}

				// A rejected invite (code 406) gets its own dialog naming the opponent, and
				// setShowError(false) turns off the task's generic error display for this case
				// before super.onException runs.
				if (exception instanceof BaseAPIException && ((BaseAPIException) exception).getCode() == ApiErrorCodes.ERROR_REJECTED_INVITE) {
					final AcceptDialogFragment dialog = AcceptDialogFragment.newFragment(getResources().getString(
							R.string.opponent_plays_with_friends_only_title), getResources().getString(R.string.opponent_plays_with_friends_only_desc,
							mPlayer.getName()), getResources().getString(R.string.accept), null);
					dialog.show(getFragmentManager(), "new_app_user_dialog");
					setShowError(false);
				}

				super.onException(currentHost, exception);
			}

			@Override
			protected void onPostExecute(final MiniNewGameDialog currentHost, final Game game) {
				// The dialog closes before the result is handed on. With a callback target the
				// caller decides what follows; otherwise the current activity finishes and the
				// dashboard opens with the new game id as the gameId extra.
				dismiss();
				if (getTargetFragment() instanceof IMiniNewGameCallback) {
					((IMiniNewGameCallback) getTargetFragment()).onSuccess(game);
				} else {
					getActivity().finish();
					startActivity(DashboardActivity.getIntent(getActivity()).putExtra("gameId", game.getId()));
				}
				super.onPostExecute(currentHost, game);
			}

		}.execute(this);

	}

}
