package com.drabenex.apalabrados.ui;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.views.AdGameStatusView;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements View.OnTouchListener, INotificationListener, ExtrasBar.IExtrasListener, MiniShopDialogFragment.IShopListener,
		GameHeaderTimerView.GameHeaderTimerListener, MiniNewGameDialog.IMiniNewGameCallback {

	@Bean
	protected RackStateManager mRackState;

	@Bean
	protected DrabenexGamesPreferences mPreferences;

	@Bean
	protected CredentialsManager mCredentialsManager;

	@ViewById(resName = "root")
	protected ViewGroup rootView;

	@ViewById(resName = "rack")
	protected BoardTilesLayout rackView;

	@ViewById(resName = "board")
	protected BoardTilesLayout boardView;

	@ViewById(resName = "btn_more")
	protected PlayBarButton btnMore;

	@ViewById(resName = "btn_pass")
	protected PlayBarButton btnPass;

	@ViewById(resName = "btn_play")
	protected PlayBarButton btnPlay;

	@ViewById(resName = "btn_poke")
	protected PlayBarButton btnPoke;

	@ViewById(resName = "btn_recall")
	protected PlayBarButton btnRecall;

	@ViewById(resName = "btn_reject")
	protected PlayBarButton btnReject;

	@ViewById(resName = "btn_rematch")
	protected PlayBarButton btnRematch;

	@ViewById(resName = "btn_resign")
	protected PlayBarButton btnResign;

	@ViewById(resName = "btn_share")
	protected PlayBarButton btnShare;

	@ViewById(resName = "btn_shuffle")
	protected PlayBarButton btnShuffle;

	@ViewById(resName = "btn_swap")
	protected PlayBarButton btnSwap;

	@ViewById(resName = "img_triangle_extra")
	protected ImageView extrasArrow;

	@ViewById(resName = "extras")
	protected ExtrasBar extrasView;

	@ViewById(resName = "opponent_box")
	protected RelativeLayout opponentBox;

	@ViewById(resName = "player_box")
	protected RelativeLayout playerBox;

	@ViewById(resName = "ad_header")
	protected AdGameStatusView statusView;

	@ViewById(resName = "txt_opponent_points")
	protected TextView txtOpponentPoints;

	@ViewById(resName = "txt_player_points")
	protected TextView txtPlayerPoints;

	@ViewById(resName = "txt_remaining_tiles")
	protected TextView txtRemainingTiles;

	/**
	 * Preference keys. Each is read with a default of true.
	 */
	public static String SHOW_VALIDATE_DIALOG_ON_LOAD = "validate_dialog_onload";
	public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
	public static String SHOW_EXTRAS_TUTORIAL = "show_extras_tutorial";
	/**
	 * Set while restored tiles sit on the board. It switches the bar between play and recall or
	 * pass and shuffle.
	 */
	private boolean tilesOnBoard;
	private DisplayMetrics dm;
	private Game game;
	private ImageView imgMore;
	private boolean isSwapViewOpen;
	private Animation.AnimationListener onExtrasButtonListener;
	private RotateAnimation rotateExtraAnimation;
	/**
	 * Board tiles restored from saved state. saveRackBoardState writes them back as the board
	 * part.
	 */
	private List<Tile> saveMoveTiles;
	private boolean toolTipShowed;
	private View tutorialTryExtras;

	public interface Callbacks {

		void goToChat(long gameId, String localizedGameMode);

		void goToProfile(long playerId);

		void goToSettings();

	}

	/**
	 * Later blocks override earlier ones. Status 1 and then an opponent id of 0 can disable
	 * buttons that the turn checks enabled, so a rule that must win belongs after them. Does
	 * nothing while game is null.
	 */
	private void updateInterface() {
		if (game != null) {
			txtPlayerPoints.setText(String.valueOf(game.getUserPoints()));
			txtOpponentPoints.setText(String.valueOf(game.getOpponentPoints()));
			txtRemainingTiles.setText(getResources().getQuantityString(R.plurals.tiles_remaining, game.getRemainingTiles(),
					game.getRemainingTiles()));
			btnMore.enable();
			btnShuffle.enable();
			btnRecall.enable();

			if (game.isPlayersTurn()) {
				btnPlay.enable();
				btnShare.disable();
				btnPass.enable();
				btnSwap.enable();
			} else {
				btnPlay.disable();
				btnShare.enable();
				btnPass.disable();
				btnSwap.disable();
			}
			if (tilesOnBoard) {
				if (game.isPlayersTurn()) {
					btnShare.setVisibility(View.GONE);
					btnPlay.setVisibility(View.VISIBLE);
				} else {
					btnPlay.setVisibility(View.GONE);
					btnShare.setVisibility(View.VISIBLE);
				}
				btnRecall.setVisibility(View.VISIBLE);
				btnPass.setVisibility(View.GONE);
				btnShuffle.setVisibility(View.GONE);
			} else {
				if (game.isPlayersTurn()) {
					btnShare.setVisibility(View.GONE);
					btnPass.setVisibility(View.VISIBLE);
				} else {
					btnShare.setVisibility(View.VISIBLE);
					btnPass.setVisibility(View.GONE);
				}
				btnShuffle.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
				btnRecall.setVisibility(View.GONE);
			}

			if (game.isPlayersTurn()) {
				btnSwap.setVisibility(View.VISIBLE);
				btnPoke.setVisibility(View.GONE);
			} else {
				btnPoke.setVisibility(View.VISIBLE);
				btnSwap.setVisibility(View.GONE);
			}
			if (!game.canNudge())
				btnPoke.disable();
			else
				btnPoke.enable();
			// Status 1 hides play, pass, share and poke and shows rematch. Rematch is enabled only
			// when an opponent exists and its id is not -1.
			if (game.getStatus() == 1) {
				btnPlay.disable();
				btnPass.disable();
				btnShare.disable();
				btnMore.disable();
				btnShuffle.disable();
				if (game.getOpponent() != null && game.getOpponent().getId() != -1) {
					btnRematch.enable();
				}
				btnSwap.disable();
				btnResign.disable();
				btnReject.disable();
				btnSwap.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
				btnPass.setVisibility(View.GONE);
				btnShare.setVisibility(View.GONE);
				btnRematch.setVisibility(View.VISIBLE);
				btnPoke.setVisibility(View.GONE);
			} else {
				btnResign.enable();
				btnRematch.setVisibility(View.GONE);
				btnMore.enable();
			}
			// Share stays disabled while it is the opponent's turn and no turn has been played.
			if (!game.isPlayersTurn() && game.getTurnsPlayed() == 0) {
				btnShare.disable();
			}

			if (statusView != null) {
				statusView.setGameStatusText(game);
			}
			if (game.getOpponent() != null && game.getOpponent().getId() == 0) {
				btnPoke.disable();
				btnShare.disable();
				btnRematch.disable();
				btnResign.disable();
				btnReject.disable();
			}

			setToolTip();
		}
	}

	/**
	 * Mirrors the visibility rules of updateInterface on the tutorial overlay, for both real and
	 * dummy buttons. It uses INVISIBLE instead of VISIBLE, which keeps each button's space without
	 * drawing it. Runs only on non-tablets, where tutorialTryExtras must already be set.
	 */
	private void updateTutorialInterface() {
		if (game != null) {

			// Extras Tutorial
			if (!Utils.isTablet(getActivity())) {
				final PlayBarButton btnPlay = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_play);
				final PlayBarButton btnShare = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_share);
				final PlayBarButton btnRecall = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_recall);
				final PlayBarButton btnPass = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_pass);
				final PlayBarButton btnShuffle = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_shuffle);
				final PlayBarButton btnSwap = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_swap);
				final PlayBarButton btnPoke = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_poke);
				final PlayBarButton btnDummyPlay = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_dummy_play);
				final PlayBarButton btnDummyShare = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_dummy_share);
				final PlayBarButton btnDummyPoke = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_dummy_poke);
				final PlayBarButton btnDummyShuffle = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_dummy_shuffle);
				final PlayBarButton btnDummyPass = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_dummy_pass);
				final PlayBarButton btnDummySwap = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_dummy_swap);
				final PlayBarButton btnDummyRecall = (PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_dummy_recall);

				if (tilesOnBoard) {
					if (game.isPlayersTurn()) {
						btnShare.setVisibility(View.GONE);
						btnPlay.setVisibility(View.INVISIBLE);
						btnDummyShare.setVisibility(View.GONE);
						btnDummyPlay.setVisibility(View.INVISIBLE);
					} else {
						btnPlay.setVisibility(View.GONE);
						btnShare.setVisibility(View.INVISIBLE);
						btnDummyPlay.setVisibility(View.GONE);
						btnDummyShare.setVisibility(View.INVISIBLE);
					}
					btnRecall.setVisibility(View.INVISIBLE);
					btnPass.setVisibility(View.GONE);
					btnShuffle.setVisibility(View.GONE);
					btnDummyRecall.setVisibility(View.INVISIBLE);
					btnDummyPass.setVisibility(View.GONE);
					btnDummyShuffle.setVisibility(View.GONE);
				} else {
					if (game.isPlayersTurn()) {
						btnShare.setVisibility(View.GONE);
						btnPass.setVisibility(View.INVISIBLE);
						btnDummyShare.setVisibility(View.GONE);
						btnDummyPass.setVisibility(View.INVISIBLE);
					} else {
						btnShare.setVisibility(View.INVISIBLE);
						btnPass.setVisibility(View.GONE);
						btnDummyShare.setVisibility(View.INVISIBLE);
						btnDummyPass.setVisibility(View.GONE);
					}
					btnShuffle.setVisibility(View.INVISIBLE);
					btnPlay.setVisibility(View.GONE);
					btnRecall.setVisibility(View.GONE);
					btnDummyShuffle.setVisibility(View.INVISIBLE);
					btnDummyPlay.setVisibility(View.GONE);
					btnDummyRecall.setVisibility(View.GONE);
				}
				if (game.isPlayersTurn()) {
					btnSwap.setVisibility(View.INVISIBLE);
					btnPoke.setVisibility(View.GONE);
					btnDummySwap.setVisibility(View.INVISIBLE);
					btnDummyPoke.setVisibility(View.GONE);
				} else {
					btnPoke.setVisibility(View.INVISIBLE);
					btnSwap.setVisibility(View.GONE);
					btnDummySwap.setVisibility(View.INVISIBLE);
					btnDummyPoke.setVisibility(View.GONE);
				}
			}
		}
	}

	private ExtraValidator extraValidator;

	/**
	 * Shows the validator dialog only on the player's turn before any turn is played. The
	 * validator must be neither enabled nor used, and the preference must be unset or true.
	 */
	private void showValidateFirstTimeDialog() {
		if (game != null && game.getGameDTO() != null) {
			ExtraInfoDTO extraValidatorInfo = ExtraInfoDTO.getExtraByKey("VALIDATOR", game.getGameDTO().getExtras());
			boolean showValidateExtraDialog = mPreferences.getBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, true);
			boolean freeValidateExtra = mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true);
			// The free flag comes from preferences, with a default of true, and is written onto
			// the game's extra info before the checks run.
			extraValidatorInfo.setFree(freeValidateExtra);
			if (!getActivity().isFinishing() && !extraValidator.isEnabled() && showValidateExtraDialog && game.isPlayersTurn()
					&& game.getTurnsPlayed() == 0 && !extraValidatorInfo.isUsed())
				ValidateExtraDialog.newFragment(this, true).show(getChildFragmentManager(), "validate_extra");
		}
	}

	/**
	 * Toggles based on the extras bar's current visibility. Every animation runs 300 ms and fills
	 * after, so the bar, the arrow and the more button end together. onExtrasButtonListener is
	 * attached to the rotation.
	 */
	protected void toggleExtrasBar(boolean fromGame) {
		Animation anim = null;
		if (extrasView.getVisibility() == View.VISIBLE) {
			removeTutorialExtras();
			rackView.setVisibility(View.VISIBLE);
			rotateExtraAnimation = new RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim = new TranslateAnimation(0f, 0f, 0f, extrasView.getHeight());
			ScaleAnimation alpha = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			alpha.setDuration(300L);
			alpha.setFillAfter(true);
			extrasArrow.startAnimation(alpha);
			btnMore.setText(R.string.more);
			setToolTip();
			enablePlayBar();
			// The swap view is closed while extras are open and is reopened here if isSwapViewOpen
			// is still set.
			if (isSwapViewOpen)
				openSwapView();
		} else {
			if (isSwapViewOpen)
				closeSwapView();
			rotateExtraAnimation = new RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim = new TranslateAnimation(0f, 0f, extrasView.getHeight(), 0f);
			btnMore.setText(R.string.close);
			displayExtrasArrow();
			// While SHOW_EXTRAS_TUTORIAL is unset or true, the tutorial layer replaces the
			// tooltip.
			if (mPreferences.getBoolean(SHOW_EXTRAS_TUTORIAL, true)) {
				removeToolTip();
				showTutorialExtrasLayer(fromGame);
			}

			disablePlayBar(true);
		}
		anim.setDuration(300L);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		rotateExtraAnimation.setStartOffset(0);
		rotateExtraAnimation.setDuration(300L);
		rotateExtraAnimation.setFillAfter(true);
		rotateExtraAnimation.setAnimationListener(onExtrasButtonListener);
		imgMore.startAnimation(rotateExtraAnimation);
		extrasView.startAnimation(anim);
	}

	/**
	 * Centres the arrow over the more button and aligns it to the extras bar. Window coordinates
	 * become margins by subtracting the screen height that rootView does not cover. Example: a
	 * more button at x 200 that is 100 wide, with an arrow 20 wide, gives leftMargin 240.
	 */
	private void displayExtrasArrow() {
		extrasArrow.setVisibility(View.VISIBLE);
		int[] extrasBtnCoord = new int[2];
		btnMore.getLocationInWindow(extrasBtnCoord);
		int[] extrasCoord = new int[2];
		extrasView.getLocationInWindow(extrasCoord);
		extrasBtnCoord[1] = extrasCoord[1];
		// dm must be non-null here, because getMetrics fills it in place.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int pixelsOffset = dm.heightPixels - rootView.getMeasuredHeight();
		// Extra vertical offset for the arrow on Kindle Fire devices
		int kindleOffset = 0;
		if (isKindleFire())
			kindleOffset = 78;
		// The arrow's parent must supply MarginLayoutParams, or this cast throws.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) extrasArrow.getLayoutParams();
		params.leftMargin = extrasBtnCoord[0] + btnMore.getWidth() / 2 - extrasArrow.getWidth() / 2;
		params.topMargin = extrasBtnCoord[1] + extrasView.getHeight() - pixelsOffset + kindleOffset;
		extrasArrow.bringToFront();
		ScaleAnimation alpha = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f);
		alpha.setDuration(300L);
		alpha.setFillAfter(true);
		extrasArrow.startAnimation(alpha);
	}

	private boolean isKindleFire() {
		// Both matches are case-sensitive.
		return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
	}

	/**
	 * Leaves btnMore, btnResign and btnReject untouched.
	 */
	private void disablePlayBar(boolean disableScore) {
		if (disableScore) {
			AlphaAnimation alpha = new AlphaAnimation(1f, 0.5f);
			alpha.setDuration(300L);
			alpha.setFillAfter(true);
			txtRemainingTiles.startAnimation(alpha);
			opponentBox.startAnimation(alpha);
			playerBox.startAnimation(alpha);
			opponentBox.setClickable(false);
			playerBox.setClickable(false);
		}
		btnPass.disable();
		btnPlay.disable();
		btnPoke.disable();
		btnRecall.disable();
		btnRematch.disable();
		btnShuffle.disable();
		btnShare.disable();
		btnSwap.disable();
	}

	/**
	 * Always fades from 0.5, matching the dim that disablePlayBar(true) applies. Buttons are then
	 * re-enabled from game state, not from their earlier state.
	 */
	private void enablePlayBar() {
		AlphaAnimation alpha = new AlphaAnimation(0.5f, 1f);
		alpha.setDuration(300L);
		alpha.setFillAfter(true);
		txtRemainingTiles.startAnimation(alpha);
		opponentBox.startAnimation(alpha);
		playerBox.startAnimation(alpha);
		opponentBox.setClickable(true);
		playerBox.setClickable(true);
		updateInterface();
	}

	private void fillRackFromString(String result) {
		// "".split(",") yields one empty string, so this check keeps an empty rack part from
		// creating a tile with no letter.
		if (result.length() > 0) {
			String[] letters = result.split(",");
			for (int i = 0; i < letters.length; i++) {
				Tile t = new Tile(letters[i]);
				t.setMoveable(true);
				t.setPoints(game.getPointsForLetter(t.getLetter()));
				TileView tv = new TileView(getActivity());
				tv.setTile(t);
				tv.setOnTouchListener(this);
				rackView.dropTile(tv);
			}
		}
	}

	/**
	 * Entries are "letter|position", with an optional third field marking a wildcard.
	 */
	private void fillBoardFromString(String result) {
		if (result.length() > 0) {
			String[] letters = result.split(",");
			// If any saved position is now taken, every saved board tile goes to the rack instead,
			// and tilesOnBoard ends false.
			boolean validMove = validateTileAvailable(letters);
			for (int i = 0; i < letters.length; i++) {
				String[] letterPosition = letters[i].split("\\|");
				String letter = letterPosition[0];
				int position = Integer.parseInt(letterPosition[1]);
				Tile t = new Tile(letter);
				t.setMoveable(true);
				t.setPoints(game.getPointsForLetter(t.getLetter()));
				if (letterPosition.length > 2)
					t.isWildcard = true;
				TileView tv = new TileView(getActivity());
				tv.setTile(t);
				tv.setOnTouchListener(this);
				if (!validMove) {
					t.setBoardPosition(-1);
					rackView.dropTile(tv);
					tilesOnBoard = false;
				} else {
					toolTipShowed = true;
					removeToolTip();
					// The board is 15 columns wide, so position 112 is row 7, column 7. Java
					// division truncates toward zero, so -1 gives row 0, column -1 and still falls
					// back to the rack.
					int row = position / 15;
					int col = position % 15;
					if (row >= 0 && col >= 0) {
						tilesOnBoard = true;
						saveMoveTiles.add(t);
						t.setBoardPosition(position);
						boardView.dropTile(tv, row, col);
					} else {
						t.setBoardPosition(-1);
						rackView.dropTile(tv);
					}
				}
			}
		}
	}

	/**
	 * Returns false as soon as one saved position already holds a tile on the game board. Entries
	 * must have the "letter|position" form, and a malformed one throws here.
	 */
	private boolean validateTileAvailable(String[] letters) {
		boolean validMove = true;
		for (int i = 0; i < letters.length; i++) {
			String[] letterPosition = letters[i].split("\\|");
			int position = Integer.parseInt(letterPosition[1]);
			if (game.getBoard().getTileInPosition(position) != null) {
				validMove = false;
				break;
			}
		}
		return validMove;
	}

	/**
	 * Accepts a saved "rack:board" string only if it uses exactly the user's current rack tiles.
	 * Each saved letter removes one matching rack letter, so duplicates must match one for one,
	 * and blanks are " ". Example: rack A, A, blank with "A,-:A|112" passes, but "A,A,A:" fails on
	 * the third A. Any parse error gives false.
	 */
	private boolean validateSavedRackBoardState(String rackBoardState) {
		try {
			String[] savedTiles = rackBoardState.split(":");
			// ":" splits to an empty array because trailing empty strings are dropped, so this
			// rejects a state with both parts empty.
			if ((savedTiles == null) || (savedTiles.length < 1))
				return false;

			Tile[] tiles = game.getUserTilesInRack();
			List<String> validLetters = new ArrayList<String>();
			int totalTiles = 0;

			for (int i = 0; i < tiles.length; i++) {
				if (tiles[i] != null)
					validLetters.add(tiles[i].getLetter());
			}

			if (savedTiles[0].length() > 0) {
				String[] lettersInRack = savedTiles[0].split(",");
				totalTiles += lettersInRack.length;
				for (String letter : lettersInRack) {
					if (letter.equals("-"))
						letter = " ";
					if (!validLetters.remove(letter))
						return false;
				}
			}

			if (savedTiles.length > 1) {
				String[] lettersInBoard = savedTiles[1].split(",");
				totalTiles += lettersInBoard.length;
				for (int i = 0; i < lettersInBoard.length; i++) {
					String[] letterPosition = lettersInBoard[i].split("\\|");
					String letter = letterPosition[0];
					// A third field marks a wildcard placed on the board. It is matched against
					// the blank rack tile, not against its chosen letter.
					if (letterPosition.length > 2)
						letter = " ";
					if (!validLetters.remove(letter))
						return false;
				}
			}

			int tilesAvailable = 0;
			for (Tile tile : tiles) {
				if (tile != null)
					tilesAvailable++;
			}

			// Every non-null rack tile must be accounted for, so a saved state that omits tiles is
			// rejected.
			if (totalTiles == tilesAvailable)
				return true;
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * The board part is applied first. When it is rejected, those tiles enter the rack ahead of
	 * the saved rack letters.
	 */
	private void loadRackBoardTilesState(String rackBoardStateString) {
		String[] rackBoardState = rackBoardStateString.split(":");
		if (rackBoardState.length > 1)
			fillBoardFromString(rackBoardState[1]);
		fillRackFromString(rackBoardState[0]);
	}

	/**
	 * Writes the state as "rack:board". Rack letters are comma-separated, with the blank written
	 * as "-". Board entries are "letter|position", plus "|-" for a wildcard with a chosen letter.
	 * A wildcard still holding " " is written into the rack part as "-". Example: rack E, blank
	 * and a board wildcard S at 112 give "E,-:S|112|-".
	 */
	private void saveRackBoardState() {
		String boardTilesState = "";
		String rackTilesState = "";
		for (int i = 0; i < rackView.getChildCount(); i++) {
			String letter = ((TileView) rackView.getChildAt(i)).getTile().getLetter();
			if (letter.equals(" "))
				letter = "-";
			rackTilesState += letter;
			if (i < rackView.getChildCount() - 1)
				rackTilesState += ",";
		}

		for (int i = 0; i < saveMoveTiles.size(); i++) {
			Tile tile = saveMoveTiles.get(i);
			if (tile.isWildcard) {
				if (tile.getLetter().equals(" ")) {
					if (rackTilesState.length() > 0)
						rackTilesState += ",-";
					else
						rackTilesState += "-";
				} else
					boardTilesState += tile.getLetter() + "|" + tile.getBoardPosition() + "|-";
			} else {
				boardTilesState += tile.getLetter() + "|" + tile.getBoardPosition();
			}
			if (i < saveMoveTiles.size() - 1)
				boardTilesState += ",";
		}

		// The state is stored under the game id, and the saved string always contains ":" even
		// when both parts are empty.
		mRackState.setUserId(mCredentialsManager.getUserId());
		if (mRackState != null && game != null)
			mRackState.saveRackStateString(game.getId(), rackTilesState + ":" + boardTilesState);
	}

}
