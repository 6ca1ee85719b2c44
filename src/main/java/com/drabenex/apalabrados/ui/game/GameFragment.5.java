package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import com.drabenex.apalabrados.APIHelper;
import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.dialog.ExtraStockPileDialog;
import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.ui.MiniShopDialogFragment;
import com.drabenex.apalabrados.ui.game.dialogs.DictionaryExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.StockPileExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.DialogTag;
import com.drabenex.apalabrados.ui.game.enums.Duration;
import com.drabenex.apalabrados.ui.game.enums.Extras;
import com.drabenex.apalabrados.ui.game.eventstag.AnalyticsTagger;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.StarShape;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.CommonUtils;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

/**
 * Game screen fragment that animates moves on the board and sells in-game extras (validator, stock
 * pile, dictionary), opening their dialogs and charging coins against the game's balance.
 */
@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements View.OnTouchListener,
	ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener,
	GameHeaderTimerView.GameHeaderTimerListener, ChatManager.IChatEventCallback, INotificationListener
{
	/**
	 * Tag shared by both paths in showMiniShopPopup, whether or not the product list had to be
	 * loaded first.
	 */
	private static String SHOP_DIALOG = "shop_dialog";

    protected ApalabradosDataSource mApalabradosDataSource;
    protected ShopManager mShopManager;
    protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;
    protected DrabenexGamesPreferences mPreferences;
	protected CommonDataSource mCommonDataSource;
	protected ErrorMapper mErrorMapper;
    public ValidatorSubscription.STATE state = ValidatorSubscription.STATE.DISABLED;

    protected APIHelper apiHelper;

	protected ExtrasBar extrasView;
	protected BoardTilesLayout boardView;
	protected BadgeLayout badgeView;

    private boolean tilesOnBoard;

    private long userId;
    protected long gameId;

    private Game game;

	private ExtraStockPile extraStockPile;
	private ExtraValidator extraValidator;
	private Extras wasBuyingExtra;
	private boolean isProVersion;
	private int tileSize;
	private Animation shakeAnimation;
    private View starTurn;
	protected RelativeLayout playerBox;

	public AnalyticsTagger tagger;

	private Animation.AnimationListener badgesHidingListener;

    /**
     * Moves the turn star beside the given player row and marks the player box active. Star size
     * is in raw pixels by density: 8 on ldpi, 14 on mdpi, 18 on any other density.
     */
    private void animateStarTurn(int resourceId, boolean isTop)
    {
        int resPx;

        if(CommonUtils.getDensityType(getActivity()) == CommonUtils.DensityType.mdpi)
        {
            resPx = 14;
        }
        else if(CommonUtils.getDensityType(getActivity()) == CommonUtils.DensityType.ldpi)
        {
            resPx = 8;
        }
        else
        {
            resPx = 18;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resPx, resPx);
        params.addRule(RelativeLayout.ALIGN_TOP, resourceId);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.gap);
        starTurn.setLayoutParams(params);

        playerBox.setBackgroundResource(R.drawable.player_box);
        playerBox.setBackgroundResource(R.drawable.player_box_active);

        Animation starAnim = AnimationUtils.loadAnimation(getActivity(), isTop? R.anim.slide_top : R.anim.slide_bottom);
        // Keeps the star at the slide's end position instead of snapping back when the animation
        // finishes.
        starAnim.setFillAfter(true);
        starTurn.startAnimation(starAnim);
    }

    /**
     * Turns a board position into row and column by dividing by the row count, which assumes a
     * square board. With 15 rows, position 37 gives row 2 and column 7.
     */
    private void animatePartialWord(Word word, int pointsBadgeDelay, boolean myMove) {
        int endRow = word.getLastPosition() / boardView.getRows();
        int endCol = word.getLastPosition() % boardView.getRows();

        
		//Animate points
		showPointsBadge(1, Duration.BADGE.getValue(),
				pointsBadgeDelay, false, word.isVertical(), word.getWord().length(),
				endRow, endCol, Color.rgb(63, 116, 145), Color.rgb(31, 74, 102),
				word.getPoints(), myMove);
		
		
		//Animate following tiles
		int currentRow = word.getOrigin() / boardView.getRows();
		int currentColumn = word.getOrigin() % boardView.getRows();
		
		// Each following tile starts 200 ms after the previous one and after the points badge
		// delay. With a delay of 500, the third tile shakes at 900 ms.
		int delayIterationMS = 0;
		
		if (word.isVertical()) {
			// Bounds are inclusive, so the tile at endRow (or endCol below) is shaken too. A
			// vertical word walks rows in a fixed column; a horizontal word walks columns in a
			// fixed row.
			while (currentRow < endRow + 1) {
				shakeTile(currentRow, currentColumn, pointsBadgeDelay + delayIterationMS);
				
				currentRow += 1;
				delayIterationMS += 200;
				
			}
		} else {
			while (currentColumn < endCol + 1) {
				shakeTile(currentRow, currentColumn, pointsBadgeDelay + delayIterationMS);
				
				currentColumn += 1;
				delayIterationMS += 200;
				
			}
		}
	}

    /**
     * An empty square (null child) is skipped.
     */
    private void shakeTile(int row, int col, int offset)
    {
        TileView tile = (TileView) boardView.getChildAt(row, col);

        if (tile != null) {
            try {
                // A fresh Animation is loaded for every tile because the start offset belongs to
                // the instance. Sharing one instance would give every tile the offset set last.
                shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                shakeAnimation.setStartOffset(offset);
                tile.startAnimation(shakeAnimation);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shakes each placed tile 200 ms after the previous one and flashes its multiplier. Does
     * nothing when tiles is null.
     */
    private void animatePlayedTiles(boolean myMove, Word word, Tile[] tiles, int totalScore) {
        if (tiles != null) {
            int delayIterationMS = 0;

            for (Tile tile : tiles) {
                shakeTile(tile.getBoardPosition() / boardView.getRows(),
                        tile.getBoardPosition() % boardView.getRows(),
                        delayIterationMS);
                delayIterationMS += 200;

                showMultiplicationPoints(tile.getBoardPosition());
            }

            // Uses a fixed width of 15 here, unlike the getRows() division used for the tiles.
            // Position 112 gives row 7, column 7.
            int endRow = word.getLastPosition() / 15;
            int endCol = word.getLastPosition() % 15;

            // Playing all seven rack tiles adds 40 to the shown score. The "+40" star badge only
            // appears when tilesOnBoard is false.
            if (tiles.length == 7) {
                //Puntos extras por jugarse las 7 fichas
                totalScore += 40;

                if(!tilesOnBoard)
                    showFullRackBadge(1, endRow, endCol);
            }

            //Animate points
            int startDalay = 0;

            // For the opponent's move, the points badge waits one full badge duration before it
            // starts.
            if (!myMove) {
                startDalay = Duration.BADGE.getValue();
            }

            showPointsBadge(0, Duration.BADGE.getValue(), startDalay, true, word.isVertical(), word.getWord().length(),
                    endRow, endCol, Color.rgb(237, 28, 36), Color.rgb(190, 30, 45),
                    totalScore, true);
        }
    }

    /**
     * Builds a "+40" badge as a layered drawable, gradient star under white text, and pins it to
     * the word's end cell through BadgeLayout params.
     */
    private void showFullRackBadge(int badgeType, int row, int col) {

        ShapeDrawable starDrawable = new ShapeDrawable(new StarShape(16)) {
            {
                Paint paintOrange = getPaint();
                paintOrange.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, 20.0F, Color.rgb(247, 148, 30), 0xfff15a29, Shader.TileMode.CLAMP));
                paintOrange.setShadowLayer(1, 1, 1, -872415232);
                paintOrange.setStyle(Paint.Style.FILL);
                paintOrange.setAntiAlias(true);
            }
        };

        ShapeDrawable pointsView = new ShapeDrawable(new TextShape("+40")){
            {
                Paint txtPaint = getPaint();
                txtPaint.setTextAlign(Paint.Align.CENTER);
                txtPaint.setTypeface(Media.getDefaultBoldTypeface());
                txtPaint.setColor(Color.WHITE);
                txtPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                txtPaint.setAntiAlias(true);
            }
        };
        Drawable[] layers = {
                starDrawable, pointsView
        };

        LayerDrawable layerdrawable = new LayerDrawable(layers);

        View view = new View(getActivity());
        // The badge type travels as the view tag, so other code can tell this badge from the
        // points badges.
        view.setTag(Integer.valueOf(badgeType));
        view.setPadding(0, 0, 0, 0);

        BadgeLayout.LayoutParams params = new BadgeLayout.LayoutParams(BadgeLayout.LayoutParams.WRAP_CONTENT, BadgeLayout.LayoutParams.WRAP_CONTENT);
        params.row = row;
        params.col = col;

        CompatibilityHelper.setBackground(view, layerdrawable);
        AnimationSet anim = new AnimationSet(false);
        // Pivot 0,0 grows the badge to double size from its top-left corner, keeping that corner
        // on the anchor cell.
        Animation scaleAnim = new ScaleAnimation(1f, 2f, 1f, 2f, 0f, 0f);

        anim.setDuration(Duration.BADGE.getValue());

        Animation fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setDuration(Duration.BADGE.getValue() / 4);

        Animation fadeOutAnim = new AlphaAnimation(1f, 0f);
        // Fade-out is offset to begin after three quarters of the badge duration. With a duration
        // of 800, it starts at 600.
        fadeOutAnim.setStartOffset((Duration.BADGE.getValue() / 4) * 3);
        fadeOutAnim.setDuration(Duration.BADGE.getValue() / 4);

        anim.addAnimation(fadeInAnim);
        anim.addAnimation(fadeOutAnim);
        anim.addAnimation(scaleAnim);

        anim.setStartOffset(0);
        anim.setAnimationListener(badgesHidingListener);
        view.setAnimation(anim);

        badgeView.addView(view, params);

    }

    /**
     * Buys the validator on the server, then deducts its cost locally and activates it.
     */
    public void requestValidatorExtra() {

        new AuthDialogErrorManagedAsyncTask<GameFragment, Void>(
                getResources().getString(com.drabenex.chatxmpp.R.string.loading)) {

            @Override
            public Void doInBackground() throws Exception {
                mApalabradosDataSource.getExtraValidator(userId, gameId);
                return null;
            }

            @Override
            protected void onException(GameFragment fragment, Exception exception) {
                // Turns off the generic error dialog before super handles the exception. For the
                // no-coins case, the mini shop is shown in its place.
                setShowError(false);
                // 2011: not enough coins to buy the extra
                if( exception instanceof ApalabradosException &&
                        ( ((ApalabradosException) exception).getCode() == 2011 )){
                        mApalabradosAnalyticsManager.onGamePuButNoCoins();
                        showMiniShopPopup(MarketEvent.EXTRA_VALIDATOR);
                }
                super.onException(fragment, exception);
            }

            @Override
            protected void onPostExecute(GameFragment fragment, Void result) {
                // The new balance is written to preferences, the extras bar and the game so all
                // three agree. It is computed from the local balance, not a server value.
                int coins = game.getCoins() - extraValidator.getCost();
                fragment.mPreferences.putLong("COINS", coins);
                extrasView.setCoins(coins);
                game.setCoins(coins);
                // The extra is enabled before validate() runs.
                extraValidator.setEnabled(true);
                //activamos el extra
                extraValidator.validate();
                extrasView.activateValidator();
                tagger.tagExtraClicked("pu_used", "validador", game);
                closeExtrasBar();
                // Cleared only on success. After a failed purchase, wasBuyingExtra still names the
                // extra being bought.
                wasBuyingExtra = null;
                super.onPostExecute(fragment, result);
            }
        }.execute(GameFragment.this);
    }

    /**
     * Buys the stock pile view on the server and shows the returned pile.
     */
    public void requestStockPileExtra() {

        new AuthDialogErrorManagedAsyncTask<GameFragment, ExtraStockPileDTO>(
                getResources().getString(com.drabenex.chatxmpp.R.string.loading)) {
            @Override
            public ExtraStockPileDTO doInBackground() throws Exception {
                return mApalabradosDataSource.getExtraStockPile(userId, gameId);
            }

            @Override
            protected void onException(GameFragment fragment, Exception exception) {
                setShowError(false);
                // 2011: not enough coins to buy the extra
                if( exception instanceof ApalabradosException &&
                        ( ((ApalabradosException) exception).getCode() == 2011 )){
                    showMiniShopPopup(MarketEvent.EXTRA_LETTERS);
                    mApalabradosAnalyticsManager.onGamePuButNoCoins();
                }
                super.onException(fragment, exception);
            }

            @Override
            protected void onPostExecute(GameFragment fragment, ExtraStockPileDTO result) {
                // The cost comes from the game's extras list under the "STOCK_PILE" key, not from
                // the extraStockPile object.
                ExtraInfoDTO dto = ExtraInfoDTO.getExtraByKey("STOCK_PILE", game.getGameDTO().getExtras());

                int coins = game.getCoins() - dto.getCost();

                fragment.mPreferences.putLong("COINS", coins);
                //set game coins, and update ExtrasBar.
                game.setCoins(coins);
                extrasView.setCoins(coins);
                // Hands the server result to extraStockPile. onExtraStockPileClick shows a cached
                // pile directly, without a new purchase.
                extraStockPile.enable(result);

                showExtraStockPilePopup(result);
                extrasView.activateStockPile();
                tagger.tagExtraClicked("pu_used", "letras", game);
                toggleExtrasBar(false);
                wasBuyingExtra = null;
                super.onPostExecute(fragment, result);
            }
        }.execute(GameFragment.this);
    }

    /**
     * Dialogs here follow one pattern. A tagged fragment is reused only when it is neither added
     * nor visible, because showing an already added fragment throws. A new dialog's transaction is
     * executed at once so a quick second tap finds the tag and does not stack a duplicate.
     */
    public void showExtraStockPilePopup(ExtraStockPileDTO dto) {

        removeTutorialExtras();
        toggleExtrasBar(false);
        Fragment prev = getChildFragmentManager().findFragmentByTag(DialogTag.STOCKPILE.getValue());

        if (prev != null) {
            if (!prev.isVisible() && !prev.isAdded()) {
                ExtraStockPileDialog dialog = (ExtraStockPileDialog) prev;
                dialog.show(getChildFragmentManager(), DialogTag.STOCKPILE.getValue());
            }
        }
        else {
            // Tiles in the dialog are 80% of the board tile size. Multiplying before dividing
            // keeps integer precision: 50 gives 40, where 8 / 10 first would give 0.
            ExtraStockPileDialog dialog = ExtraStockPileDialog.newFragmentDialog(dto, game.getLetterDistribution(), tileSize * 8 / 10);
            dialog.show(getChildFragmentManager(), DialogTag.STOCKPILE.getValue());
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onExtraValidatorClick() {
        // The subscription state arrives asynchronously. By then the fragment may no longer be
        // able to host dialogs, hence the canShowDialog() check.
        apiHelper.getValidatorSubscriptionState(new APIHelper.ValidatorSubscriptionStateCallback() {
            @Override
            public void validatorSubscriptionStateResponse(ValidatorSubscription.STATE subscriptionState, String message) {
                if (!canShowDialog()) {
                    return;
                }

                // A subscribed user, or a validator already enabled for this game, gets the
                // "already active" notice instead of a purchase dialog.
                if (subscriptionState != ValidatorSubscription.STATE.SUBSCRIBED && !extraValidator.isEnabled()) {
                    tagger.tagExtraClicked("buy_powerup", "validador", game);
                    wasBuyingExtra = Extras.VALIDATOR;

                    // Pro builds offer the coin purchase dialog. Other builds offer the
                    // video-based one.
                    if (isProVersion) {
                        Fragment prev = getChildFragmentManager().findFragmentByTag(DialogTag.GET_VALIDATOR.getValue());

                        if (prev != null) {
                            if (!prev.isVisible() && !prev.isAdded()) {
                                ValidateExtraDialog dialog = (ValidateExtraDialog) prev;
                                dialog.show(getChildFragmentManager(), DialogTag.GET_VALIDATOR.getValue());
                            }
                        }
                        else {
                            ValidateExtraDialog dialog = ValidateExtraDialog.newFragment(getContext(), GameFragment.this,
                                    false, extraValidator.getExtraInfo());
                            dialog.show(getChildFragmentManager(), DialogTag.GET_VALIDATOR.getValue());
                            getChildFragmentManager().executePendingTransactions();
                        }
                    } else {
                        Fragment prev = getChildFragmentManager().findFragmentByTag(DialogTag.GET_VIDEO_VALIDATOR.getValue());

                        if (prev != null) {
                            if (!prev.isVisible() && !prev.isAdded()) {
                                VideoValidateExtraDialog dialog = (VideoValidateExtraDialog) prev;
                                dialog.show(getChildFragmentManager(), DialogTag.GET_VIDEO_VALIDATOR.getValue());
                            }
                        }
                        else {
                            VideoValidateExtraDialog dialog = VideoValidateExtraDialog.newFromExtrasFragment(GameFragment.this,
                                    extraValidator.getCost());
                            dialog.show(getChildFragmentManager(), DialogTag.GET_VIDEO_VALIDATOR.getValue());
                            getChildFragmentManager().executePendingTransactions();
                        }
                    }
                } else {
                    //validator already active
                    AcceptDialogFragment.newFragment(getString(R.string.extra_validate_txt_01),
                            getString(R.string.extra_validate_active),
                            getString(com.facebook.ads.R.string.accept), null)
                            .show(getChildFragmentManager(), "validator_already_enabled");
                }
            }
        });
    }

    @Override
    public void onExtraStockPileClick() {
        removeTutorialExtras();
        tagger.tagExtraClicked("buy_powerup", "letras", game);

        // A stock pile already bought in this game is shown again at no cost.
        ExtraStockPileDTO cachedStockPile = extraStockPile.getCachedStockPile();
        if (cachedStockPile != null) {
            showExtraStockPilePopup(cachedStockPile);
        } else {
            wasBuyingExtra = Extras.STOCK_PILE;
            Fragment prev = getChildFragmentManager().findFragmentByTag(DialogTag.GET_STOCKPILE.getValue());

            if (prev != null) {
                if (!prev.isVisible() && !prev.isAdded()) {
                    StockPileExtraDialog dialog = (StockPileExtraDialog) prev;
                    dialog.show(getChildFragmentManager(), DialogTag.GET_STOCKPILE.getValue());
                }
            }
            else {
                StockPileExtraDialog dialog = StockPileExtraDialog.newFragment(this);
                dialog.show(getChildFragmentManager(), DialogTag.GET_STOCKPILE.getValue());
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    @Override
    public void onExtraDictionaryClick() {
        tagger.tagExtraClicked("buy_powerup", "diccionario", game);
        wasBuyingExtra = Extras.WORD_DEFINITION;
        toggleExtrasBar(true);
        showDictionaryDialog();
    }

    private void showDictionaryDialog() {
        wasBuyingExtra = null;
        Fragment prev = getChildFragmentManager().findFragmentByTag(DialogTag.GET_DICTIONARY.getValue());

        if (prev != null) {
            if (!prev.isVisible() && !prev.isAdded()) {
                DictionaryExtraDialog dialog = (DictionaryExtraDialog) prev;
                dialog.show(getChildFragmentManager(), DialogTag.GET_DICTIONARY.getValue());
            }
        }
        else {
            DictionaryExtraDialog dialog = DictionaryExtraDialog.newFragment(this, mApalabradosDataSource, mErrorMapper, null);
            dialog.show(getChildFragmentManager(), DialogTag.GET_DICTIONARY.getValue());
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Opens the mini shop for the given market event. When no products are registered yet, it
     * fetches the list, registers it and then opens the shop. It uses the parent fragment manager,
     * unlike the extras dialogs.
     */
    public void showMiniShopPopup(String type) {
        if (mShopManager.getRegisteredProducts() != null) {
            MiniShopDialogFragment shopDialog = MiniShopDialogFragment.getNewFragment(type);
            // The target fragment lets the shop report its result back to this fragment.
            shopDialog.setTargetFragment(GameFragment.this, 0);
            shopDialog.show(getFragmentManager(), SHOP_DIALOG);
        } else {
            String msg = getResources().getString(com.drabenex.chatxmpp.R.string.loading);
            new AuthDialogErrorManagedAsyncTask<GameFragment, ProductListDTO>(msg) {

                @Override
                public ProductListDTO doInBackground() throws Exception {
                    return mCommonDataSource.getProductList();
                }

                @Override
                protected void onException(GameFragment fragment, Exception exception) {
                    // No special handling here; super shows the usual error and no shop opens.
                    super.onException(fragment, exception);
                }

                @Override
                protected void onPostExecute(GameFragment fragment, ProductListDTO result) {
                    mShopManager.registerProducts(result);
                    MiniShopDialogFragment shopDialog = MiniShopDialogFragment.getNewFragment(type);
                    shopDialog.setTargetFragment(fragment, 0);
                    shopDialog.show(GameFragment.this.getFragmentManager(), SHOP_DIALOG);
                    super.onPostExecute(fragment, result);
                }
            }.execute(GameFragment.this);
        }
    }
}
