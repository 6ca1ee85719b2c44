package com.drabenex.apalabrados.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drabenex.R;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Game screen fragment that shows the board, rack, swap bar, wildcard selector, game-over layer
 * and the extras tutorial and tooltip overlays. Opening any overlay disables the play bar, and
 * closing it re-enables the bar.
 */
@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements View.OnTouchListener, INotificationListener, ExtrasBar.IExtrasListener, MiniShopDialogFragment.IShopListener, GameHeaderTimerView.GameHeaderTimerListener, MiniNewGameDialog.IMiniNewGameCallback {

	public interface Callbacks {
		void goToChat(long opponentId, String opponentName);
		void goToSettings();
		void goToProfile(long aUserId);
	}

	public static String SHOW_EXTRAS_TUTORIAL = "show_extras_tutorial";

	@FragmentArg
	protected boolean rematchGame;

	private int heightStarSquare = 0;
	private int widthStarSquare = 0;

	@Bean
	protected DrabenexGamesPreferences mPreferences;

	@ViewById(resName = "board")
	protected BoardTilesLayout boardView;

	@ViewById(resName = "rack")
	protected BoardTilesLayout rackView;

	@ViewById(resName = "flex")
	protected FlexLayout flexView;

	@ViewById(resName = "swap")
	protected RelativeLayout swapView;

	@ViewById(resName = "wildcard_selector")
	protected ViewGroup wildcardSelectorView;

	@ViewById(resName = "badge")
	protected BadgeLayout badgeView;
	
	@ViewById(resName = "swap_bar")
	protected BoardTilesLayout swapRackView;

	@ViewById(resName = "btn_shuffle")
	protected PlayBarButton btnShuffle;

	@ViewById(resName = "btn_play")
	protected PlayBarButton btnPlay;

	@ViewById(resName = "btn_recall")
	protected PlayBarButton btnRecall;

	@ViewById(resName = "btn_pass")
	protected PlayBarButton btnPass;

	@ViewById(resName = "btn_swap")
	protected PlayBarButton btnSwap;

	@ViewById(resName = "btn_swap_ok")
	protected ImageView btnSwapOk;

	@ViewById(resName = "btn_swap_cancel")
	protected ImageView btnSwapCancel;

	@ViewById(resName = "btn_resign")
	protected PlayBarButton btnResign;

	@ViewById(resName = "btn_more")
	protected PlayBarButton btnMore;
	
	@ViewById(resName = "validator_layout")
	protected ExtraValidatorLayout extraValidatorLayout;

	private int tileSize;

	private Game game;

	private boolean tilesOnBoard;

	private View currentLayer;
	
	// Wildcard
	private boolean placingWildcard;
	
	private boolean toolTipShowed;
	private View tooltipView;
	
	private View tutorialExtras;
	private View tutorialTryExtras;
	
	private View currentTutorialLayer;
	
	// Turn on true when there's some layer showed, like a creation popup or something else
	// Especially used when showing the swap bar.
	private boolean showsOverlay;

	private int shareType;

	private int shareFrom;
	
	/**
	 * Set after the first tutorial text shift. The shift copies texts down a slot, so running it
	 * again on the same views would shift them twice.
	 */
	private boolean reorderIsDone = false;

	private void showGameOverLayer() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View gameOverLayer = null;

		shareType = 0;
		shareFrom = 0;

		// define if the user resign or reject
		int type = game.getLastTurn().getType();
		// Only these two last-turn types take the quit branch. Every other type goes straight to
		// the win or loss layout.
		boolean quit = type == 2 || type == 7;

		if (quit) {
			// A quit within the first two turns shows the play-again layout. Expiry is checked
			// before the ended reason, and any other reason keeps the layout's default sub legend.
			if(game.getTurnsPlayed() <= 2){
				gameOverLayer = inflater.inflate(R.layout.game_over_play_again, null);
				Media.getSoundPlayer().playLose();
				if(game.hasExpired()){
					TextView subLegend = (TextView) gameOverLayer.findViewById(R.id.sub_legend);
					subLegend.setText(getString(R.string.game_expired_legend));
				}else if(game.getEndedReason() != null){
					if(game.getEndedReason().compareTo("REJECTED") == 0){
						TextView subLegend = (TextView) gameOverLayer.findViewById(R.id.sub_legend);

						// The string depends on whose turn it was when the game ended. Both
						// variants are formatted with the opponent's display name.
						if(game.isPlayersTurn()){
							subLegend.setText(String.format(getString(R.string.chat_user_reject), getCorrectOpponentUsername(game)));
						}else{
							subLegend.setText(String.format(getString(R.string.chat_you_reject), getCorrectOpponentUsername(game)));
						}
					}else if(game.getEndedReason().compareTo("RESIGNED") == 0){
						TextView subLegend = (TextView) gameOverLayer.findViewById(R.id.sub_legend);
						
						if(game.isPlayersTurn()){
							subLegend.setText(String.format(getString(R.string.chat_user_resign), getCorrectOpponentUsername(game)));
						}else{
							subLegend.setText(String.format(getString(R.string.chat_you_resign), getCorrectOpponentUsername(game)));
						}
					}
				}
			} else if (!game.isPlayerWin()) {
				gameOverLayer = inflater.inflate(R.layout.game_over_lost, null);
				Media.getSoundPlayer().playLose();
			} else {
				gameOverLayer = inflater.inflate(R.layout.game_over_won, null);
				Media.getSoundPlayer().playWin();
			}
		} else if (!game.isPlayerWin()) {
			gameOverLayer = inflater.inflate(R.layout.game_over_lost, null);
			Media.getSoundPlayer().playLose();
		} else {
			gameOverLayer = inflater.inflate(R.layout.game_over_won, null);
			Media.getSoundPlayer().playWin();
		}


		// The rewards area stays only if won or bonus coins are above zero. A null count is
		// treated as none.
		if(game.getPlayerBonusCoins() != null && game.getPlayerBonusCoins() > 0 ||
		   game.getPlayerWonCoins() != null && game.getPlayerWonCoins() > 0){

			TextView awardedCoins = (TextView) gameOverLayer.findViewById(R.id.awarded_coins);
			if(game.getPlayerWonCoins() != null && game.getPlayerWonCoins() > 0 && awardedCoins != null){

				tagRewards("win", game.getPlayerWonCoins());

				awardedCoins.setText(game.getPlayerWonCoins() + "");
			}else if(gameOverLayer.findViewById(R.id.awarded_coins_container) != null){
				gameOverLayer.findViewById(R.id.awarded_coins_container).setVisibility(View.GONE);
			}


			// reward_header and separator are used without a null check. Every game-over layout
			// that has rewards must contain them.
			TextView rewardHeader = (TextView) gameOverLayer.findViewById(R.id.reward_header);

			rewardHeader.bringToFront();

			LinearLayout separator = (LinearLayout) gameOverLayer.findViewById(R.id.separator);

			TextView awardedBonus = (TextView) gameOverLayer.findViewById(R.id.awarded_bonus_coins);
			if(game.getPlayerBonusCoins() != null && game.getPlayerBonusCoins() > 0 && awardedBonus != null){

				tagRewards("bonus", game.getPlayerBonusCoins());

				awardedBonus.setText(game.getPlayerBonusCoins() + "");

				
				TextView bonusText = (TextView) gameOverLayer.findViewById(R.id.awarded_bonus_text);
				
				if (bonusText != null) {
					bonusText.setText(getString(R.string.bonus_txt, game.getScoreForBonus()));
				}

				
			}else if(gameOverLayer.findViewById(R.id.awarded_bonus_coins_container) != null){
				gameOverLayer.findViewById(R.id.awarded_bonus_coins_container).setVisibility(View.GONE);
				// The separator is hidden only together with the bonus container.
				separator.setVisibility(View.GONE);
			}
		}else{
			View v = gameOverLayer.findViewById(R.id.rewards_holder);
			if(v != null){
				v.setVisibility(View.GONE);
			}
		}


		// Tapping anywhere on the layer dismisses it.
		gameOverLayer.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeLayer();
			}
		});
		gameOverLayer.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeLayer();
			}
		});

		gameOverLayer.findViewById(R.id.btn_over_replay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rematchGame();
			}
		});

		addLayer(gameOverLayer);
		
	}

	private void removeToolTip() {
		if(tooltipView != null){
			flexView.removeView(tooltipView);
			tooltipView = null;
		}
	}
	
	private void removeTutorialExtras() {
		
		if(tutorialExtras != null){
			
			showsOverlay = false;
			
			flexView.removeView(tutorialExtras);
			
			// Reopens the wildcard selector that showTutorialExtrasLayer hid when it opened.
			if(placingWildcard){
				openWildcardSelector();
			}

			currentTutorialLayer = null;
		}
	}

	/** 
	 * Show the swap bar view, with ok and cancel button and allow to exchange letters in game.
	 */
	private void openSwapView() {
		
		if (game != null) {
			
			if (game.getRemainingTiles() > 0) {
				
				removeToolTip();
				
				recallTiles(boardView);

				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
				anim.setDuration(255);
				swapView.setAnimation(anim);
				swapView.setVisibility(View.VISIBLE);
				
				extraValidatorLayout.clean();
				
				// The swap and more buttons stay enabled here, unlike in the wildcard selector.
				btnPass.disable();
				btnShuffle.disable();
				btnRecall.disable();
				btnPlay.disable();
				btnResign.disable();
				
				// Makes the ok and cancel buttons square, using the ok button's measured width.
				// Before layout that width is 0, so both buttons would be 0x0.
				int x = btnSwapOk.getWidth();
				btnSwapOk.setLayoutParams(new LinearLayout.LayoutParams(x, x));
				btnSwapCancel.setLayoutParams(new LinearLayout.LayoutParams(x, x));
				
				showsOverlay = true;
			} else {
				Toast.makeText(getActivity(), getString(R.string.error_no_tiles_swap), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void closeSwapView() {
		
		// Acts only while the swap bar is visible, so a second call re-enables nothing and recalls
		// nothing.
		if (swapView.getVisibility() == View.VISIBLE) {
			
			btnPass.enable();
			btnShuffle.enable();
			btnRecall.enable();
			btnPlay.enable();
			btnResign.enable();

			recallTiles(swapRackView);

			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			anim.setDuration(255);
			swapView.setAnimation(anim);
			swapView.setVisibility(View.INVISIBLE);

			showsOverlay = false;
		}
	}

	private void showTutorialExtrasLayer(final boolean fromGame) {
		// Skips when the extras tutorial is already the current layer, so it is not added to
		// flexView twice.
		if(currentTutorialLayer == null || currentTutorialLayer != tutorialExtras
				|| game == null || game.getGameDTO() == null){
			showsOverlay = true;

			currentTutorialLayer = tutorialExtras;
			
			// The tooltip is allowed to show again only when no tiles are on the board.
			if (!tilesOnBoard) {
				toolTipShowed = false;
			}

			// Zooms out fully so the tutorial covers the whole board.
			flexView.fullZoomOut();

			if (placingWildcard) {
				hideWildcardSelector();
			}
			
			
			TextView text1 = (TextView)tutorialExtras.findViewById(R.id.tutorial_text_1);
			TextView text2 = (TextView)tutorialExtras.findViewById(R.id.tutorial_text_2);
			TextView text3 = (TextView)tutorialExtras.findViewById(R.id.tutorial_text_3);
			
			List<ExtraInfoDTO> extras = null;
			
			try {
				extras = game.getGameDTO().getExtras();
			} catch (NullPointerException e) {
				extras = new ArrayList<ExtraInfoDTO>();
			}

			boolean reorderTutorialArrows = false;
			
			// Set the parameters for this tutorial definitions
			if (!reorderIsDone) {
				
				// Each disabled extra moves the texts down one slot and hides slot 1. With only
				// WORD_DEFINITION disabled, text3 gets text2, text2 gets text1 and text1 is
				// hidden. STOCK_PILE only hides slot 1 and moves nothing.
				if (ExtraInfoDTO.getExtraByKey("STOCK_PILE", extras).isDisabled()) {

					reorderTutorialArrows = true;
				}
				
				if (ExtraInfoDTO.getExtraByKey("VALIDATOR", extras).isDisabled()) {

					text2.setText(text1.getText().toString());
					reorderTutorialArrows = true;
				}
				
				if (ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", extras).isDisabled()) {

					text3.setText(text2.getText().toString());
					text2.setText(text1.getText().toString());
					reorderTutorialArrows = true;
				}
				
				if(reorderTutorialArrows){
					tutorialExtras.findViewById(R.id.extra_arrow_1).setVisibility(View.INVISIBLE);
					text1.setVisibility(View.INVISIBLE);
				}
				
				// Set even when no extra is disabled, so this block runs once per fragment
				// instance.
				reorderIsDone = true;
			}
				
			flexView.addView(tutorialExtras, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			tutorialExtras.setClickable(true);
			tutorialExtras.setFocusable(true);

			View.OnClickListener closeListener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					tagTutorial("tutorial_skip");
					removeTutorialExtras();
					showValidateFirstTimeDialog();
				}
			};

			tutorialExtras.setOnClickListener(closeListener);

			ToggleButton cbDoNotShow = (ToggleButton) tutorialExtras.findViewById(R.id.cb_show_tutorial);

			// Checking the toggle stores false under SHOW_EXTRAS_TUTORIAL and unchecking restores
			// true. The analytics tag is sent only on check.
			cbDoNotShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked == true) {
						if(fromGame){ // game tutorial
							tagTutorial("tutorial_understand", "game");
						}else{
							tagTutorial("tutorial_understand", "tutorial_show");
						}

						mPreferences.putBoolean(SHOW_EXTRAS_TUTORIAL, false);
					} else {
						mPreferences.putBoolean(SHOW_EXTRAS_TUTORIAL, true);
					}
				}
			});
		}
	}

	private void setToolTip() {
		
		// The tooltip shows at most once per toolTipShowed reset, only on the player's turn before
		// any turn is played, and not while the try-extras tutorial is the current layer.
		if (game.isPlayersTurn() && game.getTurnsPlayed() == 0 && !toolTipShowed && currentLayer != tutorialTryExtras) {

			toolTipShowed = true;
			
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			tooltipView = inflater.inflate(R.layout.tooltip, null);

			View center = tooltipView.findViewById(R.id.tooltip_center);
			center.getLayoutParams().width = widthStarSquare;
			center.getLayoutParams().height = heightStarSquare;

			// Example: a badge height of 600 and a square height of 30 give 600 - 450 = 150, so
			// the tooltip is moved up by 150 px.
			int margin = badgeView.getHeight() - (heightStarSquare * 15);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((RelativeLayout) tooltipView).getChildAt(0).getLayoutParams();
			lp.topMargin = -margin;

			// Side bars are two squares wide and one tall. The top and bottom bars below are the
			// reverse.
			for (int r : new int[] { R.id.tooltip_bar_left, R.id.tooltip_bar_right }) {
				View bar = tooltipView.findViewById(r);
				bar.getLayoutParams().height = heightStarSquare;
				bar.getLayoutParams().width = widthStarSquare * 2;
			}

			for (int r : new int[] { R.id.tooltip_bar_bottom, R.id.tooltip_bar_top }) {
				View bar = tooltipView.findViewById(r);
				bar.getLayoutParams().height = heightStarSquare * 2;
				bar.getLayoutParams().width = widthStarSquare;
			}

			flexView.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			View.OnClickListener closeListener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					removeToolTip();
				}
			};

			tooltipView.setOnClickListener(closeListener);

		}
	}

	private void setupWildcardSelector(View.OnClickListener listener) {
		wildcardSelectorView.removeAllViews();
		// One tile is created per letter key, in the key set's iteration order. Keys whose tile is
		// already a wildcard are skipped, so the selector never offers the wildcard itself.
		Set<String> characters = game.getLetterDistribution().getLettersMap().keySet();
		for (String c : characters) {
			Tile t = new Tile(c);
			if (!t.isWildcard) {
				t.isWildcard = true;
				TileView tv = new TileView(getActivity());
				tv.setTile(t);
				tv.setOnClickListener(listener);

				// tileSize must be set before this runs, or the tiles get the default size of 0.
				wildcardSelectorView.addView(tv, new ViewGroup.LayoutParams(tileSize, tileSize));
			}
		}
	}

	private void openWildcardSelector() {
		if (wildcardSelectorView.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
			// The fade-in is 510 ms and the fade-out in hideWildcardSelector is 255 ms.
			anim.setDuration(510);
			wildcardSelectorView.setAnimation(anim);
			wildcardSelectorView.setVisibility(View.VISIBLE);
			Media.getSoundPlayer().playTileSelectorPopup();
			// A null listener detaches touch from the board and rack tiles while a letter is
			// picked. hideWildcardSelector restores this fragment as the listener.
			registerTilesTouchListeners(null);
			btnSwap.disable();
			btnPass.disable();
			btnShuffle.disable();
			btnRecall.disable();
			btnPlay.disable();
			btnResign.disable();
			btnMore.disable();
			
			showsOverlay = true;
		}
	}

	private void hideWildcardSelector() {
		if (wildcardSelectorView.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			anim.setDuration(255);
			wildcardSelectorView.setAnimation(anim);
			wildcardSelectorView.setVisibility(View.INVISIBLE);
			registerTilesTouchListeners(this);
			btnSwap.enable();
			btnPass.enable();
			btnShuffle.enable();
			btnRecall.enable();
			btnPlay.enable();
			btnResign.enable();
			btnMore.enable();

			showsOverlay = false;
		}
	}

	/**
	 * Reaches only the current children. Tiles added later do not get this listener.
	 */
	private void registerTilesTouchListeners(View.OnTouchListener listener) {
		int n = boardView.getChildCount();
		for (int i = 0; i < n; i++) {
			boardView.getChildAt(i).setOnTouchListener(listener);
		}
		n = rackView.getChildCount();
		for (int i = 0; i < n; i++) {
			rackView.getChildAt(i).setOnTouchListener(listener);
		}
	}
	
	
	public String getCorrectOpponentUsername(Game g){
		String name = g.getOpponent().getFacebookName();
		// A null or empty Facebook name falls back to the visible username.
		if(name == null || name.equals("")){
			name = g.getOpponent().getVisibleUsername();
		}
		return name;
	}
}
