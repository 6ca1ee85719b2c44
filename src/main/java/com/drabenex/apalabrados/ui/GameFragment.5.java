package com.drabenex.apalabrados.ui;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.drabenex.R;
import com.drabenex.apalabrados.Device;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.dialog.ExtraStockPileDialog;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.StarShape;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements View.OnTouchListener,
INotificationListener, ExtrasBar.IExtrasListener, MiniShopDialogFragment.IShopListener, GameHeaderTimerView.GameHeaderTimerListener, MiniNewGameDialog.IMiniNewGameCallback {
	/**
	 * Preference key for whether the player's validator extra is free; it defaults to true when
	 * unset.
	 */
	public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
	public static enum Extras {VALIDATOR, WORD_DEFINITION, STOCK_PILE};
	private static String SHOP_DIALOG = "shop_dialog";

	public interface Callbacks {
		void goToChat(long p0, String p1);

		void goToProfile(long p0);

		void goToSettings();
	}

	@FragmentArg
	protected long gameId;

	private long userId;

	@ViewById(resName = "board")
	protected BoardTilesLayout boardView;

	@ViewById(resName = "badge")
	protected BadgeLayout badgeView;

	@ViewById(resName = "opponent_box")
	protected RelativeLayout opponentBox;

	@ViewById(resName = "player_box")
	protected RelativeLayout playerBox;

	@ViewById(resName = "extras")
	protected ExtrasBar extrasView;

	@Bean
	protected ApalabradosDataSource mApalabradosDataSource;
	@Bean
	protected ErrorMapper mErrorMapper;
	@Bean
	protected CommonDataSource mCommonDataSource;
	@Bean
	protected DrabenexGamesPreferences mPreferences;

	private Game game;	

	private int tileSize;
	private Animation shakeAnimation;	
	private View starTurn;

	private boolean tilesOnBoard;

	@Bean
	protected ShopManager mShopManager;

	private ExtraValidator extraValidator;
	private ExtraStockPile extraStockPile;
	private Extras wasBuyingExtra;
	private Animation.AnimationListener badgesHidingListener;

	private void showMultiplicationPoints(int boardPosition) {
		// Only the codes '2', '3', 'T' and 'D' produce a badge. Any other square type shows
		// nothing.
		switch (this.game.getBoard().getBoardPositionType(boardPosition)) {
		case '2':
			showMultiplicationBadge(1,
					boardView.getRowForPosition(boardPosition),
					boardView.getColForPosition(boardPosition),
					getResources().getColor(R.color.blue), 
					getResources().getColor(R.color.dark_blue),
					getString(R.string.lbl_double_letter));
			break;			
		case '3':
			showMultiplicationBadge(1,
					boardView.getRowForPosition(boardPosition),
					boardView.getColForPosition(boardPosition),
					getResources().getColor(R.color.green), 
					getResources().getColor(R.color.dark_green),
					getString(R.string.lbl_triple_letter));
			break;
		case 'T':
			showMultiplicationBadge(1,
					boardView.getRowForPosition(boardPosition),
					boardView.getColForPosition(boardPosition),
					getResources().getColor(R.color.red), 
					getResources().getColor(R.color.dark_red),
					getString(R.string.lbl_triple_word));
			break;			
		case 'D':
			showMultiplicationBadge(1,
					boardView.getRowForPosition(boardPosition),
					boardView.getColForPosition(boardPosition),
					getResources().getColor(R.color.orange), 
					getResources().getColor(R.color.orange_darker),
					getString(R.string.lbl_double_word));
			break;			
		default:
			break;
		}
	}	

	private void animateStarTurn(int from, boolean topDirection) {
		// The star size in pixels depends on density: 18 by default, 14 on mdpi and 8 on ldpi.
		int star_size = 18;
		
		if (Device.isMDPI()) {
			star_size = 14;
		} else if (Device.isLDPI()) {
			star_size = 8;
		}
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(star_size, star_size);		
		lp.addRule(RelativeLayout.ALIGN_TOP, from);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.gap);		
		starTurn.setLayoutParams(lp);
		
		int to;
		if (R.id.player_box == from)
			to = R.id.opponent_box;
		else
			to = R.id.player_box;

		// The box the turn leaves gets the plain background and the box it moves to gets the
		// active one.
		if (from == playerBox.getId())
			playerBox.setBackgroundResource(R.drawable.player_box);
		else
			opponentBox.setBackgroundResource(R.drawable.player_box);

		if (to == playerBox.getId())			
			playerBox.setBackgroundResource(R.drawable.player_box_active);
		else
			opponentBox.setBackgroundResource(R.drawable.player_box_active);

		Animation slideAnimation;

		if (topDirection)
			slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top);
		else
			slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom);

		// Keeps the star at the end of the slide instead of snapping back to its start.
		slideAnimation.setFillAfter(true);
		starTurn.startAnimation(slideAnimation);


	}

	private void animatePartialWord(Word word, int startOffset, boolean visible) {
		// Positions are row-major and split on the row count for both parts, so this holds only on
		// a square board. With 15 rows, position 47 gives row 3, col 2.
		int lastRow = word.getLastPosition() / boardView.getRows();
		int lastCol = word.getLastPosition() % boardView.getRows();

		showPointsBadge(1, 1500,
				startOffset, false, word.isVertical(), word.getWord().length(),
				lastRow, lastCol, 
				Color.rgb(63, 116, 145), Color.rgb(31, 74, 102),
				word.getPoints(), visible);

		int row = word.getOrigin() / boardView.getRows();
		int col = word.getOrigin() % boardView.getRows();
		int shakeDelay = 0;

		if (word.isVertical()) {
			// Each tile from the origin to the last position, inclusive, shakes 200 ms after the
			// previous one, so the third tile starts 400 ms after startOffset.
			for (int i = row; i < lastRow + 1; i++) {
				shakeTile(i, col, startOffset + shakeDelay);
				shakeDelay+=200;
			}
		} else {
			for (int i = col; i < lastCol + 1; i++) {
				shakeTile(row, i, startOffset + shakeDelay);
				shakeDelay+=200;
			}
		}
	}

	private void shakeTile(int i, int j, int shakeDelay) {
		TileView tv = (TileView) boardView.getChildAt(i, j);
		if (tv != null) {
			try {
				// A fresh animation is loaded per tile because each needs its own start offset;
				// one shared instance would give every tile the last offset set.
				shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
				shakeAnimation.setStartOffset(shakeDelay);
				tv.startAnimation(shakeAnimation);
			} catch (Exception e) {

			}
		}
	}

	private void animatePlayedTiles(boolean oneWordOnly, Word fullWord, Tile[] playedTiles, int points) {
		if (playedTiles == null)
			return;

		int row;
		int col;			
		int shakeDelay = 0;

		// Played tiles shake 200 ms apart in array order, and each premium square under them also
		// gets a badge.
		for (Tile t : playedTiles) {				
			row = t.getBoardPosition() / boardView.getRows();
			col = t.getBoardPosition() % boardView.getRows();
			shakeTile(row, col, shakeDelay);
			shakeDelay+=200;

			showMultiplicationPoints(t.getBoardPosition());
		}

		// The last position is split on a fixed width of 15, e.g. 47 gives row 3, col 2.
		row = fullWord.getLastPosition() / 15;
		col = fullWord.getLastPosition() % 15;

		// Playing all seven rack tiles earns a 40 point bonus
		if (playedTiles.length == 7) {
			points += 40;
			// The +40 is always added to the total, but the star badge is drawn only while
			// tilesOnBoard is false.
			if (!tilesOnBoard) {
				showFullRackBadge(1, row, col);
			} 
		}

		// When several words were formed, the total badge waits 1500 ms, the length of one badge
		// animation. With a single word it starts at once.
		int startOffset = 1500;
		if (oneWordOnly)
			startOffset = 0;

		showPointsBadge(0,
				1500, startOffset, true,
				fullWord.isVertical(),
				fullWord.getWord().length(),
				row, col, 
				Color.rgb(237, 28, 36),
				Color.rgb(190, 30, 45),
				points, true);
	}

	private void showFullRackBadge(int tag, int row, int col) {		
		ShapeDrawable starShape = new ShapeDrawable(new StarShape(16)) {{			
			Paint p = getPaint();				
			// The gradient runs vertically over the first 20 pixels, and CLAMP holds the end color
			// beyond them.
			p.setShader(new LinearGradient(0, 0, 0, 20, Color.rgb(247, 148, 30), Color.rgb(241, 90, 41), Shader.TileMode.CLAMP));
			p.setShadowLayer(1, 1, 1, 0xCC000000);
			p.setStyle(Paint.Style.FILL);
			p.setAntiAlias(true);
		}};

		ShapeDrawable text = new ShapeDrawable(new TextShape("+40")) {{			
			Paint p = getPaint();					
			p.setTextAlign(Paint.Align.CENTER);
			p.setTypeface(Media.getDefaultBoldTypeface());
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.FILL_AND_STROKE);					
			p.setAntiAlias(true);					
		}};

		Drawable compound = new LayerDrawable(new Drawable[]{starShape, text});

		View badge = new View(getActivity());
		badge.setTag(Integer.valueOf(tag));
		badge.setPadding(0, 0, 0, 0);
		BadgeLayout.LayoutParams lp = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.row = row;
		lp.col = col;					
		badge.setBackgroundDrawable(compound);

		// false lets each child animation keep its own interpolator.
		AnimationSet badgeAnimation = new AnimationSet(false);
		// Scaling pivots on the absolute point 0,0, so the badge grows from its top-left corner
		// toward the bottom-right.
		Animation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		// The whole badge runs 1500 ms. Fade-in takes the first 375 ms, and fade-out starts at
		// 1125 ms and lasts 375 ms, so it ends exactly at 1500.
		badgeAnimation.setDuration(1500);
		Animation fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(375);
		Animation fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setStartOffset(1125);
		fadeOutAnimation.setDuration(375);
		badgeAnimation.addAnimation(fadeInAnimation);
		badgeAnimation.addAnimation(fadeOutAnimation);			
		badgeAnimation.addAnimation(scaleAnimation);
		badgeAnimation.setStartOffset(0);
		badgeAnimation.setAnimationListener(badgesHidingListener);

		badge.setAnimation(badgeAnimation);			

		badgeView.addView(badge, lp);	
	}

	private void showMiniShopPopup(final String triggeredFrom) {
		// Products are fetched only while none are registered. After the first fetch they are
		// registered, and later calls open the shop directly.
		if (mShopManager.getRegisteredProducts() != null) {
			MiniShopDialogFragment f = MiniShopDialogFragment.getNewFragment(triggeredFrom);
			f.setTargetFragment(GameFragment.this, 0);
			f.show(getFragmentManager(), SHOP_DIALOG);
		} else {
			String loadingText = getResources().getString(R.string.loading);

			new AuthDialogErrorManagedAsyncTask<GameFragment, ProductListDTO>(loadingText) {

				@Override
				public ProductListDTO doInBackground() throws Exception {
					ProductListDTO productList = mCommonDataSource.getProductList();
					return productList;
				}

				@Override
				protected void onException(GameFragment currentHost, Exception exception) {
					super.onException(currentHost, exception);
				}

				@Override
				protected void onPostExecute(GameFragment currentHost, ProductListDTO result) {
					mShopManager.registerProducts(result);
					MiniShopDialogFragment f = MiniShopDialogFragment.getNewFragment(triggeredFrom);
					f.setTargetFragment(currentHost, 0);
					f.show(GameFragment.this.getFragmentManager(), SHOP_DIALOG);								
					super.onPostExecute(currentHost, result);
				}

			}.execute(this);
		}
	}

	@Override
	public int getCoins() {
		return game.getCoins();
	}
	
	public void requestValidatorExtra(){
		String loadingText = getResources().getString(R.string.loading);
		new AuthDialogErrorManagedAsyncTask<GameFragment, Void>(loadingText) {
			@Override
			public Void doInBackground() throws Exception {
				mApalabradosDataSource.getExtraValidator(userId, gameId);
				return null;
			}

			@Override
			protected void onException(GameFragment currentHost, Exception exception) {
				// Error display is turned off for every exception here, not only for code 2011.
				setShowError(false);
				if (exception instanceof ApalabradosException) {
					final int code = ((ApalabradosException) exception).getCode();
					switch (code) {
					// Code 2011 opens the mini shop for the validator instead of completing the
					// purchase.
					case 2011:
						showMiniShopPopup(MarketEvent.EXTRA_VALIDATOR);
						break;

					default:
						break;
					}
				}
				super.onException(currentHost, exception);
			}

			@Override
			protected void onPostExecute(GameFragment currentHost, Void result) {
				// Coins are deducted locally, and the same total is written to preferences, the
				// extras bar and the game so all three agree.
				int totalCoins = game.getCoins() - extraValidator.getCost();
				currentHost.mPreferences.putLong("COINS", totalCoins);
				extrasView.setCoins(totalCoins);
				game.setCoins(totalCoins);
				extraValidator.setEnabled(true);
				extraValidator.validate();
				extrasView.activateValidator();
				tagExtraClicked("pu_used", "validador");
				toggleExtrasBar(false);
				super.onPostExecute(currentHost, result);
			}
		}.execute(this);
	}
	
	public void requestStockPileExtra(){
		String loadingText = getResources().getString(R.string.loading);
		new AuthDialogErrorManagedAsyncTask<GameFragment, ExtraStockPileDTO>(loadingText) {
			@Override
			public ExtraStockPileDTO doInBackground() throws Exception {
				ExtraStockPileDTO result = null;
				result = mApalabradosDataSource.getExtraStockPile(userId, gameId);
				return result;
			}

			@Override
			protected void onException(GameFragment currentHost, Exception exception) {
				setShowError(false);
				if (exception instanceof ApalabradosException) {
					final int code = ((ApalabradosException) exception).getCode();
					switch (code) {
					case 2011:
						showMiniShopPopup(MarketEvent.EXTRA_LETTERS);
						break;

					default:
						break;
					}
				}
				super.onException(currentHost, exception);
			}

			@Override
			protected void onPostExecute(GameFragment currentHost, ExtraStockPileDTO result) {
				// The cost comes from the game's extra list under the key "STOCK_PILE", unlike the
				// validator, which reads it from extraValidator.
				ExtraInfoDTO extra = ExtraInfoDTO.getExtraByKey("STOCK_PILE", game.getGameDTO().getExtras());
				int totalCoins = game.getCoins() - extra.getCost();
				currentHost.mPreferences.putLong("COINS", totalCoins);
				game.setCoins(totalCoins);
				extrasView.setCoins(totalCoins);
				extraStockPile.enable(result);
				showExtraStockPilePopup(result);
				extrasView.activateStockPile();
				tagExtraClicked("pu_used", "letras");
				toggleExtrasBar(false);
				super.onPostExecute(currentHost, result);
			}
		}.execute(this);
	}
	
	public void showExtraStockPilePopup(ExtraStockPileDTO stockPile){
		removeTutorialExtras();
		toggleExtrasBar(false);
		Fragment f = getChildFragmentManager().findFragmentByTag("stock_pile_dialog");
		if( f != null ){
			// An existing dialog is shown again only when it is neither visible nor added;
			// otherwise the tap does nothing.
			if( !f.isVisible() && !f.isAdded() )
				((ExtraStockPileDialog) f).show(getChildFragmentManager(), "stock_pile_dialog");
		}else{
			// Letter tiles in the popup are 80% of a board tile, e.g. a tileSize of 50 gives 40.
			ExtraStockPileDialog dialog = ExtraStockPileDialog.newFragmentDialog(stockPile, game.getLetterDistribution(), tileSize * 8/10);
			dialog.show(getChildFragmentManager(), "stock_pile_dialog");
			// Runs the add now, so a second tap that looks up this tag finds the dialog instead of
			// stacking another.
			getChildFragmentManager().executePendingTransactions();	
		}
	}

	@Override
	public void onExtraValidatorClick() {
		if (extraValidator.isEnabled()) {
			AcceptDialogFragment.newFragment(
					getString(R.string.extra_validate_txt_01), 
					getString(R.string.extra_validate_active), 
					getString(R.string.accept), null)
			.show(getChildFragmentManager(), "validator_already_enabled");
		} else {
			tagExtraClicked("buy_powerup", "validador");
			ExtraInfoDTO extraValidatorInfo = ExtraInfoDTO.getExtraByKey("VALIDATOR", game.getGameDTO().getExtras());
			// A player with no stored value for this key gets the validator marked free.
			extraValidatorInfo.setFree(mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true));
			wasBuyingExtra = Extras.VALIDATOR;
			Fragment f = getChildFragmentManager().findFragmentByTag("get_validator_dialog");
			if( f != null ){
				if( !f.isVisible() && !f.isAdded() )
					((ValidateExtraDialog) f).show(getChildFragmentManager(), "get_validator_dialog");
			}else{
				ValidateExtraDialog.newFragment(this, false).show(getChildFragmentManager(), "get_validator_dialog");
				getChildFragmentManager().executePendingTransactions();
			}
		}
	}

	@Override
	public void onExtraStockPileClick() {
		removeTutorialExtras();
		tagExtraClicked("buy_powerup", "letras");
		ExtraStockPileDTO cache = extraStockPile.getCachedStockPile();
		// A cached pile reopens the popup without a new purchase; only without a cache does the
		// buy dialog appear.
		if( cache != null){
			showExtraStockPilePopup(cache);
		}else{
			wasBuyingExtra = Extras.STOCK_PILE;
			Fragment f = getChildFragmentManager().findFragmentByTag("get_stock_pile_dialog");
			if( f != null ){
				if( !f.isVisible() && !f.isAdded() )
					((StockPileExtraDialog) f).show(getChildFragmentManager(), "get_stock_pile_dialog");
			}else{
				StockPileExtraDialog.newFragment(this).show(getChildFragmentManager(), "get_stock_pile_dialog");
				getChildFragmentManager().executePendingTransactions();			
			}
		}
	}

	@Override
	public void onExtraDictionaryClick() {
		tagExtraClicked("buy_powerup", "diccionario");
		// Records which extra was being bought when the dictionary dialog opens.
		wasBuyingExtra = Extras.WORD_DEFINITION;
		toggleExtrasBar(true);
		showDictionaryDialog();
	}

	private void showDictionaryDialog() {
		Fragment f = getChildFragmentManager().findFragmentByTag("get_dictionary_dialog");
		if( f != null ){
			if( !f.isVisible() && !f.isAdded() )
				((DictionaryExtraDialog) f).show(getChildFragmentManager(), "get_dictionary_dialog");
		}else{
			DictionaryExtraDialog.newFragment(this, mApalabradosDataSource, mErrorMapper, null)
					.show(getChildFragmentManager(), "get_dictionary_dialog");
			getChildFragmentManager().executePendingTransactions();
		}
	}

}
