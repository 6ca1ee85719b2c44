/*
 * Runs the board screen for one game. It gets a Game either from the GameDTO it was built with
 * (used once) or from LoadGameTask, and loadGame lays its board, rack and extras into the views.
 * Tiles are dragged between rack, board and swap rack through onTouch. Tiles placed this turn are
 * tracked in saveMoveTiles and stored through RackStateManager as a "rack:board" string, which a
 * later loadGame checks and restores. A play goes btnPlayClicked → validateWordsTask →
 * ShowBeforePlayTask → showBeforePlayDialog → playTurn → finishTurn, whose AnimatePlayTask drives
 * the points badges; pass, swap and reject each send their own PlayTurnDTO type. Purchases that
 * run out of coins leave wasBuyingExtra set so billingListener can resume them once coins arrive.
 */
package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabenex.apalabrados.APIHelper;
import com.drabenex.apalabrados.ApalabradosApplication;
import com.drabenex.apalabrados.BitmapBoardManager;
import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.StarViewHelper;
import com.drabenex.apalabrados.UsageLogger;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.CheckWordEvent;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.analyticsevent.OfferBuyExtraEvent;
import com.drabenex.apalabrados.analyticsevent.TemporalEvent;
import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.ResultDTO;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.datasource.dto.TurnStatusDTO;
import com.drabenex.apalabrados.datasource.dto.WordsValidationDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.datasource.errorhandler.ApiErrorCodes;
import com.drabenex.apalabrados.dialog.ExtraStockPileDialog;
import com.drabenex.apalabrados.dialog.SkinBuyedDialogFragment;
import com.drabenex.apalabrados.dialog.SkinExpiredDialogFragment;
import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.domain.video_reward.VideoReward;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.TournamentAdsInfo;
import com.drabenex.apalabrados.model.TournamentAdsInfoList;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.model.WordValidator;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.MiniShopDialogFragment;
import com.drabenex.apalabrados.ui.game.animation.listener.AcceptListener;
import com.drabenex.apalabrados.ui.game.animation.listener.EndAnimationListener;
import com.drabenex.apalabrados.ui.game.animation.listener.OnTranslateAnimationListener;
import com.drabenex.apalabrados.ui.game.dialogs.ActionDialogFragment;
import com.drabenex.apalabrados.ui.game.dialogs.DictionaryExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.RateAppDialogFragment;
import com.drabenex.apalabrados.ui.game.dialogs.RetryDialogFragment;
import com.drabenex.apalabrados.ui.game.dialogs.StockPileExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.DialogTag;
import com.drabenex.apalabrados.ui.game.enums.Duration;
import com.drabenex.apalabrados.ui.game.enums.Extras;
import com.drabenex.apalabrados.ui.game.enums.Images;
import com.drabenex.apalabrados.ui.game.enums.ShareType;
import com.drabenex.apalabrados.ui.game.enums.SharingFrom;
import com.drabenex.apalabrados.ui.game.eventstag.AnalyticsTagger;
import com.drabenex.apalabrados.ui.game.tasks.AnimatePlayTask;
import com.drabenex.apalabrados.ui.game.tasks.BuySkinTask;
import com.drabenex.apalabrados.ui.game.tasks.LoadGameTask;
import com.drabenex.apalabrados.ui.game.tasks.PockeClickedTask;
import com.drabenex.apalabrados.ui.game.tasks.ResignGameTask;
import com.drabenex.apalabrados.ui.game.tasks.RetryLoadingGameTask;
import com.drabenex.apalabrados.views.AdGameStatusView;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardImageView;
import com.drabenex.apalabrados.views.BoardLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.DownTriangleShape;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.ShakeEventListener;
import com.drabenex.apalabrados.views.StarShape;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.CommonUtils;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.IBillingListener;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.helper.ProductBillingResult;
import com.drabenex.gamescommon.language.LanguageResourceMapper;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.gamescommon.shop.dto.ProductDTO;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;
import com.drabenex.tools.utils.AppUtils;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;
import com.j256.ormlite.dao.DaoManager;
import org.jivesoftware.smack.util.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResourceAccessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A Fragment that shows a created game (board).
 * Game board screen: handles dragging tiles between rack, board and swap rack, the play bar
 * buttons, and saves the rack and board state for each game.
 * It animates moves on the board and sells in-game extras (validator, stock
 * pile, dictionary), opening their dialogs and charging coins against the game's balance.
 * The swap view, wildcard selector and extras tutorial each set showsOverlay
 * while open and clear it when they close.
 * It plays, passes, swaps and rejects turns, and updates the board and rack afterwards.
 */
@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements View.OnTouchListener, ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener, GameHeaderTimerView.GameHeaderTimerListener,
        ChatManager.IChatEventCallback, INotificationListener {

    /**
     * Bundle key for gameDTOConsumed. onCreate restores it so a recreated fragment does not
     * rebuild its Game from the DTO it was first built with; initialize then drops that DTO and
     * onActivityCreated fetches the game again instead.
     */
    public static String GAME_DTO_CONSUMED = "gameDTOConsumed";
    /**
     * Preference key, default true. While it is true, onGameLoaded offers the first-time validator
     * dialog and onValidatorPositive enables the validator with no server charge; every validator
     * dialog answer sets it to false.
     */
    public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
    /**
     * Preference key, default true. toggleExtrasBar shows the extras tutorial when it opens the
     * bar while this holds; the tutorial checkbox stores the opposite of its checked state here.
     */
    public static String SHOW_EXTRAS_TUTORIAL = "show_extras_tutorial";
    public static String SHOW_TRY_EXTRAS_TUTORIAL = "show_try_extras_tutorial";
    /**
     * Preference key, default true; the "don't ask again" callbacks clear it, which stops the
     * load-time validator offers in showValidateFirstTimeDialog and showVideoValidate.
     */
    public static String SHOW_VALIDATE_DIALOG_ON_LOAD = "validate_dialog_onload.2";
    /**
     * Preference key holding the id of the game in which the free validator was accepted; loadGame
     * re-enables the validator when the loaded game's id equals it (0 when unset).
     */
    public static String ACTIVATE_VALIDATOR_FOR_GAME_ID = "activate_validaotr_for_game_id";
    private static String SHOP_DIALOG = "shop_dialog";
    private final int NORMAL_VIEW_TAG = 0;
    private final int HIDING_VIEW_TAG = 1;
    /**
     * Built in instantiate from the analytics logger and manager; every analytics tag in this
     * class goes through it, so instantiate must run before any tag is sent.
     */
    public AnalyticsTagger tagger;
    /**
     * Preference file keyed by game id whose value is the turnsPlayed count at which a reward
     * video was watched; it is read with Integer.MIN_VALUE as the "never watched" default and fed
     * to videoReward.
     */
    SharedPreferences videoValidatorShared;
    protected ExtraValidatorLayout extraValidatorLayout;
    /**
     * None of the protected collaborators below is assigned in this class; initialize, loadGame
     * and onResume dereference them directly, so they must be set before those run.
     */
    protected DtoPersistanceManager mDtoPersistanceManager;
    protected AnalyticsLogger mAnalyticsLogger;
    protected ErrorMapper mErrorMapper;
    protected AppUtils mAppUtils;
    protected DrabenexGamesPreferences mPreferences;
    protected APIHelper apiHelper;
    protected ShopManager mShopManager;
    protected RackStateManager mRackState;
    protected FacebookActions mFacebookActions;
    protected ChatManager mChatManager;
    protected NotificationDataSource mNotificationDataSource;
    protected LoginDataSource mLoginDataSource;
    protected SkinManager skinManager;
    protected InterstitialHelper mInterstitialHelper;
    protected SoundPlayer mSoundPlayer;
    protected ApalabradosDataSource mApalabradosDataSource;
    protected CommonDataSource mCommonDataSource;
    protected FacebookManager mFacebookManager;
    protected CredentialsManager mCredentialsManager;
    protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;
    protected BitmapBoardManager mBitmapBoardManager;
    protected NotificationListenerBinder mNotificationListenerBinder;
    /**
     * Container that addLayer adds full-screen overlays to; _cleanUp nulls it, after which
     * addLayer does nothing.
     */
    protected ViewGroup rootView;
    /**
     * Its square size is read only after layout, through the runnable that initialize posts to it.
     */
    protected BoardImageView boardImageView;
    /**
     * Zoomable board container; tooltip and extras tutorial are added to it, and its window
     * rectangle is the drop zone that touchMotionUp tests for board placement.
     */
    protected FlexLayout flexView;
    /**
     * Board grid of TileView children; positions map to cells as row = position / 15 and column =
     * position % 15.
     */
    protected BoardTilesLayout boardView;
    protected BoardTilesLayout rackView;
    /**
     * Holds the one tile being dragged; touchMotionUp returns false when it is empty, and
     * scrolling it keeps the tile under the finger.
     */
    protected ViewGroup dragView;
    /**
     * Extras bar that also shows the coin count; billingListener skips crediting when it reports
     * -1 coins.
     */
    protected ExtrasBar extrasView;
    protected ViewGroup wildcardSelectorView;
    protected TextView txtPlayerName;
    protected TextView txtOpponentName;
    protected TextView txtPlayerPoints;
    protected TextView txtOpponentPoints;
    protected TextView txtRemainingTiles;
    /**
     * Language flag view; in debug builds tapping it flips testLanguage.
     */
    protected View flag;
    protected ViewGroup playBar;
    protected PlayBarButton btnShuffle;
    protected PlayBarButton btnRecall;
    protected PlayBarButton btnPlay;
    protected PlayBarButton btnPass;
    protected PlayBarButton btnSwap;
    protected PlayBarButton btnResign;
    protected PlayBarButton btnSettings;
    protected PlayBarButton btnReject;
    protected PlayBarButton btnRematch;
    protected PlayBarButton btnPoke;
    protected PlayBarButton btnShare;
    protected PlayBarButton btnMore;
    protected ImageView rackBackground;
    protected ImageView skinBackground;
    protected BadgeLayout badgeView;
    protected RelativeLayout opponentBox;
    protected RelativeLayout playerBox;
    protected GameHeaderTimerView headerTimerView;
    protected ImageView imgBloomedChat;
    protected TextView chatIcon;
    protected ImageView imgChatBgDrawable;
    protected ImageView extrasArrow;
    protected RelativeLayout swapView;
    protected ImageView btnSwapOk;
    protected ImageView btnSwapCancel;
    /**
     * Tiles moved here while the swap view is open are the ones btnSwapOkClicked sends.
     */
    protected BoardTilesLayout swapRackView;
    protected AdGameStatusView statusView;
    /**
     * Holds temporary TileView copies that translateTile animates between layouts; recallTiles
     * empties it before each batch.
     */
    protected ViewGroup translateView;
    protected long gameId;
    /**
     * When true, initialize shows Reject instead of Resign; the first own pass, swap or play swaps
     * them back.
     */
    protected boolean showReject;
    /**
     * Optional DTO passed through the builder; initialize turns it into the Game once and nulls it
     * afterwards.
     */
    protected GameDTO gameDTO;
    protected String notificationType;
    /**
     * When true and the loaded game is over, onGameLoaded starts a rematch instead of showing the
     * game-over layer.
     */
    protected boolean rematchGame;
    private SkinExpiredDialogFragment skinExpiredDialog;
    /**
     * True while a wildcard dropped on the board waits for its letter; removeTutorialExtras
     * reopens the selector while it is set.
     */
    private boolean placingWildcard;
    /**
     * Board TileView of the wildcard awaiting a letter; the selector listener writes the chosen
     * letter into its tile.
     */
    private TileView wildCard;
    /**
     * Set by onTurnEvent after a placed play; the final points badge's end listener reads it,
     * shows the after-play layer and clears it.
     */
    private boolean fireAfterPlayTask;
    /**
     * Controls game's logic.
     */
    private Game game;
    /**
     * shareType and shareFrom are passed to tagger.tagShare when a post completes.
     */
    private ShareType shareType;
    private SharingFrom shareFrom;
    //Red Badge View
    private View beingPlayedRedBadge;
    private String messageToShare;
    /**
     * Cached glow image for the chat button; setChatNotifications nulls it so the next touch
     * rebuilds it from the new icon.
     */
    private BitmapDrawable imgChatBloomedDrawable;
    private ImageView imgMore;
    private long userId;
    /**
     * Turn computed by game.play(), kept across the server call so finishTurn can mark, record and
     * animate its tiles.
     */
    private TurnDTO lastPlayedTurn;
    /**
     * Last validator subscription state from APIHelper; SUBSCRIBED and UNSUBSCRIBED both make
     * loadGame enable the validator.
     */
    public ValidatorSubscription.STATE state = ValidatorSubscription.STATE.DISABLED;
    /**
     * Overwritten by every shake started, so AnimatePlayTask's onCancelled cancels only the most
     * recently started shake.
     */
    private Animation shakeAnimation;
    private AnimatePlayTask animatePlayTask;
    /**
     * Returned by showsLayer; the swap view, wildcard selector, tutorial and before-play overlay
     * set it, and removeLayer clears it.
     */
    private boolean showsOverlay;
    /**
     * Whether the player has movable tiles placed on the board this turn; updateInterface uses it
     * to pick Play/Recall or Pass/Shuffle, and badge listeners use it to pick sounds.
     */
    private boolean tilesOnBoard;
    private RotateAnimation rotateExtraAnimation;
    private AnimatePlayTask.Callback animatePlayTaskCallback;
    /**
     * Posts fastGameTurnExpiredAction; _cleanUp removes that callback from it.
     */
    private Handler gameHandler = new Handler();
    /**
     * Remembers that the swap view was open across an extras bar toggle: opening the bar closes
     * the view but keeps this set, closing the bar reopens it.
     */
    private boolean isSwapViewOpen;
    private View beforePlayRoot;
    private DisplayMetrics dm;
    /**
     * One sixth of the screen width (1080 px → 180 px); dragged and animated tiles are drawn at
     * 1.12 times this.
     */
    private int tileSize;
    /**
     * The single overlay currently attached to rootView, or null.
     */
    private View currentLayer;
    private View currentTutorialLayer;
    private ExtraStockPile extraStockPile;
    private View tooltipView;
    private boolean toolTipShowed;
    private View tutorialExtras;
    /**
     * Created once and reused; loadGame re-runs validateDictionary for each loaded game's language
     * and dictionary version.
     */
    private WordValidator wordValidator;
    private ShakeEventListener mSensorListener;
    private SensorManager mSensorManager;
    /**
     * The extra whose purchase is pending; billingListener reopens it after a coin purchase, and
     * each successful purchase clears it.
     */
    private Extras wasBuyingExtra;
    private ExtraValidator extraValidator;
    private Bitmap backgroundBoard;
    /**
     * Overwritten by every showPointsBadge call, so it holds the layout of the most recently built
     * points badge.
     */
    private BadgeLayout.LayoutParams beingPlayedLayoutParams;
    //Points being played, 40 more if 7 are played
    private int beingPlayedPoints;
    /*Tile being played - 7 or less*/
    private Tile[] beingPlayedTiles;
    /*Words being played*/
    private Word[] beingPlayedWords;
    /**
     * True from onPause until onResume; canShowDialog refuses to show dialogs while it is set,
     * since asynchronous callbacks may arrive after the state is saved.
     */
    private boolean instantStateSaved;
    /**
     * Selects the coin-priced ValidateExtraDialog when true and the video dialogs otherwise.
     */
    private boolean isProVersion;
    private Animation.AnimationListener onExtrasButtonListener;
    /**
     * Guards btnPlayClicked against starting a second validation; every validation outcome resets
     * it.
     */
    private boolean processingPlayOrder;
    /**
     * Tiles placed on the board this turn, in drop order; saveRackBoardState serialises them as
     * the board part of the saved state.
     */
    private List<Tile> saveMoveTiles;
    /**
     * Copied from the last TurnStatusDTO's isAd flag; showAfterPlayLayer uses it to choose the
     * campaign interstitial.
     */
    private boolean showSmartAd;
    private View starTurn;
    private String username;
    private VideoReward videoReward;
    private int heightStarSquare = 0;
    private int widthStarSquare = 0;
    /**
     * Makes the tutorial text shifting in showTutorialExtrasLayer run once per fragment instance.
     */
    private boolean reorderIsDone = false;
    /**
     * Flips on every accepted load in onGameLoaded: the first load passes and sets it true, the
     * next passes only if turnsPlayed changed and sets it false, the one after passes again, and
     * so on.
     */
    private boolean isReloading = false;
    private boolean isActivityActive = false;
    //When set, words are validated against the "TEST" language instead of the game's one
    private boolean testLanguage = false;
    private boolean gameDTOConsumed = false;
    private IBillingListener billingListener;

    /**
     * Builds the billing and badge-hiding listeners without touching any view; onResume registers
     * billingListener later and onPause removes it.
     */
    public GameFragment() {
        billingListener = new IBillingListener() {
            @Override
            public void onPurchaseSucceded(String productId) {
                mApalabradosAnalyticsManager.onProductBought(productId, true);
                ProductDTO product = mShopManager.getProduct(productId);
                // Credits the bought coins locally, e.g. 30 coins plus a 100-coin product gives
                // 130 in both the bar and the game; skipped when the product is unknown or the bar
                // reports -1.
                if (extrasView.getCoins() != -1 && product != null) {
                    extrasView.setCoins(extrasView.getCoins() + product.getCoins());
                    game.setCoins(extrasView.getCoins());
                }
                // resume the extra that was being bought when the purchase started
                if (wasBuyingExtra != null) {
                    switch (wasBuyingExtra) {
                        case WORD_DEFINITION:
                            showDictionaryDialog();
                            break;
                        case VALIDATOR:
                            requestValidatorExtra();
                            break;
                        case STOCK_PILE:
                            requestStockPileExtra();
                            break;
                        case SKIN:
                            requestBuySkin(skinManager.getCurrentSkin());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onPurchaseError(ProductBillingResult result) {
                // A failed purchase is logged under the id "unknown" with a false result.
                mApalabradosAnalyticsManager.onProductBought("unknown", false);
            }

            @Override
            public void onApiVerificationException(Exception exc) {
            }

            @Override
            public void onBillingUnsupported() {
            }
        };
        // Hides tag-1 badges when an animation carrying this listener ends; tag-0 badges stay
        // visible.
        badgesHidingListener = new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                hideBadgeViews();
            }
        };
    }

    /**
     * Chat callback for a new message: plays the sound and shows the new unread count.
     */
    @Override
    public void updateBadge(int amount) {
        mSoundPlayer.playMessageReceived();
        setChatNotifications(amount);
    }

    @Override
    public GameCallbacks getDummyCallbacks() {
        return DummyGameCallbacks.getInstance();
    }

    public void setWasBuyingExtra(Extras activate) {
        wasBuyingExtra = activate;
    }

    public Game getGame() {
        return game;
    }

    public GameDTO getGameDTO() {
        return gameDTO;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getGameId() {
        return gameId;
    }


    public ApalabradosAnalyticsManager getAnalyticsManager() {
        return mApalabradosAnalyticsManager;
    }

    public AnalyticsLogger getAnalyticsLogger() {
        return mAnalyticsLogger;
    }

    public ExtraValidator getExtraValidator() {
        return extraValidator;
    }

    public DrabenexGamesPreferences getPreferences() {
        return mPreferences;
    }

    public ExtrasBar getExtrasBar() {
        return extrasView;
    }

    /**
     * Builds the fragment with only an id, so game stays null and onActivityCreated fetches the
     * game.
     */
    public static Fragment getNewFragment(long gameId, boolean showReject, boolean rematchGame) {

        GameFragment f = GameFragment_.builder().gameId(gameId).showReject(showReject).rematchGame(rematchGame).build();

        return f;
    }

    /**
     * Passes the DTO as well as its id; initialize builds the Game from it on first creation only.
     */
    public static Fragment getNewFragment(GameDTO gameDto, boolean showReject, boolean rematchGame) {
        GameFragment f = GameFragment_.builder().gameDTO(gameDto).gameId(gameDto.getId()).showReject(showReject).rematchGame(rematchGame).build();
        return f;
    }

    /**
     * Must run before loadGame, which reads videoValidatorShared and videoReward, and before any
     * tagger use.
     */
    public void instantiate() {
        tagger = new AnalyticsTagger(mAnalyticsLogger, mApalabradosAnalyticsManager);
        videoValidatorShared = getContext().getSharedPreferences(String.valueOf("video_validator"), 0);
        isProVersion = ((ApalabradosApplication) getContext().getApplicationContext()).isProVersion();
        videoReward = new VideoReward();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the flag before initialize runs is what stops a recreated fragment from
        // reusing its original DTO.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            gameDTOConsumed = savedInstanceState.getBoolean(GAME_DTO_CONSUMED);
        }

        // AnimatePlayTask reports each scored word through onProgressUpdate and the whole turn
        // through onFinish.
        animatePlayTaskCallback = new AnimatePlayTask.Callback() {

            @Override
            public void onProgressUpdate(Word playedWord, Integer step, Boolean fail) {
                // boardView is nulled by _cleanUp, and this callback can still arrive afterwards.
                // The delay grows with the step, e.g. step 2 starts at twice
                // Duration.INITIAL_WAIT.
                if (boardView != null) {
                    animatePartialWord(playedWord, (Duration.INITIAL_WAIT.getValue() * step), fail);
                }
            }

            @Override
            public void onCancelled() {
                if (shakeAnimation != null) {
                    shakeAnimation.cancel();
                }
            }

            @Override
            public void onFinish(Boolean scoredTaskFinished, Word playedWord, TurnDTO executedTurn) {
                // Passes the opposite of scoredTaskFinished as myMove, which picks whether the
                // final badge waits one Duration.BADGE before starting.
                animatePlayedTiles(!scoredTaskFinished, playedWord, executedTurn.getPlayedTiles(), executedTurn.getPoints());
            }
        };
    }

    protected void initialize() {

        // The board image has no size until laid out, so its square size is read in a posted
        // runnable, which also builds the board background; setToolTip relies on these sizes.
        setHasOptionsMenu(true);
        boardImageViewAction = new Runnable() {

            @Override
            public void run() {
                if (boardImageView == null) {
                    return;
                }

                widthStarSquare = boardImageView.getSquareSize();
                heightStarSquare = boardImageView.getSquareSize();
                createBoardBackground();
            }
        };
        boardImageView.post(boardImageViewAction);
        this.game = null;

        // The DTO is used only on first creation; after recreation gameDTOConsumed is already
        // true, gameDTO is dropped and onActivityCreated loads a fresh game.
        if (gameDTO != null && !gameDTOConsumed) {
            this.game = new Game(gameDTO);
            gameDTOConsumed = true;
        } else {
            gameDTO = null;
        }

        this.userId = mCredentialsManager.getUserId();
        testLanguage = false;

        this.dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Drag and translate sizes derive from this, e.g. a 720 px wide screen gives 120 px tiles.
        this.tileSize = (dm.widthPixels / 6);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        saveMoveTiles = new ArrayList<Tile>();

        // Create all layers
        tutorialExtras = (ViewGroup) inflater.inflate(com.drabenex.apalabrados.lite.R.layout.tutorial_extras, null);

        beforePlayRoot = inflater.inflate(com.drabenex.apalabrados.lite.R.layout.before_play, null);
        // Tapping anywhere on the before-play overlay, or on its cancel button, removes it without
        // sending the turn.
        beforePlayRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeLayer();
            }
        });
        beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.btn_before_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeLayer();
            }
        });

        // Runs when the More icon's rotation ends; the visibility flip is posted so it happens
        // after the animation, hiding the bar or showing it while hiding the rack.
        onExtrasButtonListener = new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                imgMore.post(new Runnable() {
                    @Override
                    public void run() {

                        extrasView.clearAnimation();

                        if (extrasView.getVisibility() == View.VISIBLE) {
                            extrasView.setVisibility(View.INVISIBLE);
                        } else {
                            extrasView.setVisibility(View.VISIBLE);
                            rackView.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            }
        };

        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mSensorListener = new ShakeEventListener();
        // A shake shuffles only when the shuffle button is visible and clickable, which
        // updateInterface allows only when no tiles are on the board.
        mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

            @Override
            public void onShake() {

                if (btnShuffle != null && btnShuffle.isClickable() && btnShuffle.getVisibility() == View.VISIBLE) {
                    fireShuffle();
                }
            }
        });

        // The turn star is added to the play bar with zero size; animateStarTurn later gives it
        // its size, position and slide animation.
        this.starTurn = new View(getActivity());
        this.starTurn.setBackgroundResource(com.drabenex.apalabrados.lite.R.drawable.icono_tablero_estrella);

        playBar.addView(this.starTurn, new ViewGroup.LayoutParams(0, 0));

        flexView.setDrawingCacheEnabled(true);
        rackView.setDrawingCacheEnabled(true);

        imgMore = btnMore.getImage();

        // Triangle pointer under the More button, kept hidden until displayExtrasArrow places it.
        ShapeDrawable pMarkerDrawable = new ShapeDrawable(new DownTriangleShape(getActivity())) {

            {
                Paint paint = getPaint();
                paint.setColor(GameFragment.this.getResources().getColor(com.drabenex.apalabrados.lite.R.color.extras_bar_blue));
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
            }
        };
        CompatibilityHelper.setBackground(extrasArrow, pMarkerDrawable);
        extrasArrow.setVisibility(View.INVISIBLE);

        playBar.bringToFront();
        btnRecall.enable();
        btnShuffle.enable();

        if (showReject) {
            btnResign.setVisibility(View.GONE);
            btnReject.setVisibility(View.VISIBLE);
            btnReject.enable();
        }

        if (btnSettings != null) {
            btnSettings.enable();
        }

        // Both score boxes open the opponent's profile; nothing happens without a game or for an
        // opponent id of 0.
        View.OnClickListener profileListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (game == null || game.getOpponent().getId() == 0) {
                    return;
                }

                mCallbacks.goToProfile(game.getOpponent());
            }
        };
        opponentBox.setOnClickListener(profileListener);
        playerBox.setOnClickListener(profileListener);

        // Only debug builds get this toggle, which makes word checks and plays use the test
        // language.
        if (StaticConfiguration.isDebug() && flag != null) {
            flag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    testLanguage = !testLanguage;
                    Toast.makeText(getActivity(), (testLanguage ? "Lang Test" : "Lang Original"), Toast.LENGTH_LONG).show();
                }
            });
        }


        // The rack image is looked up by the name "rack_" plus the skin code; getIdentifier
        // returns 0 when no such drawable exists, so the default image stays.
        int rackId = getResources().getIdentifier("rack_" + skinManager.getCurrentSkin().getSkinCode(), "drawable", getContext().getPackageName());
        if (rackId > 0) {
            rackBackground.setImageResource(rackId);
        }

        // Offers the expired-trial dialog only for the free-trial group when the current skin is
        // not bought and its trial has finished.
        if (skinManager.getGroupType() != null
                && skinManager.getGroupType().equals(SkinManager.GROUP_TYPE.FREE_TRIAL_GROUP)
                && !skinManager.getCurrentSkin().isBought()
                && skinManager.isTrialFinished()) {
            skinExpiredDialog = SkinExpiredDialogFragment.newFragment(skinManager.getCurrentSkin(), new SkinExpiredDialogFragment.Callbacks() {
                @Override
                public void onNegative() {
                    wasBuyingExtra = null;
                    // The flag reports whether coins exceed the price, e.g. 100 coins and a price
                    // of 100 gives false.
                    mApalabradosAnalyticsManager.onSkinsNotBuySkinAfterTest(skinManager.getCurrentSkin().getSkinCode(), game.getCoins() - skinManager.getCurrentSkin().getPrice() > 0);
                    // Declining resets to the default skin locally and on the server, then reloads
                    // the fragment so the board is redrawn.
                    skinManager.setDefaultCurrentSkin();
                    selectDefaultSkin();
                    ((GameActivity) getActivity()).reloadFragment();
                    skinExpiredDialog.dismiss();
                }

                @Override
                public void onPositive() {
                    // Recording SKIN first means a coin purchase made after a "not enough coins"
                    // reply resumes the skin purchase through billingListener.
                    wasBuyingExtra = Extras.SKIN;
                    requestBuySkin(skinManager.getCurrentSkin());
                }
            });
            skinExpiredDialog.show(getChildFragmentManager(), SkinExpiredDialogFragment.class.getName());
        }
    }

    /**
     * Kept as fields so _cleanUp can remove these runnables from the queues they were posted to
     * before the views are nulled.
     */
    private Runnable fastGameTurnExpiredAction;
    private Runnable boardImageViewAction;
    private Runnable showStarAsBitmapAction;
    private Runnable showStarAsCompoundAction;
    private Runnable showTooltipAction;
    private Animation.AnimationListener badgesHidingListener;

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        // A game built from the DTO is shown after a 100 ms delay; otherwise it is fetched as a
        // resume with a loading dialog.
        if (game != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSoundPlayer.playLoadGame();
                    onGameLoaded(game);
                }
            }, 100);
        } else {
            requestGame(true, true);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the consumed flag so onCreate can restore it after recreation.
        outState.putBoolean(GAME_DTO_CONSUMED, gameDTOConsumed);
        super.onSaveInstanceState(outState);
    }

    public void requestGame() {
        requestGame(false, true);
    }

    public void requestGame(boolean resume, boolean showLoading) {
        String text = null;
        if (showLoading) {
            // The loading text is only set when showLoading is true; a null text is passed
            // otherwise.
            text = getResources().getString(com.drabenex.chatxmpp.R.string.loading);
        }
        new LoadGameTask(text, gameId, mApalabradosDataSource, mSoundPlayer, resume).execute(this);
    }

    public void onGameLoadError() {
        // Leaves the board with all play buttons and More disabled until another load succeeds.
        disablePlayBar(true);
        btnMore.disable();
    }

    public void onGameLoaded(Game game) {
        if (game != null) {
            // Removes this game's stored notifications since the screen now shows it.
            cleanNotifications(game.getId());

            // Skips every second reload unless turnsPlayed changed: with isReloading true and the
            // same count the new game is ignored, otherwise the flag flips and the game is
            // applied.
            if (!isReloading || this.game != null && this.game.getTurnsPlayed() != game.getTurnsPlayed()) {
                this.isReloading = !this.isReloading;

                // loadGame must run first because it sets this.game, which updateInterface and the
                // animation read.
                loadGame(game);

                updateInterface();

                // Replays the last turn's animation from the evaluated last turn each time a game
                // is applied.
                animatePlayTask = new AnimatePlayTask(animatePlayTaskCallback);
                animatePlayTask.execute(game.evaluateLastTurn());

                // status 1: the game is over
                if (game.isStatus(1)) {
                    if (rematchGame) {
                        rematchGame();
                    } else {
                        showGameOverLayer();
                    }
                } else {
                    // While the free validator offer is unused the first-time dialog is tried;
                    // after that the subscription, video or coin offer flow runs instead.
                    if (mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true)) {
                        showValidateFirstTimeDialog();
                        // The star is aligned with the opponent box and uses the top slide when it
                        // is the player's turn, and with the player box and the bottom slide
                        // otherwise.
                        animateStarTurn((game.isPlayersTurn() ? com.drabenex.apalabrados.lite.R.id.opponent_box : com.drabenex.apalabrados.lite.R.id.player_box), game.isPlayersTurn());
                    } else {
                        showVideoValidate();
                        animateStarTurn((game.isPlayersTurn() ? com.drabenex.apalabrados.lite.R.id.opponent_box : com.drabenex.apalabrados.lite.R.id.player_box), game.isPlayersTurn());
                    }
                }

                // Sponsor banner from a cached ads list; any failure is only logged so a bad cache
                // cannot stop the game from loading.
                try {
                    TournamentAdsInfoList ads = mDtoPersistanceManager.getDto("com.drabenex.ads", TournamentAdsInfoList.class);
                    if (ads != null && ads.getTournamentInfo() != null) {
                        loadTournamentBanner(ads, game);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.i("GameFragment", "Tournament Ads");
                }
            }

        } else {
            // A null game means loading failed; the retry dialog gets this fragment to report back
            // to.
            RetryDialogFragment.newFragment(this).show(getFragmentManager(), "retry_dialog");
        }
    }

    private void cleanNotifications(long id) {
        mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.GAME.getId(), id, null);
    }

    @Override
    public void onPause() {
        // Set before anything else so asynchronous callbacks stop showing dialogs once pausing
        // starts.
        this.instantStateSaved = true;
        mChatManager.setChatEventCallback(null);
        mNotificationListenerBinder.removeListener(this);
        // Pending update ids are cleared here; onResume reads the list that accumulates while the
        // fragment is paused.
        mPreferences.putString("games_to_update", "");
        this.isActivityActive = false;
        // Closing the swap view first returns its tiles to the rack, so the state saved next
        // includes them.
        if (this.swapView.getVisibility() == View.VISIBLE) {
            closeSwapView();
            isSwapViewOpen = false;
        }
        saveRackBoardState();
        mSensorManager.unregisterListener(mSensorListener);
        mShopManager.unRegisterListener(billingListener);
        headerTimerView.removeListener();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.instantStateSaved = false;
        mChatManager.setChatEventCallback(this);
        mChatManager.onGameResume();

        mNotificationListenerBinder.addListener(this);
        this.isActivityActive = true;

        // The preference holds comma-separated game ids, e.g. "12,45"; if this game's id is
        // listed, it is reloaded and the list cleared.
        String gamesToUpdatePreference = mPreferences.getString("games_to_update", "");
        List<String> gamesToUpdate = new ArrayList<String>(Arrays.asList(gamesToUpdatePreference.split(",")));
        if (game != null && gamesToUpdate.contains(Long.toString(game.getId()))) {
            requestGame(false, true);
            mPreferences.putString("games_to_update", "");
        }

        username = mCredentialsManager.getUsername();
        if (game != null && game.getOpponent() != null) {
            setChatNotifications(mChatManager.getUnreadMessagesWith(game.getOpponent().getId()));
        }
        // The shake listener is registered only while resumed; onPause unregisters it.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        mInterstitialHelper.preloadNewInterstitial(getActivity());

        // validate word
        if (this.tilesOnBoard && extraValidator != null) {
            extraValidator.validate();
        }

        headerTimerView.setListener(this);
        try {
            headerTimerView.checkForceRefresh();
        } catch (NullPointerException ignore) {
        }

        mShopManager.registerListener(billingListener);

        // The subscription reply is asynchronous, so it acts only if the fragment is still added
        // and its views still exist; SUBSCRIBED or UNSUBSCRIBED enables the validator.
        apiHelper.getValidatorSubscriptionState(new APIHelper.ValidatorSubscriptionStateCallback() {
            @Override
            public void validatorSubscriptionStateResponse(ValidatorSubscription.STATE state, String productId) {
                if (GameFragment.this.isAdded() && extraValidator != null && extrasView != null) {
                    GameFragment.this.state = state;
                    if (state == ValidatorSubscription.STATE.SUBSCRIBED || state == ValidatorSubscription.STATE.UNSUBSCRIBED) {
                        extrasView.activateValidator();
                        extraValidator.setEnabled(true);
                    }
                    extraValidator.validate();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tiles left on the board when detaching are logged, split by whose turn it was.
        if (tilesOnBoard) {
            if (game.isPlayersTurn()) {
                TemporalEvent tempPlaceTilesNoPlay = new TemporalEvent("temp_place_tiles_no_play");
                mAnalyticsLogger.tagEvent(tempPlaceTilesNoPlay);
            } else {
                TemporalEvent tempPlaceTilesNoPlay = new TemporalEvent("temp_place_tiles_other_turn");
                mAnalyticsLogger.tagEvent(tempPlaceTilesNoPlay);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result extras go through the notification handler; the return is the same whichever way
        // the check goes.
        if (data != null && !onNewNotification(data.getExtras())) {
            return;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.drabenex.apalabrados.lite.R.menu.game_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An opponent with id 0 has no chat, so only a toast is shown.
        if (item.getItemId() == com.drabenex.apalabrados.lite.R.id.chat) {
            if (game != null) {
                // An opponent id of 0 has no chat.
                if (game.getOpponent().getId() == 0l) {
                    showToast(com.drabenex.chatxmpp.R.string.chat_disabled);
                } else {
                    mCallbacks.goToChat(game.getOpponent(), getOpponentName());
                }
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void loadGame(Game game) {

        // Sets the game before anything else so helpers called below, such as getOpponentName and
        // fillRackFromString, read the new one.
        this.game = game;

        gameId = game.getId();
        this.boardView.removeAllViews();
        this.boardView.setBoard(game.getBoard());

        // The extras bar is rebuilt from this game's extras list and coin balance on every load.
        extrasView.initialize(game.getGameDTO().getExtras(), game.getCoins(), this);

        if (this.wordValidator == null) {
            this.wordValidator = new WordValidator(getActivity(), mApalabradosDataSource);
        }
        this.wordValidator.validateDictionary(game.getGameDTO().getLanguage(), game.getGameDTO().getDictionaryVersion());

        // Validator and stock pile objects are reused across reloads and only pointed at the new
        // game.
        if (this.extraValidator == null) {
            this.extraValidator = new ExtraValidator(getActivity(), game, extraValidatorLayout, wordValidator);
        } else {
            this.extraValidator.setGame(game);
        }

        if (this.extraStockPile == null) {
            this.extraStockPile = new ExtraStockPile(this.getActivity(), game);
        } else {
            this.extraStockPile.setGame(game);
        }

        if (game != null && game.getOpponent() != null) {
            setChatNotifications(mChatManager.getUnreadMessagesWith(game.getOpponent().getId()));
        }

        // Mark the tiles that were played in the last turn as "recently moved".
        Tile[] tilesPlayedLastTurn = game.getLastTurn().getPlayedTiles();
        // Tiles of the last turn are flagged as recently moved so their board tiles are drawn
        // highlighted.
        if (tilesPlayedLastTurn != null) {
            for (Tile tile : tilesPlayedLastTurn) {
                Tile boardTile = game.getBoard().getTileInPosition(tile.getBoardPosition());
                if (boardTile != null) {
                    boardTile.setRecentlyMoved(true);
                }
            }
        }

        // Walks every cell, e.g. position 112 becomes row 7, column 7; each tile's points come
        // from the game's letter values.
        int boardTotalTiles = this.boardView.getColumns() * this.boardView.getRows();
        for (int i = 0; i < boardTotalTiles; i++) {
            Tile tile = game.getBoard().getTileInPosition(i);
            if (tile != null) {
                tile.setPoints(game.getPointsForLetter(tile.getLetter()));
                TileView tileView = new TileView(getActivity());
                tileView.setTile(tile);
                int row = i / 15;
                int col = i % 15;
                this.boardView.dropTile(tileView, row, col);
            }
        }
        // Badges from a previous game state would sit on wrong squares, so they are removed before
        // the rack is rebuilt.
        clearBadgeView();

        rackView.removeAllViews();
        dragView.removeAllViews();
        // Rack state is stored per user, so the user id is set before reading.
        mRackState.setUserId(mCredentialsManager.getUserId());
        String rackBoardTiles = game.getGameDTO().getPlacedRackBoardTiles();
        String rackStringSavedBackup = mRackState.getRackStateString(game.getId());

        // Restore priority: in debug builds a non-empty server-side placement string, then a local
        // saved state that matches the current rack, else the rack straight from the game.
        if (StaticConfiguration.isDebug() && rackBoardTiles != null && rackBoardTiles.length() > 0) {
            loadRackBoardTilesState(rackBoardTiles);
        } else {
            if (rackStringSavedBackup != null && rackStringSavedBackup != "" && validateSavedRackBoardState(rackStringSavedBackup)) {
                loadRackBoardTilesState(rackStringSavedBackup);
            } else {
                Tile[] tiles = game.getUserTilesInRack();
                if (tiles != null) {
                    for (Tile tile : tiles) {
                        if (tile != null) {
                            // Rack tiles are marked movable; finishTurn later makes played tiles
                            // immovable.
                            tile.setMoveable(true); // We will only allow the user to move the tiles that were not played yet.
                            TileView tileView = new TileView(getActivity());
                            tileView.setTile(tile);
                            rackView.dropTile(tileView);
                        }
                    }
                }
            }
        }

        setupWildcardSelector(new View.OnClickListener() {

            // Picking a letter replaces the pending wildcard's letter; removing and re-adding the
            // view redraws it, then the placed words are validated again.
            @Override
            public void onClick(View view) {
                if (wildCard != null) {
                    String newLetter = ((TileView) view).getTile().getLetter();
                    boardView.removeView(wildCard);
                    wildCard.getTile().setLetter(newLetter);
                    boardView.addView(wildCard);
                    extraValidator.validate();
                    placingWildcard = false;
                }
                hideWildcardSelector();
            }
        });
        // Every board and rack tile gets this fragment as touch listener; tiles placed by
        // fillBoardFromString also set it themselves.
        registerTilesTouchListeners(this);

        if (flag != null) {
            flag.setBackgroundResource(LanguageResourceMapper.getByString(game.getLanguage()).getFlagResource());
        }

        this.txtPlayerName.setText(com.drabenex.apalabrados.lite.R.string.you);
        final String opponentName = getOpponentName();
        // Capitalises the first character, e.g. "abc" becomes "Abc".
        this.txtOpponentName.setText(opponentName.substring(0, 1).toUpperCase(Locale.US) + opponentName.substring(1));
        // set words being played
        beingPlayedWords = game.getLastTurn().getPlayedWords();

        // Share the whole game once it is over, otherwise the last play.
        if (game.isStatus(1)) {
            // A finished game shares its result; an ongoing one shares the last play.
            shareType = ShareType.GAME;
        } else {
            shareType = ShareType.PLAY;
        }

        // Integer.MIN_VALUE marks that no reward video was watched for this game.
        int watchedAt = videoValidatorShared.getInt(String.valueOf(game.getId()), Integer.MIN_VALUE);
        videoReward.setWatchedAt(watchedAt);

        // The validator turns on for a subscription state, an earlier enable, the free validator
        // accepted for this game id, or an active video reward at the current turn count.
        if (state == ValidatorSubscription.STATE.SUBSCRIBED
                || state == ValidatorSubscription.STATE.UNSUBSCRIBED
                || extraValidator.isEnabled()
                || mPreferences.getLong(ACTIVATE_VALIDATOR_FOR_GAME_ID, 0) == game.getId()
                || videoReward.isRewardEnabled(game.getTurnsPlayed())) {
            extrasView.activateValidator();
            extraValidator.setEnabled(true);
        }
        extraValidator.validate();

        if (extraStockPile.isEnabled()) {
            extrasView.activateStockPile();
        } else {
            extrasView.deactivateStockPile();
        }

        // Last, so the timer sees the game, its turns and its turn owner as just loaded.
        setHeaderTimer();
    }

    private void selectDefaultSkin() {
        // Tells the server the default skin is now selected; the returned result is not read.
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, ResultDTO>() {
            @Override
            public ResultDTO doInBackground() throws Exception {
                return mApalabradosDataSource.defaultSkinSelected(mCredentialsManager.getUserId());
            }
        }.execute(getActivity());
    }

    public void requestBuySkin(SkinDTO skinDTO) {
        // On success the skin becomes current and bought, the expired dialog is closed and the
        // pending extra cleared; on too few coins the mini shop opens and wasBuyingExtra stays
        // set.
        new BuySkinTask(skinDTO, mApalabradosDataSource, mCredentialsManager, skinManager, new BuySkinTask.Callback() {
            @Override
            public void onPostExecute(SkinDTO skinDTO) {
                mApalabradosAnalyticsManager.onSkinsBuySkinAfterTest(skinDTO.getSkinCode());

                skinManager.setCurrentSkin(skinDTO);
                skinDTO.setBought(true);
                SkinBuyedDialogFragment.newFragment(skinDTO).show(getChildFragmentManager(), SkinBuyedDialogFragment.class.getName());

                if (skinExpiredDialog != null) {
                    skinExpiredDialog.dismiss();
                }

                wasBuyingExtra = null;
            }

            @Override
            public void onNotEnoughtCoins(SkinDTO skinDTO) {
                mApalabradosAnalyticsManager.onSkinsAttempToBuySkinAfterTest(skinDTO.getSkinCode());
                showMiniShopPopup(MarketEvent.SKINS);
            }

        }).execute(getActivity());
    }

    private void createBoardBackground() {

        // Runs from a posted runnable that can fire after the fragment has left its activity.
        if (!isAdded()) {
            return;
        }

        // The classic or missing skin gets a plain colour; any other skin loads "background_" plus
        // its code, if such a drawable exists.
        if (skinManager.getCurrentSkin() == null || skinManager.getCurrentSkin() == skinManager.getClassicSkin()) {
            skinBackground.setImageBitmap(null);
            skinBackground.setBackgroundColor(getResources().getColor(com.drabenex.apalabrados.lite.R.color.light_blue));
        } else {
            final Context context = getContext();
            int id = context.getResources().getIdentifier("background_" + skinManager.getCurrentSkin().getSkinCode(), "drawable", context.getPackageName());
            if (id > 0) {
                skinBackground.setImageResource(id);

                Matrix matrix = skinBackground.getImageMatrix();
                float imageWidth = skinBackground.getDrawable().getIntrinsicWidth();
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Scales the image to the screen width on both axes, e.g. a 540 px wide image on a
                // 1080 px screen is scaled by 2.0.
                float scaleRatio = screenWidth / imageWidth;

                matrix.postScale(scaleRatio, scaleRatio);
                skinBackground.setImageMatrix(matrix);
            }
        }

        // If the manager cannot put a board bitmap into the view, a generated BoardLayout takes
        // the image view's place at the same index in its parent.
        if (!this.mBitmapBoardManager.insertBoardBitmapInView(getContext(), boardImageView)) {
            ViewGroup parentView = (ViewGroup) boardImageView.getParent();
            int index = parentView.indexOfChild(boardImageView);
            BoardLayout boardView = mBitmapBoardManager.generateBoard(getContext());
            parentView.removeView(boardImageView);
            parentView.addView(boardView, index);
            parentView.invalidate();
        }
    }

    private void setChatNotifications(int notificationsCount) {
        // Counts are capped for display, e.g. 150 unread messages show as "99"; the cached glow is
        // dropped in both branches so the next touch rebuilds it from the new icon.
        if (notificationsCount == 0) {
            imgChatBgDrawable.setImageResource(R.drawable.icon_chat_white_alpha);
            chatIcon.setText("");
            imgChatBloomedDrawable = null;
        } else {
            imgChatBgDrawable.setImageResource(R.drawable.icon_chat_white_active_alpha);
            chatIcon.setText(String.valueOf(notificationsCount > 99 ? 99 : notificationsCount));
            imgChatBloomedDrawable = null;
        }
    }

    private boolean isEndGameWarningNeeded() {
        // True only when exactly two turns have been passed and someone has scored; pass and swap
        // then ask with the stronger third-pass or third-swap warning.
        return game != null && game.getTurnsPassed() == 2 && (game.getUserPoints() > 0 || game.getOpponentPoints() > 0);
    }

    private String getOpponentName() {
        // Falls back to the username when the opponent has no name.
        String opponentName = game.getOpponent().getName();

        if (opponentName == null || opponentName.equals(""))
            return game.getOpponent().getUsername(getActivity());
        else
            return opponentName;
    }

    public void setHeaderTimer() {
        // The header timer exists only for fast games. It stops once the game is over, and while
        // an opponent with id 0 is to move. Otherwise it counts down from the remaining seconds
        // converted to milliseconds, e.g. 90 becomes 90000.
        if (game.isFastGame()) {
            headerTimerView.setVisibility(View.VISIBLE);
            if (game.isStatus(1))
                headerTimerView.stopCountdown();
            else if (game.getOpponent().getId() == 0 && !game.isPlayersTurn())
                headerTimerView.stopCountdown();
            else
                headerTimerView.initCountdown(game.getFastGameRemainingTime() * 1000, game.isPlayersTurn());
        } else {
            headerTimerView.setVisibility(View.GONE);
        }
    }

    private void loadTournamentBanner(final TournamentAdsInfoList bannerInfoList, Game game) {
        // Looks up the sponsor for this game's tag; a click opens the sponsor link in a browser
        // only when the link is non-empty.
        final TournamentAdsInfo tournamentAdsInfo = bannerInfoList.getTournamentInfoForTag(game.getTag());
        if (tournamentAdsInfo != null) {
            tournamentAdsInfo.getSponsorBitmap(getActivity(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource == null)
                        return;

                    statusView.setSponsorImage(resource);
                    if (tournamentAdsInfo.getLink().length() > 0) {
                        statusView.setSponsorClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tournamentAdsInfo.getLink()));
                                startActivity(browserIntent);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Recomputes every play bar button from the game and tilesOnBoard, so callers run it after any
     * change to either.
     */
    public void updateInterface() {
        if (game == null) {
            return;
        }
        // Scores
        txtPlayerPoints.setText(String.valueOf(game.getUserPoints()));
        txtOpponentPoints.setText(String.valueOf(game.getOpponentPoints()));

        String tilesRemaining = getResources().getQuantityString(R.plurals.tiles_remaining, game.getRemainingTiles(), game.getRemainingTiles());
        txtRemainingTiles.setText(tilesRemaining);

        ////////////////////////////////
        // Buttons.
        ///////////////////////////////

        // Enable always.
        btnMore.enable();
        btnShuffle.enable();
        btnRecall.enable();

        // Evaluated Play/PASS/SWAP/SHARE buttons.
        btnPlay.enabled(game.isPlayersTurn());

        btnShare.enabled(!game.isPlayersTurn());

        btnPass.enabled(game.isPlayersTurn());

        btnSwap.enabled(game.isPlayersTurn());

        // On the player's turn, tiles on the board show Play and hide Pass; an empty board shows
        // Pass. Share is shown only on the opponent's turn.
        if (tilesOnBoard) {
            btnShare.setVisibility(game.isPlayersTurn() ? View.GONE : View.VISIBLE);
            btnPlay.setVisibility(game.isPlayersTurn() ? View.VISIBLE : View.GONE);
            btnPass.setVisibility(View.GONE);
        } else {
            btnShare.setVisibility(game.isPlayersTurn() ? View.GONE : View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            btnPass.setVisibility(game.isPlayersTurn() ? View.VISIBLE : View.GONE);

        }

        // Recall and Shuffle swap places: Recall shows while tiles sit on the board, Shuffle
        // otherwise.
        btnRecall.setVisibility(tilesOnBoard ? View.VISIBLE : View.GONE);
        btnShuffle.setVisibility(tilesOnBoard ? View.GONE : View.VISIBLE);


        // Swap option button is not displayed for opponent.
        if (game.isPlayersTurn()) {
            btnSwap.setVisibility(View.VISIBLE);
            btnPoke.setVisibility(View.GONE);
        } else {
            btnPoke.setVisibility(View.VISIBLE);
            btnSwap.setVisibility(View.GONE);
        }

        btnPoke.enabled(game.canNudge());

        btnMore.enabled(!game.isStatus(1));
        btnResign.enabled(!game.isStatus(1));


        // Rematch button.
        btnRematch.setVisibility(game.isStatus(1) ? View.VISIBLE : View.GONE);

        // If game has ended.
        if (game.isStatus(1)) {

            // Disable actions.
            btnPlay.disable();
            btnPass.disable();
            btnShare.disable();
            btnShuffle.disable();

            // Some circumstances can make rematch not possible.
            if (game.getOpponent() != null && game.getOpponent().getId() != -1L)
                btnRematch.enable();

            btnSwap.disable();
            btnReject.disable();

            btnSwap.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            btnPass.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            btnPoke.setVisibility(View.GONE);
        }

        // First Phase
        if (!game.isPlayersTurn() && game.getTurnsPlayed() == 0)
            btnShare.disable();

        // Status view
        if (statusView != null)
            statusView.setGameStatusText(game);

        // Opponent with id 0
        if (game.getOpponent() != null && game.getOpponent().getId() == 0) {
            btnPoke.disable();
            btnShare.disable();
            btnRematch.disable();
            btnResign.disable();
            btnResign.setInvisible();
            btnReject.disable();
        }

        // Called last because setToolTip reads the turn data this method has just applied to the
        // screen.
        setToolTip();
    }

    private void showValidateFirstTimeDialog() {
        if(game != null && game.getGameDTO() != null) {
            ExtraInfoDTO validatorExtraInfo =
                    ExtraInfoDTO.getExtraByKey("VALIDATOR", game.getGameDTO().getExtras());

            boolean showValidateExtraDialog = mPreferences.getBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, true);
            final boolean isFreeValidator = mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true);
            // The DTO's free flag follows the preference so the dialog built below presents the
            // offer as free or paid.
            validatorExtraInfo.setFree(isFreeValidator);

            // Offered only on the player's turn within the first two turns, when the activity is
            // alive, the validator is off, the offer is not switched off and the extra is unused.
            if(!getActivity().isFinishing() && !extraValidator.isEnabled() && showValidateExtraDialog &&
                    game.isPlayersTurn() && game.getTurnsPlayed() <= 1 && !validatorExtraInfo.isUsed()) {
                final ValidateExtraDialog validateExtraDialog =
                        ValidateExtraDialog.newFragment(getContext(), this, true, extraValidator.getExtraInfo());
                validateExtraDialog.show(getChildFragmentManager(), DialogTag.GET_VALIDATOR.getValue());
            }
        }
    }


    private void showVideoValidate() {
        if(game != null && game.getGameDTO() != null) {
            // Reloads the watched-at turn so the reward check uses the stored value for this game.
            int watchedAt = videoValidatorShared.getInt(String.valueOf(game.getId()), Integer.MIN_VALUE);
            videoReward.setWatchedAt(watchedAt);
            ExtraInfoDTO validatorExtraInfo = ExtraInfoDTO.getExtraByKey("VALIDATOR", game.getGameDTO().getExtras());
            final boolean showValidateExtraDialog = mPreferences.getBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, true);
            // The subscription is checked only when the validator is off, it is the player's turn
            // and the extra is unused.
            if(shouldCheckForSubscription(validatorExtraInfo)) {
                apiHelper.getValidatorSubscriptionState(new APIHelper.ValidatorSubscriptionStateCallback() {

                    @Override
                    public void validatorSubscriptionStateResponse(ValidatorSubscription.STATE validatorState, String packageName) {
                        // The reply may arrive after a pause, so it stops when dialogs cannot be
                        // shown or the player has a subscription state.
                        if (!canShowDialog() || isPlayerSubscribed(validatorState))
                            return;

                        // The first turn after a video reward ends gets the renew offer.
                        // Otherwise, in the first two turns with offers allowed, the pro version
                        // gets the coin dialog and the other version the video dialog.
                        if (videoReward.isFirstTurnWithoutReward(game.getTurnsPlayed())) {
                            VideoValidateExtraDialog validateExtraDialog =
                                            VideoValidateExtraDialog.newRenewFragment(GameFragment.this, extraValidator.getCost());
                            validateExtraDialog.show(getChildFragmentManager(), DialogTag.GET_VIDEO_VALIDATOR.getValue());

                        } else if (showValidateExtraDialog && game.getTurnsPlayed() <= 1) {
                            if(isProVersion) {
                                final ValidateExtraDialog validateExtraDialog =
                                        ValidateExtraDialog.newFragment(getContext(), GameFragment.this, false, extraValidator.getExtraInfo());
                                validateExtraDialog.show(getChildFragmentManager(), DialogTag.GET_VALIDATOR.getValue());
                            } else {
                                VideoValidateExtraDialog validateExtraDialog =
                                        VideoValidateExtraDialog.newNormalFragment(GameFragment.this, extraValidator.getCost());
                                validateExtraDialog.show(getChildFragmentManager(), DialogTag.GET_VIDEO_VALIDATOR.getValue());
                            }
                        }
                    }
                });
            }

        }

    }

    private boolean canShowDialog() {
        // Dialogs need the fragment attached, the activity not finishing and no saved instance
        // state, or the fragment transaction cannot be committed.
        return isAdded() && !getActivity().isFinishing() && !instantStateSaved;
    }

    private boolean isPlayerSubscribed(ValidatorSubscription.STATE validatorState) {
        // UNSUBSCRIBED counts as subscribed here, matching the states that enable the validator in
        // onResume and loadGame.
        return validatorState == ValidatorSubscription.STATE.SUBSCRIBED || validatorState == ValidatorSubscription.STATE.UNSUBSCRIBED;
    }

    private boolean shouldCheckForSubscription(ExtraInfoDTO validatorExtraInfo) {
        return !extraValidator.isEnabled() && game.isPlayersTurn() && !validatorExtraInfo.isUsed();
    }

    protected void closeExtrasBar() {
        // Toggles only when the bar is visible, so calling it on a closed bar does nothing.
        if (extrasView.getVisibility() == View.VISIBLE) {
            toggleExtrasBar(false);
        }
    }

    /**
     * The bar's visibility is flipped by onExtrasButtonListener when the 300 ms rotation ends, so
     * during the animation the old visibility still drives this choice.
     */
    protected void toggleExtrasBar(boolean fromGame) {
        int visible = extrasView.getVisibility();

        TranslateAnimation animation;

        if (visible == View.VISIBLE) {

            // Closing path: the tutorial goes, the rack returns, the icon rotates back from 45
            // degrees and the bar slides down by its own height.
            removeTutorialExtras();

            rackView.setVisibility(View.VISIBLE);

            rotateExtraAnimation = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation = new TranslateAnimation(0, 0, 0, extrasView.getHeight());

            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            anim.setDuration(300);
            anim.setFillAfter(true);
            extrasArrow.startAnimation(anim);

            btnMore.setText(com.drabenex.chatxmpp.R.string.more);
            setToolTip();
            // enablePlayBar ends with updateInterface, so buttons return to the states the turn
            // allows rather than all enabled.
            enablePlayBar();
            if(isSwapViewOpen) openSwapView();

        } else {

            // Opening path: the swap view closes but isSwapViewOpen stays set so closing the bar
            // reopens it.
            if(isSwapViewOpen) closeSwapView();

            rotateExtraAnimation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation = new TranslateAnimation(0, 0, extrasView.getHeight(), 0);

            btnMore.setText(com.drabenex.chatxmpp.R.string.close);

            displayExtrasArrow();

            // The tutorial replaces the tooltip while the extras tutorial preference is on;
            // fromGame is passed on as an analytics label.
            if(mPreferences.getBoolean(SHOW_EXTRAS_TUTORIAL, true)) {
                removeToolTip();
                showTutorialExtrasLayer(fromGame);
            }

            disablePlayBar(true);
        }

        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        rotateExtraAnimation.setStartOffset(0);
        rotateExtraAnimation.setDuration(300);
        rotateExtraAnimation.setFillAfter(true);
        rotateExtraAnimation.setAnimationListener(onExtrasButtonListener);
        imgMore.startAnimation(rotateExtraAnimation);
        extrasView.startAnimation(animation);
    }

    private void displayExtrasArrow() {
        extrasArrow.setVisibility(View.VISIBLE);

        int[] locationInWindow = new int[2];
        // The pointer centres under the More button, e.g. a button at x 800 and 120 px wide with a
        // 40 px pointer gives a left margin of 800 + 60 - 20 = 840.
        btnMore.getLocationInWindow(locationInWindow);
        int[] extraViewLocationInWindow = new int[2];
        extrasView.getLocationInWindow(extraViewLocationInWindow);
        locationInWindow[1] = extraViewLocationInWindow[1];

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The screen height minus the root's measured height stands for the space above the root,
        // which is subtracted to turn window y into root y.
        int actionBarHeight = dm.heightPixels - rootView.getMeasuredHeight();
        // Adds a 78 px offset on the devices matched by isKindleFire.
        int marginSpace = isKindleFire() ? 78 : 0;

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) extrasArrow.getLayoutParams();
        marginParams.leftMargin = locationInWindow[0] + (btnMore.getWidth() / 2) - (extrasArrow.getWidth() / 2);
        marginParams.topMargin = locationInWindow[1] + extrasView.getHeight() - actionBarHeight + marginSpace;
        extrasArrow.bringToFront();

        ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        extrasArrow.startAnimation(anim);
    }

    private boolean isKindleFire() {
        // Matches on Build.MANUFACTURER and Build.MODEL (one exact model or any model prefixed
        // "KF").
        return Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire")
                || Build.MODEL.startsWith("KF"));
    }

    private void disablePlayBar(boolean must) {
        // With must set, the score area fades to half opacity and the score boxes stop taking
        // clicks; the eight play bar buttons are disabled either way.
        if (must) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            txtRemainingTiles.startAnimation(animation);
            opponentBox.startAnimation(animation);
            playerBox.startAnimation(animation);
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

    private void enablePlayBar() {
        // Reverses the fade and clickability set by disablePlayBar(true), then lets
        // updateInterface decide the buttons.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        txtRemainingTiles.startAnimation(animation);
        opponentBox.startAnimation(animation);
        playerBox.startAnimation(animation);
        opponentBox.setClickable(true);
        playerBox.setClickable(true);
        updateInterface();
    }

    private void fillRackFromString(final String savedRack, boolean playShakeAnim) {

        // The string is comma-separated letters, e.g. "A,B,C" adds three movable tiles with their
        // game point values; an empty string adds none.
        if (savedRack.length() > 0) {

            final String[] rackSplitted = savedRack.split(",");

            Tile current;

            for (String cTile : rackSplitted) {

                current = new Tile(cTile);
                current.setMoveable(true);
                current.setPoints(game.getPointsForLetter(current.getLetter()));

                final TileView tv = new TileView(getActivity());
                tv.setTile(current);

                rackView.dropTile(tv);

                if (playShakeAnim) {

                    // Each new tile gets its own shake starting 200 ms later; its touch listener
                    // is removed while shaking and restored at the end so it cannot be dragged
                    // mid-animation.
                    shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            tv.setOnTouchListener(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tv.setOnTouchListener(GameFragment.this);
                        }
                    });
                    shakeAnimation.setStartOffset(200);
                    tv.startAnimation(shakeAnimation);
                }
            }
        }
    }

    private void fillBoardFromString(final String savedBoard) {
        if (savedBoard.length() > 0) {

            // If any saved square is already occupied on the current board, every saved board tile
            // goes back to the rack instead.
            boolean isTileAvailable = validateTileAvailable(savedBoard.split(","));
            String[] rackSplitted = savedBoard.split(",");

            for (String cTile : rackSplitted) {

                // Entries are "letter|position", or "letter|position|-" for a wildcard, e.g.
                // "E|113|-" places a wildcard showing E at row 7, column 8.
                String[] tileSplitted = cTile.split("\\|");
                String letter = tileSplitted[0];
                int position = Integer.parseInt(tileSplitted[1]);

                Tile current = new Tile(letter);
                current.setMoveable(true);
                current.setPoints(game.getPointsForLetter(current.getLetter()));
                if (tileSplitted.length > 2) current.isWildcard = true;

                TileView tv = new TileView(getActivity());
                tv.setTile(current);
                tv.setOnTouchListener(this);

                if (!isTileAvailable) {
                    current.setBoardPosition(-1);
                    rackView.dropTile(tv);
                    tilesOnBoard = false;
                } else {
                    // A restored placement suppresses the first-turn tooltip, which would cover
                    // the tiles.
                    toolTipShowed = true;
                    removeToolTip();

                    // The board is 15 cells wide.
                    int row = position / 15;
                    int col = position % 15;

                    // A negative saved position sends the tile to the rack instead of the board.
                    if (row < 0 || col < 0) {
                        current.setBoardPosition(-1);
                        rackView.dropTile(tv);
                    } else {
                        tilesOnBoard = true;
                        // Restored board tiles rejoin saveMoveTiles so the next save writes them
                        // again.
                        saveMoveTiles.add(current);
                        current.setBoardPosition(position);
                        boardView.dropTile(tv, row, col);
                    }
                }
            }
        }
    }

    /**
     * Returns false as soon as one saved position is occupied on the game's board; a malformed
     * entry throws from parseInt.
     */
    private boolean validateTileAvailable(String[] rackSplitted){
        for (int i = 0; i < rackSplitted.length; i++) {
            String[] split = rackSplitted[i].split("\\|");
            int position = Integer.parseInt(split[1]);

            if(game.getBoard().getTileInPosition(position) != null){
                return false;
            }
        }
        return true;
    }


    /**
     * Accepts a saved "rack:board" string only if its letters are exactly the current rack. Each
     * saved letter must remove one matching rack letter and the totals must match. "-" and
     * wildcard board entries count as a blank. Example: rack A, B, blank and "A,-:B|112" removes
     * A, blank, B; 3 equals 3, so it is accepted.
     */
    private boolean validateSavedRackBoardState(String current_state) {

        try{

            // A save of ":" (empty rack, no board tiles) splits to an empty array, so it is
            // rejected here.
            String[] separated = current_state.split(":");

            if(separated == null || separated.length < 1)
                return false;

            Tile[] userTilesInRack = game.getUserTilesInRack();

            List<String> userTilesInRackToString = new ArrayList<String>();

            int rackTilesCount = 0;

            for (Tile tile : userTilesInRack) {
                if(tile != null) {
                    rackTilesCount++;
                    userTilesInRackToString.add(tile.getLetter());
                }
            }

            int tileCounter = 0;

            if(separated[0].length() > 0) {
                String[] rackTiles = separated[0].split(",");
                tileCounter += rackTiles.length;

                for (String tile : rackTiles) {
                    if(tile.equals("-")) tile = " ";
                    if(!userTilesInRackToString.remove(tile))
                        return false;
                }
            }

            if(separated.length > 1) {

                String[] boardTiles = separated[1].split(",");
                tileCounter += boardTiles.length;

                String aux;

                for (int i = 0; i < boardTiles.length; i++) {
                    String[] split = boardTiles[i].split("\\|");

                    aux = split[0];
                    if(split.length > 2)
                        aux = " ";

                    if(!userTilesInRackToString.remove(aux))
                        return false;
                }
            }

            // A rack that changed since the save, e.g. after a played turn, fails the count or a
            // removal and the fresh rack is used.
            return tileCounter == rackTilesCount;

        }catch(Exception ex){
            return false;
        }
    }

    private void loadRackBoardTilesState(String saved) {
        // Board tiles go first because fillBoardFromString may move them into the rack; rack
        // letters are added after them. "A,B:" splits to a single part, so no board part is read.
        String[] split = saved.split(":");
        if(split.length > 1) {
            fillBoardFromString(split[1]);
        }
        fillRackFromString(split[0], false);
    }


    // Saved as "rack letters:board tiles", where board tiles are "letter|position" and wildcards end in "|-"
    private void saveRackBoardState() {

        // Rack letters are written in view order, with a blank written as "-", e.g. rack A and
        // blank plus C at 112 and a wildcard E at 113 gives "A,-:C|112,E|113|-". A placed wildcard
        // with no letter yet is appended to the rack part as "-".
        String rackStateString = "", boardStateString = "";
        for (int i = 0; i < rackView.getChildCount(); i++) {
            String tileLetterToSave = ((TileView) rackView.getChildAt(i)).getTile().getLetter();
            if (tileLetterToSave.equals(" "))
                tileLetterToSave = "-";
            rackStateString += tileLetterToSave;
            if (i < rackView.getChildCount() - 1)
                rackStateString += ",";
        }

        for (int i = 0; i < saveMoveTiles.size(); i++) {
            Tile t = saveMoveTiles.get(i);

            if (t.isWildcard) {
                if (t.getLetter().equals(" ")) rackStateString += rackStateString.length() > 0 ? ",-" : "-";
                else boardStateString += t.getLetter() + "|" + t.getBoardPosition() + "|-";
            } else boardStateString += t.getLetter() + "|" + t.getBoardPosition();

            if (i < saveMoveTiles.size() - 1) boardStateString += ",";
        }

        // Saved per user and game id, so each game keeps its own arrangement.
        mRackState.setUserId(mCredentialsManager.getUserId());
        if (mRackState != null && game != null) {
            mRackState.saveRackStateString(game.getId(), rackStateString + ":" + boardStateString);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // View references are released as soon as the view hierarchy goes; the fragment itself may
        // still exist.
        _cleanUp();
    }

    @Override
    public void onDestroy() {
        // The interstitial helper is stopped only when the fragment itself is destroyed.
        mInterstitialHelper.stop();
        super.onDestroy();
    }

    private void _cleanUp() {

        // Pending runnables are removed first because each touches a view that is nulled further
        // down.
        boardImageView.removeCallbacks(boardImageViewAction);
        boardView.removeCallbacks(showStarAsBitmapAction);
        boardView.removeCallbacks(showStarAsCompoundAction);
        gameHandler.removeCallbacks(fastGameTurnExpiredAction);
        flexView.removeCallbacks(showTooltipAction);

        // An unfinished play animation is cancelled so its callbacks stop shaking tiles.
        if (animatePlayTask != null && animatePlayTask.getStatus() != AsyncTask.Status.FINISHED) {
            animatePlayTask.cancel(true);
        }

        if (beforePlayRoot != null && beforePlayRoot.getParent() == null) {
            ((ViewGroup) beforePlayRoot).removeAllViews();
            beforePlayRoot = null;
        }

        if (rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }

        beingPlayedTiles = null;
        beingPlayedWords = null;
        beingPlayedPoints = 0;
        beingPlayedRedBadge = null;
        beingPlayedLayoutParams = null;

        // Clears ORMLite's DAO cache.
        DaoManager.clearCache();

        mSensorListener.destroy();
        mSensorListener = null;

        // Listeners are stripped recursively from every leaf before the containers are emptied and
        // dropped.
        removeListeners(wildcardSelectorView);
        wildcardSelectorView.removeAllViews();
        wildcardSelectorView = null;

        removeListeners(rackView);
        rackView.removeAllViews();
        rackView = null;

        removeListeners(translateView);
        translateView.removeAllViews();
        translateView = null;

        removeListeners(dragView);
        dragView.removeAllViews();
        dragView = null;

        extraStockPile = null;
        extraValidator = null;

        Logger.d("Background", "cleanup");
        // The bitmap is recycled only if present and not already recycled.
        if (backgroundBoard != null && !backgroundBoard.isRecycled()) {
            Logger.d("Background", "Recycle");
            backgroundBoard.recycle();
        }
        backgroundBoard = null;

        CompatibilityHelper.setBackground(boardView, null);
        boardView.removeAllViews();
        boardView = null;

        // Only a request; the runtime may ignore it.
        System.gc();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on a tile dismisses the first-turn tooltip.
        if (toolTipShowed) {
            removeToolTip();
        }

        // Raw screen coordinates are used because the tile changes parent during the gesture,
        // which would make view-relative coordinates jump.
        float x = event.getRawX();
        float y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return touchMotionDown((TileView) view, x, y);
            case MotionEvent.ACTION_MOVE:
                return touchMotionMove(x, y);
            case MotionEvent.ACTION_UP:
                return touchMotionUp((TileView) view, x, y);
        }

        return false;
    }

    /**
     * Drop targets are tried in order: the rack's window rectangle, then the board's, and anywhere
     * else returns the tile to the rack. The state is saved after every handled drop.
     */
    private boolean touchMotionUp(TileView view, float x, float y) {
        int loc[] = new int[2];
        mSoundPlayer.playLeaveTile();
        // Nothing is being dragged, so the gesture is not consumed.
        if (dragView.getChildCount() == 0)
            return false;

        rackView.getLocationInWindow(loc);
        // E.g. a rack at window y 1500 and 200 px tall takes drops with y between 1500 and 1700.
        if (y > loc[1] && y < loc[1] + rackView.getHeight() &&
                x > loc[0] && x < loc[0] + rackView.getWidth()) {
            if (view.getParent() != rackView) {
                rackView.freeSquare(x, y);
                dragView.removeView(view);
                rackView.dropTile(view, x, y);
                // A tile dragged back from the board leaves saveMoveTiles, and the buttons refresh
                // once no placed tiles remain.
                if (saveMoveTiles.contains(view.getTile())) saveMoveTiles.remove(view.getTile());
                tilesOnBoard = boardView.hasMovingTiles();
                if (!tilesOnBoard)
                    updateInterface();
            } else {
                return false;
            }
        } else {
            flexView.getLocationInWindow(loc);
            if (y > loc[1] && y < loc[1] + flexView.getHeight() &&
                    x > loc[0] && x < loc[0] + flexView.getWidth()) {
                if (view.getParent() != boardView) {
                    dragView.removeView(view);
                    // A refused board drop sends the tile back to the rack.
                    if (boardView.dropTile(view, x, y)) {
                        tilesOnBoard = true;
                        if (!saveMoveTiles.contains(view.getTile()))
                            saveMoveTiles.add(view.getTile());
                        // The board zooms fully in around the drop point unless it already is
                        // fully zoomed.
                        if (flexView.getAspectQuotient() < flexView.getMaxAQ()) {
                            Logger.i("GameFragment", String.format("zoomAt x= %f loc[0]= %d y= %f loc[1]= %d", x, loc[0], y, loc[1]));
                            flexView.fullZoomCenterIn(x, y);
                        }
                        updateInterface();
                        // A wildcard opens the letter selector instead of validating; the selector
                        // listener validates once a letter is chosen.
                        if (view.getTile().isWildcard) {
                            wildCard = view;
                            openWildcardSelector();
                            placingWildcard = true;
                        } else {
                            extraValidator.validate();
                        }
                        // The previous play's badges would cover the new placement, so they are
                        // cleared.
                        clearBadgeView();
                    } else {
                        dragView.removeView(view);
                        rackView.dropTile(view);
                    }
                } else {
                    return false;
                }
            } else {
                dragView.removeView(view);
                rackView.dropTile(view);
                tilesOnBoard = boardView.hasMovingTiles();
                updateInterface();
            }
        }

        saveRackBoardState();

        return true;
    }

    private boolean touchMotionMove(float x, float y) {
        int loc[] = new int[2];
        rackView.getLocationInWindow(loc);
        // The rack frees a slot under the finger while it is within the rack's vertical band.
        if (y > loc[1] && y < loc[1] + rackView.getHeight())
            rackView.freeSquare(x, y);
        dragView.getLocationInWindow(loc);
        // Scrolls the drag layer so its tile sits at x − tileSize/2 inside it, e.g. x 300 with 180
        // px tiles puts the tile's left edge at 210.
        int newDragScrollX = (int) -x + loc[0] + tileSize / 2;
        int newDragScrollY = (int) -y + loc[1] + tileSize / 2;
        dragView.scrollTo(newDragScrollX, newDragScrollY);

        return true;
    }

    private boolean touchMotionDown(TileView view, float x, float y) {
        int loc[] = new int[2];

        // Only movable tiles react, and none while the rack is shuffling.
        if (view.getTile() != null && view.getTile().isMoveable() && !rackView.isShuffling()) {
            mSoundPlayer.playTakeTile();
            // With the swap view open a touch moves the tile between rack and swap rack at the
            // same column, and returns false so no drag follows.
            if (swapView.getVisibility() == View.VISIBLE) {
                BoardTilesLayout.LayoutParams lp = (BoardTilesLayout.LayoutParams) view.getLayoutParams();
                if (view.getParent().equals(rackView)) {
                    translateTile(view, rackView, swapRackView, lp.column);
                    tilesOnBoard = true;
                } else
                    translateTile(view, swapRackView, rackView, lp.column);

            } else {
                // Lifting a board wildcard clears its letter and closes the selector, so it must
                // be given a letter again when dropped.
                if (boardView.indexOfChild(view) >= 0 && view.getTile().isWildcard) {
                    view.getTile().setLetter(null);
                    wildCard = null;
                    hideWildcardSelector();
                    placingWildcard = false;
                }
                // Taking a tile off the board changes the placed words, so the validator runs
                // again.
                boolean checkEvaluate = boardView.indexOfChild(view) >= 0;
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                // The dragged tile is drawn at 1.12 times the rack tile size.
                dragView.addView(view, new ViewGroup.LayoutParams((int) (tileSize * 1.12f), (int) (tileSize * 1.12f)));
                if (checkEvaluate)
                    extraValidator.validate();

                dragView.getLocationInWindow(loc);
                int newDragScrollX = (int) -x + loc[0] + tileSize / 2;
                int newDragScrollY = (int) -y + loc[1] + tileSize / 2;
                dragView.scrollTo(newDragScrollX, newDragScrollY);

                return true;
            }
        }
        return false;
    }


    @Override
    public void onGameHeaderTimerExpired() {
        // Only the buttons are disabled; the score area keeps its look.
        disablePlayBar(false);

        if (extrasView.getVisibility() == View.VISIBLE)
            toggleExtrasBar(false);

        GameConfigDTO gameConfig = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);

        fastGameTurnExpiredAction = new Runnable() {
            @Override
            public void run() {
                removeTutorialExtras();
                requestGame(false, true);
            }
        };
        // Reloads after the configured tolerance plus one second, e.g. a tolerance of 5 waits 6000
        // ms.
        gameHandler.postDelayed(fastGameTurnExpiredAction, ((gameConfig.getToleranceTime() + 1) * 1000));
    }


    private void showAcceptCancelDialog(AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener, int messageID, String tag) {
        ActionDialogFragment.newFragment(getContext(), listener, messageID).show(getChildFragmentManager(), tag);
    }


    void btnMoreClicked() {
        tagger.tagTutorial("gameboard_more", "game");
        // Passing true tells the tutorial that the bar was opened from the game.
        toggleExtrasBar(true);
    }

    void btnShareClicked() {
        // Share from the button describes the last turn.
        shareFrom = SharingFrom.BUTTON;
        shareViaFacebook();
    }

    void btnPokeClicked() {
        // A sent poke disables the button until updateInterface re-evaluates canNudge.
        PockeClickedTask task = new PockeClickedTask(gameId, mCommonDataSource, mAnalyticsLogger, new PockeClickedTask.Callback() {
            @Override
            public void onPostExecute() {
                btnPoke.disable();
                showToast(com.drabenex.apalabrados.lite.R.string.sent);
            }

            @Override
            public void onError() {
                showToast(com.drabenex.apalabrados.lite.R.string.error_send);
            }
        });
        task.execute(this);
    }

    void btnPlayClicked() {
        // Validation runs before any turn is sent; the flag blocks repeated taps until it ends.
        if (!processingPlayOrder && game != null) {
            processingPlayOrder = true;
            Word[] playedWords = game.evaluateBoard().getPlayedWords();
            validateWordsTask(playedWords, game.getLanguage());
        }

    }

    void btnPassClicked() {

        // Picks the stronger third-pass warning when isEndGameWarningNeeded holds.
        int message = (isEndGameWarningNeeded()) ? com.drabenex.apalabrados.lite.R.string.dialog_third_pass : com.drabenex.apalabrados.lite.R.string.dialog_pass;

        AcceptListener acceptListener = new AcceptListener() {
            @Override
            public void onAccept(Bundle bundle) {
                passTurn();
            }
        };

        showAcceptCancelDialog(acceptListener, message, "confirm_pass_dialog");
    }

    void btnRecallClicked() {
        mSoundPlayer.playRecall();
        // The board part is emptied before saving, while the rack still lacks the recalled tiles.
        // A reload of that string alone fails validateSavedRackBoardState on the tile count, so
        // the game's rack is used.
        saveMoveTiles = new ArrayList<>();
        saveRackBoardState();
        recallTiles(boardView);
        extraValidatorLayout.clean();
        tagger.tagRecall();
    }

    void btnShuffleClicked() {
        fireShuffle();
        tagger.tagShuffle();
    }

    public void rematchGame() {
        mCallbacks.onPlay(game.getOpponent(), true);
    }

    void btnSwapClicked() {
        if (swapView.getVisibility() == View.VISIBLE) {
            closeSwapView();
            isSwapViewOpen = false;
        } else {
            // The third-swap warning is asked first when the end-game warning applies.
            if (!isEndGameWarningNeeded()) {
                openSwapView();
                isSwapViewOpen = true;
            } else {
                AcceptListener acceptListener = new AcceptListener() {
                    @Override
                    public void onAccept(Bundle bundle) {
                        openSwapView();
                        isSwapViewOpen = true;
                    }
                };
                showAcceptCancelDialog(acceptListener, com.drabenex.apalabrados.lite.R.string.dialog_third_swap, "swap_dialog");
            }
        }
    }

    void btnResignClicked() {

        final GameFragment fragment = this;
        AcceptListener acceptListener = new AcceptListener() {
            @Override
            public void onAccept(Bundle bundle) {
                // Overlays are cleared before the resign task runs.
                removeTutorialExtras();
                toggleExtrasBar(false);
                removeToolTip();
                ResignGameTask task = new ResignGameTask(fragment.getResources().getString(com.drabenex.chatxmpp.R.string.loading), fragment);
                task.execute(fragment);

            }
        };
        showAcceptCancelDialog(acceptListener, com.drabenex.apalabrados.lite.R.string.dialog_resign, "resign_dialog");
    }

    void btnRejectClicked() {

        AcceptListener acceptListener = new AcceptListener() {
            @Override
            public void onAccept(Bundle bundle) {
                reject();
            }
        };
        showAcceptCancelDialog(acceptListener, com.drabenex.apalabrados.lite.R.string.dialog_reject_ingame, "reject_ingame_dialog");
    }

    void btnSettingsClicked() {
        mCallbacks.goToSettings();
    }

    void btnSwapOkClicked() {
        // Collects the tiles sitting in the swap rack; with none, no request is sent.
        List<Tile> s = new ArrayList<>();
        for (int i = 0; i < swapRackView.getChildCount(); i++) {
            Tile t = ((TileView) swapRackView.getChildAt(i)).getTile();
            if (t != null) {
                s.add(t);
            }
        }
        if (!s.isEmpty()) {
            swapTiles(s.toArray(new Tile[s.size()]));
        }
    }

    void btnSwapCancel() {
        closeSwapView();
        isSwapViewOpen = false;
    }

    void btnChatClicked() {
        if (game == null) return;
        // An opponent with id 0 has no chat; opening chat resets the game's message alert count.
        if (game.getOpponent().getId() == 0L) {
            showToast(com.drabenex.chatxmpp.R.string.chat_disabled);
            return;
        } else {
            mCallbacks.goToChat(game.getOpponent(), getOpponentName());
            game.setMessageAlerts(0);
        }
    }

    boolean btnChatTouched(View view, MotionEvent event) {

        // The glow image is built on the first touch-down from the icon's drawing cache and reused
        // until setChatNotifications drops it.
        int glow = this.getResources().getInteger(com.drabenex.gamescommon.R.integer.glow_radius_chat);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (imgChatBloomedDrawable == null) {
                imgChatBgDrawable.buildDrawingCache();
                Bitmap bmp = imgChatBgDrawable.getDrawingCache();
                if (bmp != null) {
                    bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false);
                    if (bmp != null) {
                        imgChatBloomedDrawable = new BitmapDrawable(getResources(), Media.bloom(bmp, glow, Color.WHITE));
                        imgBloomedChat.setImageDrawable(imgChatBloomedDrawable);
                    }
                }
            }
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), com.drabenex.apalabrados.lite.R.anim.alpha_fade_in);
            imgBloomedChat.setAnimation(animation);
            imgBloomedChat.setVisibility(View.VISIBLE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), com.drabenex.apalabrados.lite.R.anim.alpha_fade_out);
            imgBloomedChat.setAnimation(animation);
            imgBloomedChat.setVisibility(View.GONE);
        }

        // Returns false so the touch is not consumed and the click listener still fires.
        return false;
    }

    private void showMultiplicationPoints(int pos) {

        // The square's type character picks the badge: '2' double letter, 'D' double word, '3'
        // triple letter, 'T' triple word; any other type shows none.
        char multiplication = game.getBoard().getBoardPositionType(pos);

        switch (multiplication) {
            case '2':
                showMultiplicationBadge(1, boardView.getRowForPosition(pos), boardView.getColForPosition(pos)
                        , getResources().getColor(com.drabenex.chatxmpp.R.color.blue), getResources().getColor(com.drabenex.apalabrados.lite.R.color.dark_blue), getString(com.drabenex.apalabrados.lite.R.string.lbl_double_letter));
                break;
            case 'D':
                showMultiplicationBadge(1, boardView.getRowForPosition(pos), boardView.getColForPosition(pos)
                        , getResources().getColor(com.drabenex.chatxmpp.R.color.orange), getResources().getColor(com.drabenex.apalabrados.lite.R.color.orange_darker), getString(com.drabenex.apalabrados.lite.R.string.lbl_double_word));
                break;
            case '3':
                showMultiplicationBadge(1, boardView.getRowForPosition(pos), boardView.getColForPosition(pos)
                        , getResources().getColor(com.drabenex.apalabrados.lite.R.color.green), getResources().getColor(com.drabenex.apalabrados.lite.R.color.dark_green), getString(com.drabenex.apalabrados.lite.R.string.lbl_triple_letter));
                break;
            case 'T':
                showMultiplicationBadge(1, boardView.getRowForPosition(pos), boardView.getColForPosition(pos)
                        , getResources().getColor(com.drabenex.gamescommon.R.color.red), getResources().getColor(com.drabenex.apalabrados.lite.R.color.dark_red), getString(com.drabenex.apalabrados.lite.R.string.lbl_triple_word));
                break;
        }
    }

    private void animateStarTurn(int resourceId, boolean isTop)
    {
        // Star size in pixels by density: 8 for ldpi, 14 for mdpi, 18 for any other density.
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

        // isTop picks the slide-from-top animation, otherwise the slide-from-bottom one;
        // fill-after keeps the star where it lands.
        Animation starAnim = AnimationUtils.loadAnimation(getActivity(), isTop? R.anim.slide_top : R.anim.slide_bottom);
        starAnim.setFillAfter(true);
        starTurn.startAnimation(starAnim);
    }

    private void animatePartialWord(Word word, int pointsBadgeDelay, boolean myMove) {
        // Converts the word's last position to row and column by dividing by the row count, e.g.
        // 37 on a 15-row board is row 2, column 7.
        int endRow = word.getLastPosition() / boardView.getRows();
        int endCol = word.getLastPosition() % boardView.getRows();

        
		//Animate points
		showPointsBadge(1, Duration.BADGE.getValue(),
				pointsBadgeDelay, false, word.isVertical(), word.getWord().length(),
				endRow, endCol, Color.rgb(63, 116, 145), Color.rgb(31, 74, 102),
				word.getPoints(), myMove);
		
		
		//Animate following tiles
		int currentRow = word.getOrigin() / boardView.getRows();
		// Walks from the word's first square to its last, starting each tile's shake 200 ms after
		// the previous one, offset by pointsBadgeDelay.
		int currentColumn = word.getOrigin() % boardView.getRows();
		
		int delayIterationMS = 0;
		
		if (word.isVertical()) {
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

    private void shakeTile(int row, int col, int offset)
    {
        // An empty cell is skipped, and any animation failure is swallowed so the remaining tiles
        // still shake.
        TileView tile = (TileView) boardView.getChildAt(row, col);

        if (tile != null) {
            try {
                shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                shakeAnimation.setStartOffset(offset);
                tile.startAnimation(shakeAnimation);
            } catch (Exception e) {
            }
        }
    }

    private void animatePlayedTiles(boolean myMove, Word word, Tile[] tiles, int totalScore) {
        if (tiles != null) {
            int delayIterationMS = 0;

            // Tiles shake at 0, 200, 400 ms and so on, and each shows the multiplier badge of its
            // square.
            for (Tile tile : tiles) {
                shakeTile(tile.getBoardPosition() / boardView.getRows(),
                        tile.getBoardPosition() % boardView.getRows(),
                        delayIterationMS);
                delayIterationMS += 200;

                showMultiplicationPoints(tile.getBoardPosition());
            }

            int endRow = word.getLastPosition() / 15;
            int endCol = word.getLastPosition() % 15;

            // Playing all seven tiles adds 40, e.g. 35 becomes 75; the "+40" star shows only when
            // no tiles are currently placed on the board.
            if (tiles.length == 7) {
                //Puntos extras por jugarse las 7 fichas
                totalScore += 40;

                if(!tilesOnBoard)
                    showFullRackBadge(1, endRow, endCol);
            }

            //Animate points
            int startDalay = 0;

            // The badge waits one Duration.BADGE when myMove is false.
            if (!myMove) {
                startDalay = Duration.BADGE.getValue();
            }

            showPointsBadge(0, Duration.BADGE.getValue(), startDalay, true, word.isVertical(), word.getWord().length(),
                    endRow, endCol, Color.rgb(237, 28, 36), Color.rgb(190, 30, 45),
                    totalScore, true);
        }
    }

    /**
     * Draws a star carrying "+40" that grows to double size. It fades in over the first quarter of
     * Duration.BADGE and out over the last, e.g. for a 1000 ms badge 0–250 ms and 750–1000 ms.
     * Then the hiding listener removes it.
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
        view.setTag(Integer.valueOf(badgeType));
        view.setPadding(0, 0, 0, 0);

        BadgeLayout.LayoutParams params = new BadgeLayout.LayoutParams(BadgeLayout.LayoutParams.WRAP_CONTENT, BadgeLayout.LayoutParams.WRAP_CONTENT);
        params.row = row;
        params.col = col;

        CompatibilityHelper.setBackground(view, layerdrawable);
        AnimationSet anim = new AnimationSet(false);
        Animation scaleAnim = new ScaleAnimation(1f, 2f, 1f, 2f, 0f, 0f);

        anim.setDuration(Duration.BADGE.getValue());

        Animation fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setDuration(Duration.BADGE.getValue() / 4);

        Animation fadeOutAnim = new AlphaAnimation(1f, 0f);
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
     * Charges the validator on the server first and updates local state only on success. An error
     * with the not-enough-coins code opens the mini shop and leaves wasBuyingExtra set so a
     * purchase resumes this request.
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
                setShowError(false);
                if( exception instanceof ApalabradosException &&
                        ( ((ApalabradosException) exception).getCode() == ApiErrorCodes.ERROR_EXTRA_NOT_ENOUGH_COINS )){
                        mApalabradosAnalyticsManager.onGamePuButNoCoins();
                        showMiniShopPopup(MarketEvent.EXTRA_VALIDATOR);
                }
                super.onException(fragment, exception);
            }

            @Override
            protected void onPostExecute(GameFragment fragment, Void result) {
                // Local balance after the charge, e.g. 120 coins minus a cost of 20 gives 100,
                // written to preferences, the bar and the game.
                int coins = game.getCoins() - extraValidator.getCost();
                fragment.mPreferences.putLong("COINS", coins);
                extrasView.setCoins(coins);
                game.setCoins(coins);
                extraValidator.setEnabled(true);
                //activamos el extra
                extraValidator.validate();
                extrasView.activateValidator();
                tagger.tagExtraClicked("pu_used", "validador", game);
                closeExtrasBar();
                wasBuyingExtra = null;
                super.onPostExecute(fragment, result);
            }
        }.execute(GameFragment.this);
    }

    public void requestStockPileExtra() {

        // Buys the remaining-tiles view; the cost comes from the STOCK_PILE entry of the game's
        // extras, and the returned pile is cached in extraStockPile.
        new AuthDialogErrorManagedAsyncTask<GameFragment, ExtraStockPileDTO>(
                getResources().getString(com.drabenex.chatxmpp.R.string.loading)) {
            @Override
            public ExtraStockPileDTO doInBackground() throws Exception {
                return mApalabradosDataSource.getExtraStockPile(userId, gameId);
            }

            @Override
            protected void onException(GameFragment fragment, Exception exception) {
                setShowError(false);
                if( exception instanceof ApalabradosException &&
                        ( ((ApalabradosException) exception).getCode() == ApiErrorCodes.ERROR_EXTRA_NOT_ENOUGH_COINS )){
                    showMiniShopPopup(MarketEvent.EXTRA_LETTERS);
                    mApalabradosAnalyticsManager.onGamePuButNoCoins();
                }
                super.onException(fragment, exception);
            }

            @Override
            protected void onPostExecute(GameFragment fragment, ExtraStockPileDTO result) {
                ExtraInfoDTO dto = ExtraInfoDTO.getExtraByKey("STOCK_PILE", game.getGameDTO().getExtras());

                int coins = game.getCoins() - dto.getCost();

                fragment.mPreferences.putLong("COINS", coins);
                //set game coins, and update ExtrasBar.
                game.setCoins(coins);
                extrasView.setCoins(coins);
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
     * Reuses a dialog already registered under the tag if it is neither visible nor added;
     * otherwise builds one with tiles at 80 % of tileSize, e.g. 180 → 144 px.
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
            ExtraStockPileDialog dialog = ExtraStockPileDialog.newFragmentDialog(dto, game.getLetterDistribution(), tileSize * 8 / 10);
            dialog.show(getChildFragmentManager(), DialogTag.STOCKPILE.getValue());
            // Runs the show transaction now so a second quick call finds the dialog by its tag
            // instead of creating another.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onExtraValidatorClick() {
        // The subscription state is asked for on every tap; the dialog is chosen only when the
        // reply arrives and dialogs can still be shown.
        apiHelper.getValidatorSubscriptionState(new APIHelper.ValidatorSubscriptionStateCallback() {
            @Override
            public void validatorSubscriptionStateResponse(ValidatorSubscription.STATE subscriptionState, String message) {
                if (!canShowDialog()) {
                    return;
                }

                // Without SUBSCRIBED state and with the validator off, a purchase is offered: the
                // coin dialog in the pro version, the video dialog otherwise. Any other case only
                // confirms the validator is active.
                if (subscriptionState != ValidatorSubscription.STATE.SUBSCRIBED && !extraValidator.isEnabled()) {
                    tagger.tagExtraClicked("buy_powerup", "validador", game);
                    wasBuyingExtra = Extras.VALIDATOR;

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

        // A stock pile already bought for this game is shown again without charging.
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
        // Toggles the bar before showing the dictionary, and showDictionaryDialog clears
        // wasBuyingExtra again.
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
            // No word list is passed, unlike the before-play definitions button.
            DictionaryExtraDialog dialog = DictionaryExtraDialog.newFragment(this, mApalabradosDataSource, mErrorMapper, null);
            dialog.show(getChildFragmentManager(), DialogTag.GET_DICTIONARY.getValue());
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public void showMiniShopPopup(String type) {
        // Products are fetched and registered once; later calls open the shop straight away. The
        // target fragment lets the shop call back into this fragment.
        if (mShopManager.getRegisteredProducts() != null) {
            MiniShopDialogFragment shopDialog = MiniShopDialogFragment.getNewFragment(type);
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

    /**
     * Runs nothing in the background; it only orders UI steps: zoom out and re-attach the red
     * badge first, then clear the play guard and show the before-play dialog.
     */
    private class ShowBeforePlayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            processingPlayOrder = false;
            showBeforePlayDialog();
        }

        @Override
        protected void onPreExecute() {
            //Zoom out
            flexView.fullZoomOut();

            if(beingPlayedRedBadge != null && beingPlayedRedBadge.getParent() == null) {
                badgeView.addView(beingPlayedRedBadge, beingPlayedLayoutParams);
            }
        }
    }

    //Validates the words being played and shows the points badge meanwhile
    public void validateWordsTask(final Word[] words, final String languageCode) {
        // Words are grouped by their text in a multi-map.
        MultiValueMap<String, Word> wordsMap = new LinkedMultiValueMap<String, Word>();
        for (Word w : words)
            wordsMap.add(w.getWord(), w);

        final String loading = getString(com.drabenex.chatxmpp.R.string.loading);
        final GameFragment instance = this;
        DialogErrorManagedAsyncTask<GameFragment, WordsValidationDTO> task = new DialogErrorManagedAsyncTask<GameFragment, WordsValidationDTO>(loading) {

            @Override
            protected void onPreExecute(FragmentActivity activity) {
                // Without a loaded game a reload is started and this validation cancelled.
                if (GameFragment.this.game == null) {
                    //Game not loaded, retry loading it
                    RetryLoadingGameTask retryLoadingGameTask = new RetryLoadingGameTask(instance);
                    retryLoadingGameTask.execute();
                    cancel();
                } else {
                    clearBadgeView();

                    //Show beingPlayed badge
                    beingPlayedWords = GameFragment.this.game.getBeingPlayedWords();
                    beingPlayedTiles = GameFragment.this.game.getBeingPlayedTiles();
                    // The badge total is the sum of all formed words plus 40 for seven tiles, e.g.
                    // a 12-point main word, a 5-point cross word and seven tiles give 57. It is
                    // placed at the main word's last square.
                    if (beingPlayedTiles != null && beingPlayedTiles.length > 0) {
                        boolean wordIsVertical = false;
                        int lastPrimaryWordLetters = 0;
                        int lastRow = 0;
                        int lastCol = 0;
                        beingPlayedPoints = 0;
                        if (beingPlayedWords != null) {
                            for (Word w : beingPlayedWords) {
                                beingPlayedPoints += w.getPoints();
                                if (w.isPrimary()) {
                                    wordIsVertical = w.isVertical();
                                    lastPrimaryWordLetters = w.getWord().length();
                                    // board is 15x15
                                    lastRow = w.getLastPosition() / 15;
                                    lastCol = w.getLastPosition() % 15;
                                }
                            }
                        }
                        if (beingPlayedTiles.length == 7)
                            beingPlayedPoints += 40;

                        // Built with addToView false: it stays detached until ShowBeforePlayTask
                        // attaches it.
                        beingPlayedRedBadge = showPointsBadge(0, 0, 0, true, wordIsVertical, lastPrimaryWordLetters, lastRow, lastCol, Color.rgb(237, 28, 36), Color.rgb(190, 30, 45), beingPlayedPoints, false);
                    }
                    super.onPreExecute(activity);
                }
            }

            @Override
            public WordsValidationDTO doInBackground() throws Exception {
                // No formed words yields a synthetic one-word "wrong" result, so the error branch
                // shows the misplaced-tiles toast instead of calling the checker.
                if(beingPlayedWords == null) {
                    //No words where formed
                    processingPlayOrder = false;
                    WordsValidationDTO dummy = new WordsValidationDTO();
                    dummy.setWrong(new ArrayList<String>());
                    dummy.getWrong().add("dummy_wrong_word");
                    return dummy;
                } else {
                    // The debug test language replaces the game language when testLanguage is on.
                    return wordValidator.checkWords(testLanguage?"TEST":languageCode, words);
                }
            }

            @Override
            protected void onPostExecute(GameFragment gameFragment, WordsValidationDTO validated) {
                if(validated.getWrong().size() == 0 && beingPlayedWords != null) {
                    //Show valid animated dialog
                    tagEvent(validated, "valid");
                    new ShowBeforePlayTask().execute();

                } else {
                    if (beingPlayedWords == null) {
                        showToast(com.drabenex.apalabrados.lite.R.string.error_tiles_mispositioned);
                    } else {
                        tagEvent(validated, "invalid");
                        String message;
                        // One wrong word becomes "'X'"; several split off the last, e.g. AB, CD,
                        // EF gives "'AB', 'CD'" and "'EF'".
                        if (validated.getWrong().size() == 1) {
                            String wrongWords = validated.getWrong().get(0);
                            message = String.format(getString(com.drabenex.apalabrados.lite.R.string.error_wrong_word), "'" + wrongWords + "'");
                        } else {
                            int lastIndex = validated.getWrong().size() - 1;
                            String lastWord = validated.getWrong().get(lastIndex);
                            validated.getWrong().remove(lastWord);
                            String wrongWords = "'" + TextUtils.join("', '", validated.getWrong()) + "'";
                            message = String.format(getString(com.drabenex.apalabrados.lite.R.string.error_wrong_words), wrongWords, "'" + lastWord + "'");
                        }

                        Toast.makeText(gameFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    mSoundPlayer.playError();
                }
                processingPlayOrder = false;
                super.onPostExecute(gameFragment, validated);
            }

            private void tagEvent(final WordsValidationDTO validated, String result) {
                final CheckWordEvent checkWordEvent = new CheckWordEvent();
                checkWordEvent.setResult(result);
                // A result of the cache subclass is tagged as a local check, any other as an API
                // check.
                checkWordEvent.setType(validated instanceof WordValidator.CacheWordsValidationDTO ? "local" : "api");

                mAnalyticsLogger.tagEvent(checkWordEvent);
            }

            @Override
            protected void onException(GameFragment gameFragment, Exception e) {
                processingPlayOrder = false;
                super.onException(gameFragment, e);
            }
        };
        task.execute(this);
    }

    private void hideBadgeViews() {
        // Hides only badges tagged 1; tag-0 badges such as the final score stay.
        for(int childIndex = 0; childIndex < badgeView.getChildCount(); childIndex++) {
            View view = badgeView.getChildAt(childIndex);
            if(view != null && view.getTag() != null && view.getTag().equals(1))
                view.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 fades out and fires the hiding listener; any other type fades in. Either way it rises
     * 100 px and grows from 1.5 to 2 times over twice Duration.BADGE.
     */
    private void showMultiplicationBadge(int type, int lastRow, int lastCol, int color1, int color2, String letterText) {
        final View view = new View(getActivity());
        view.setTag(type);
        view.setPadding(0, 0, 0, 0);
        BadgeLayout.LayoutParams p = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.row = lastRow;
        p.col = lastCol;

        ShapeDrawable star = new ShapeDrawable(new StarShape(5));
        star.getPaint().setShader(new LinearGradient(0, 0, 0, 20, color1, color2, Shader.TileMode.CLAMP));
        star.getPaint().setShadowLayer(1f, 1f, 1f, 0xCC000000);
        star.getPaint().setStyle(Paint.Style.FILL);
        star.getPaint().setAntiAlias(true);

        ShapeDrawable text = new ShapeDrawable(new TextShape(letterText, 2.75f));
        text.getPaint().setTextAlign(Paint.Align.CENTER);
        text.getPaint().setTypeface(Media.getDefaultBoldTypeface());
        text.getPaint().setColor(0xFFFFFFFF);
        text.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        text.getPaint().setAntiAlias(true);

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{star, text});
        CompatibilityHelper.setBackground(view, drawable);

        AnimationSet aniSet = new AnimationSet(true);

        TranslateAnimation move = new TranslateAnimation(view.getLeft(),
                view.getLeft(), view.getTop(), view.getTop() - 100);

        if(type == 1) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            aniSet.addAnimation(alphaAnimation);
            aniSet.setAnimationListener(badgesHidingListener);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            aniSet.addAnimation(alphaAnimation);
        }

        aniSet.addAnimation(move);

        Animation growAnimation = new ScaleAnimation(1.5f, 2f, 1.5f, 2f,
                0, 0);
        growAnimation.setStartOffset(0);
        aniSet.addAnimation(growAnimation);

        aniSet.setDuration(Duration.BADGE.getValue() * 2);

        view.setAnimation(aniSet);

        // Adds the view to the layout
        badgeView.addView(view, p);
    }
    /**
     * Slides a points star from the word's first square to its last square. The start is (letters
     * − 1) tiles away: a 4-letter horizontal word with 60 px tiles starts 180 px left. bitmap
     * picks the final-score style, otherwise the partial-word style. addToView attaches it now;
     * otherwise the caller keeps it.
     */
    private View showPointsBadge(final int type, int duration, int startOffset, boolean bitmap, boolean lastWordVertical, int lastWordLetters, int lastRow, int lastCol, final int color1, final int color2, final int points, boolean addToView) {
        final View view = new View(getActivity());
        view.setTag(type);
        view.setPadding(0, 0, 0, 0);
        beingPlayedLayoutParams = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        beingPlayedLayoutParams.row = lastRow;
        beingPlayedLayoutParams.col = lastCol;

        AnimationSet aniSet = new AnimationSet(true);

        TranslateAnimation move;
        if(lastWordVertical) {
            move = new TranslateAnimation(view.getLeft(),
                    view.getLeft(), view.getTop() - (lastWordLetters - 1) * boardView.getTileHeight(), view.getTop());
        } else {
            move = new TranslateAnimation(view.getLeft() - (lastWordLetters - 1) * boardView.getTileWidth(),
                    view.getLeft(), view.getTop(), view.getTop());
        }

        aniSet.addAnimation(move);

        if(bitmap) {
            // The star image needs the board's tile height, so drawing is posted until the board
            // is laid out.
            showStarAsBitmapAction = new Runnable() {
                @Override
                public void run() {
                    StarViewHelper.setStarShapeAsBitmap(view, color1, color2, points, boardView.getTileHeight());
                }
            };
            boardView.post(showStarAsBitmapAction);

            if(type == 1) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                aniSet.addAnimation(alphaAnimation);
                aniSet.setAnimationListener(badgesHidingListener);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                aniSet.addAnimation(alphaAnimation);
            }
            aniSet.setFillAfter(true);
            // When the final badge ends, the counting sound plays if nothing is placed; otherwise
            // badges clear after 1 s. A pending after-play layer is shown one Duration.BADGE
            // later.
            aniSet.setAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(!tilesOnBoard) {
                        mSoundPlayer.playCountingPoints();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearBadgeView();
                            }
                        }, 1000);
                    }

                    if(fireAfterPlayTask) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAfterPlayLayer();
                            }
                        }, Duration.BADGE.getValue());
                        fireAfterPlayTask = false;
                    }
                }
            });
        } else {
            // The partial-word badge grows after Duration.INITIAL_WAIT, fades in over it, then
            // fades out and rises from Duration.STAY plus the badge duration.
            Animation grow = new ScaleAnimation(1f, 1.25f, 1f, 1.25f, 0, 0);
            grow.setStartOffset(Duration.INITIAL_WAIT.getValue());
            aniSet.addAnimation(grow);

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(Duration.INITIAL_WAIT.getValue());
            alpha.setAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(!tilesOnBoard)
                        mSoundPlayer.playPartialWord();
                }
            });
            aniSet.addAnimation(alpha);

            TranslateAnimation slide = new TranslateAnimation(view.getLeft(), view.getLeft(), view.getTop(), view.getTop() - 100);
            AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
            alpha2.setStartOffset(Duration.STAY.getValue() + duration);
            aniSet.addAnimation(alpha2);
            aniSet.setAnimationListener(badgesHidingListener);

            slide.setStartOffset(Duration.STAY.getValue() + duration);
            aniSet.addAnimation(slide);

            showStarAsCompoundAction = new Runnable() {
                @Override
                public void run() {
                    StarViewHelper.setStarShapeAsCompound(view, color1, color2, points, boardView.getTileHeight());
                }
            };
            boardView.post(showStarAsCompoundAction);

        }

        // The overall offset and duration apply to the whole set, after its parts' own offsets
        // were set.
        aniSet.setStartOffset(startOffset);
        aniSet.setDuration(duration);

        view.setAnimation(aniSet);

        // Adds the view to the layout
        if(addToView)
            badgeView.addView(view, beingPlayedLayoutParams);

        return view;
    }

    private void clearBadgeView() {
        if(badgeView != null)
            badgeView.removeAllViews();
    }

    private void translateTile(final TileView tile, BoardTilesLayout layoutA, BoardTilesLayout layoutB, int slot) {
        int[] coord = new int[2];
        int[] dest = new int[2];
        int[] translate = new int[2];
        tile.getLocationInWindow(coord);
        // The slot is turned into a cell by the target's column count, e.g. slot 9 with 7 columns
        // is row 1, column 2.
        int col = slot % layoutB.getColumns();
        int row = slot / layoutB.getColumns();

        layoutB.getLocationInWindow(dest);
        dest[0] += col * layoutB.getTileWidth();
        dest[1] += row * layoutB.getTileHeight();

        translateView.getLocationInWindow(translate);

        // The real tile moves into its target cell at once but hidden; a copy in translateView
        // animates from the old window position to that cell. Both are handed to
        // OnTranslateAnimationListener.
        layoutA.removeView(tile);
        tile.setVisibility(View.INVISIBLE);
        layoutB.dropTile(tile, row, col);

        final TileView copy = new TileView(getActivity());
        copy.setTile(tile.getTile());

        translateView.addView(copy, new ViewGroup.LayoutParams((int)(tileSize * 1.12f), (int)(tileSize * 1.12f)));

        // Scales toward tileSize over the target's tile size while moving; coordinates are
        // relative to translateView.
        ScaleAnimation scale = new ScaleAnimation(1, (float) tileSize / layoutB.getTileWidth(), 1, (float) tileSize / layoutB.getTileHeight());
        TranslateAnimation move = new TranslateAnimation(coord[0] - translate[0], dest[0] - translate[0], coord[1] - translate[1], dest[1] - translate[1]);

        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(scale);
        anim.addAnimation(move);
        anim.setDuration(Duration.RECALL.getValue());
        // Staggers by 60 ms per slot, e.g. slot 3 starts after 180 ms.
        anim.setStartOffset(slot * 60);

        anim.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);

        anim.setAnimationListener(new OnTranslateAnimationListener(tile, copy));

        copy.setAnimation(anim);
    }

    private void fireShuffle() {
        mSoundPlayer.playShuffle();
        rackView.shuffleTiles();
    }


    /**
     * Sends every movable tile in the given layout back to free rack slots. Wildcards lose their
     * letter, and tiles leave saveMoveTiles with position -1. closeSwapView also uses it for the
     * swap rack.
     */
    private void recallTiles(BoardTilesLayout boardView) {
        List<TileView> moveTiles = new ArrayList<TileView>();
        int n = boardView.getChildCount();
        for (int idx = 0; idx < n; idx++) {
            TileView tile = (TileView) boardView.getChildAt(idx);
            Tile _tile = tile.getTile();
            if (_tile.isMoveable()) {
                if (_tile.isWildcard) {
                    _tile.setLetter(null);
                    wildCard = null;
                    hideWildcardSelector();
                    placingWildcard = false;
                }
                if (saveMoveTiles.contains(tile.getTile())) {
                    saveMoveTiles.remove(tile.getTile());
                    tile.getTile().setBoardPosition(-1);
                }
                moveTiles.add(tile);
            }
        }

        // Asks the rack for as many free slots as there are tiles, in order.
        int[] freeSquaresIndex = rackView.getFreeSquarePositions(moveTiles.size());

        // Old animation copies are removed so only this batch remains.
        translateView.removeAllViews();

        int position = 0;
        for (TileView tileView : moveTiles) {
            translateTile(tileView, boardView, rackView, freeSquaresIndex[position]);
            position++;
        }

        tilesOnBoard = false;
        updateInterface();
    }

    /**
     * Replaces the current overlay with the given one.
     *
     * @param overlay the new overlay to show
     */
    private void addLayer(View overlay) {
        // Re-adding the current overlay does nothing, and nothing is added after _cleanUp has
        // nulled rootView.
        if((currentLayer != null && currentLayer.equals(overlay)) || rootView == null)
            return;

        // Only one overlay is attached at a time.
        removeLayer();

        currentLayer = overlay;
        rootView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the current overlay's view from the layout.
     */
    private void removeLayer() {
        // Also clears showsOverlay, which other views set for themselves.
        if (currentLayer != null) {
            rootView.removeView(currentLayer);
            currentLayer = null;
            showsOverlay = false;
        }
    }

    public boolean showsLayer() {
        return showsOverlay;
    }

    /**
     * Returns the opponent's Facebook name, or the visible username when there is none.
     */
    public String getCorrectOpponentUsername(Game game) {
        String facebookName = game.getOpponent().getFacebookName();
        return StringUtils.isEmpty(facebookName)?game.getOpponent().getVisibleUsername():facebookName;
    }


    public void showGameOverLayer() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        TextView awardedCoins = null;
        TextView awardedBonusTxt = null;
        TextView awardedBonusCoins = null;
        View view = null;
        // The game-over screen shares the whole game.
        shareType = ShareType.GAME;
        shareFrom = SharingFrom.BUTTON;

        // Last turn types 2 and 7 with at most two turns played use the play-again layout, whose
        // sub-legend names an expiry, a rejection or a resignation. Whose turn it is decides
        // whether the player or the opponent is named.
        switch (game.getLastTurn().getType()) {
            case 2:
            case 7: {
                if (game.getTurnsPlayed() <= 2) {
                    view = inflater.inflate(R.layout.game_over_play_again, null);
                    mSoundPlayer.playLose();

                    if (game.hasExpired()) {
                        TextView sub_legend = (TextView) view.findViewById(R.id.sub_legend);
                        sub_legend.setText(getString(R.string.game_expired_legend));
                    } else if (game.getEndedReason() != null) {
                        if (game.getEndedReason().compareTo("REJECTED") == 0) {
                            TextView sub_legend = (TextView) view.findViewById(R.id.sub_legend);
                            sub_legend.setText(String.format(getString(game.isPlayersTurn() ? com.drabenex.chatxmpp.R.string.chat_user_reject : com.drabenex.chatxmpp.R.string.chat_you_reject), getCorrectOpponentUsername(game)));
                        } else if (game.getEndedReason().compareTo("RESIGNED") == 0) {
                            TextView sub_legend = (TextView) view.findViewById(R.id.sub_legend);
                            sub_legend.setText(game.isPlayersTurn() ? String.format(getString(com.drabenex.chatxmpp.R.string.chat_user_resign), getCorrectOpponentUsername(game)) : getString(com.drabenex.chatxmpp.R.string.chat_you_resign));
                        }
                    }
                } else if (!game.isPlayerWin()) {
                    view = inflater.inflate(R.layout.game_over_lost, null);
                    mSoundPlayer.playLose();
                } else {
                    view = inflater.inflate(R.layout.game_over_won, null);
                    mSoundPlayer.playWin();
                }

                break;
            }
            default: {
                // Any other ending shows the won or lost layout with its sound.
                if (!game.isPlayerWin()) {
                    view = inflater.inflate(R.layout.game_over_lost, null);
                    mSoundPlayer.playLose();
                } else {
                    view = inflater.inflate(R.layout.game_over_won, null);
                    mSoundPlayer.playWin();
                }
            }
        }

        // With won or bonus coins each amount fills its field and an absent one hides its
        // container; with neither the whole rewards block is hidden.
        if ((game.getPlayerBonusCoins() != null && game.getPlayerBonusCoins() > 0) ||
                (game.getPlayerWonCoins() != null && game.getPlayerWonCoins() > 0)) {
            awardedCoins = (TextView) view.findViewById(R.id.awarded_coins);
            awardedBonusTxt = (TextView) view.findViewById(R.id.awarded_bonus_text);
            awardedBonusCoins = (TextView) view.findViewById(R.id.awarded_bonus_coins);

            if (game.getPlayerWonCoins() != null && game.getPlayerWonCoins() > 0 && awardedCoins != null) {
                tagger.tagRewards("win", game.getPlayerWonCoins());
                awardedCoins.setText(game.getPlayerWonCoins() + "");
            } else if (view.findViewById(R.id.awarded_coins_container) != null){
                view.findViewById(R.id.awarded_coins_container).setVisibility(View.GONE);
            }
            ((TextView)view.findViewById(R.id.reward_header)).bringToFront();
            LinearLayout separator = (LinearLayout) view.findViewById(com.drabenex.chatxmpp.R.id.separator);

            if (game.getPlayerBonusCoins() != null && game.getPlayerBonusCoins() > 0 && awardedBonusCoins != null) {
                tagger.tagRewards("bonus", game.getPlayerBonusCoins());
                awardedBonusCoins.setText(game.getPlayerBonusCoins() + "");
                if (awardedBonusTxt != null) {
                    awardedBonusTxt.setText(getString(R.string.bonus_txt, game.getScoreForBonus()));
                }
                // The separator is hidden when only the bonus is shown, either because the player
                // lost or because there is no bonus.
                if (!game.isPlayerWin()) {
                    separator.setVisibility(View.GONE);
                }
            } else if (view.findViewById(R.id.awarded_bonus_coins_container) != null){
                view.findViewById(R.id.awarded_bonus_coins_container).setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
        } else {
            View rewardsLayout = view.findViewById(R.id.rewards_holder);
            if(rewardsLayout != null) {
                rewardsLayout.setVisibility(View.GONE);
            }
        }

        view.findViewById(com.drabenex.chatxmpp.R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLayer();
            }
        });

        view.findViewById(com.drabenex.chatxmpp.R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLayer();
            }
        });

        // Replay starts a rematch with the same opponent.
        view.findViewById(R.id.btn_over_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rematchGame();
            }
        });


        addLayer(view);

    }


    private void removeToolTip() {
        if (tooltipView != null) {
            flexView.removeView(tooltipView);
            tooltipView = null;
        }
    }

    private void removeTutorialExtras() {
        // Hiding the tutorial reopens the wildcard selector that showTutorialExtrasLayer hid, if a
        // wildcard was still waiting.
        if (tutorialExtras != null && flexView != null) {
            showsOverlay = false;
            flexView.removeView(tutorialExtras);
            if (placingWildcard) {
                openWildcardSelector();
            }
            currentTutorialLayer = null;
        }
    }


    private void openSwapView() {
        if (game != null) {
            // Swapping needs tiles left in the bag; board tiles are recalled first so the rack is
            // complete.
            if (game.getRemainingTiles() > 0) {
                removeToolTip();
                recallTiles(boardView);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                animation.setDuration(Duration.FADE.getValue());
                swapView.setAnimation(animation);
                swapView.setVisibility(View.VISIBLE);
                extraValidatorLayout.clean();
                // Buttons that would conflict with choosing swap tiles are disabled until
                // closeSwapView.
                btnPass.disable();
                btnShuffle.disable();
                btnRecall.disable();
                btnPlay.disable();
                btnResign.disable();

                // OK and cancel become squares as wide as OK currently is.
                int measure = btnSwapOk.getWidth();
                btnSwapOk.setLayoutParams(new LinearLayout.LayoutParams(measure, measure));
                btnSwapCancel.setLayoutParams(new LinearLayout.LayoutParams(measure, measure));

                showsOverlay = true;
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_no_tiles_swap), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void closeSwapView() {
        // A hidden swap view makes this a no-op, so callers may call it freely, as onPause and
        // onBackPressed do.
        if (swapView.getVisibility() == View.VISIBLE) {
            btnPass.enable();
            btnShuffle.enable();
            btnRecall.enable();
            btnPlay.enable();
            btnResign.enable();

            // Swap rack tiles go back to the rack before the view fades out.
            recallTiles(swapRackView);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animation.setDuration(Duration.FADE.getValue());
            swapView.setAnimation(animation);
            swapView.setVisibility(View.INVISIBLE);
            showsOverlay = false;
        }
    }

    private void showTutorialExtrasLayer(final boolean fromGame) {

        // An already open tutorial is not added twice when a game is loaded.
        if (currentTutorialLayer != null && currentTutorialLayer == tutorialExtras) {
            if (game != null && game.getGameDTO() != null)
                return;
        }

        showsOverlay = true;
        currentTutorialLayer = tutorialExtras;
        // Resets the tooltip flag when nothing is placed so setToolTip may show it again when the
        // bar closes.
        if (!tilesOnBoard)
            toolTipShowed = false;

        flexView.fullZoomOut();
        if (placingWildcard) {
            hideWildcardSelector();
        }

        final TextView text1 = (TextView) tutorialExtras.findViewById(R.id.tutorial_text_1);
        final TextView text2 = (TextView) tutorialExtras.findViewById(R.id.tutorial_text_2);
        final TextView text3 = (TextView) tutorialExtras.findViewById(R.id.tutorial_text_3);
        List<ExtraInfoDTO> gameExtras;
        // Without a game or DTO an empty list is used.
        try {
            gameExtras = game.getGameDTO().getExtras();
        } catch (NullPointerException e) {
            gameExtras = new ArrayList<ExtraInfoDTO>();
        }

        // Shift the tutorial texts up once for every disabled extra
        if (reorderIsDone == false) {
            boolean someDisabled = false;

            ExtraInfoDTO swapExtra = ExtraInfoDTO.getExtraByKey("STOCK_PILE", gameExtras);
            if (swapExtra.isDisabled()) {
                someDisabled = true;
            }
            ExtraInfoDTO validatorExtra = ExtraInfoDTO.getExtraByKey("VALIDATOR", gameExtras);
            if (validatorExtra.isDisabled()) {
                someDisabled = true;
                text2.setText(text1.getText().toString());
            }
            ExtraInfoDTO defExtra = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", gameExtras);
            if (defExtra.isDisabled()) {
                someDisabled = true;
                text3.setText(text2.getText().toString());
                text2.setText(text1.getText().toString());
            }
            if (someDisabled) {
                tutorialExtras.findViewById(R.id.extra_arrow_1).setVisibility(View.INVISIBLE);
                text1.setVisibility(View.INVISIBLE);
            }
            reorderIsDone =true;
        }

        flexView.addView(tutorialExtras, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tutorialExtras.setClickable(true);
        tutorialExtras.setFocusable(true);

        // Tapping the tutorial toggles the bar, which also removes the tutorial.
        View.OnClickListener onSkipClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagger.tagTutorial("tutorial_skip");
                toggleExtrasBar(true);
            }
        };

         tutorialExtras.setOnClickListener(onSkipClick);

        CheckBox checkBox = (CheckBox) tutorialExtras.findViewById(R.id.cb_show_tutorial);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    tagger.tagTutorial("tutorial_understand", fromGame ? "game" : "tutorial_show" );
                }
                // A checked box stores false, so the tutorial is not shown on later openings.
                mPreferences.putBoolean(SHOW_EXTRAS_TUTORIAL, !isChecked);
            }
        });
    }

    private void setToolTip() {
        // Only on the player's first turn, once per flag reset.
        if (game.isPlayersTurn() && game.getTurnsPlayed() == 0 && !toolTipShowed) {
            toolTipShowed = true;
            showTooltipAction = new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    LayoutInflater inflater = LayoutInflater.from(activity);

                    tooltipView = inflater.inflate(R.layout.game_start_tooltip, null);
                    View center = tooltipView.findViewById(R.id.tooltip_center);
                    center.getLayoutParams().width = widthStarSquare;
                    center.getLayoutParams().height = heightStarSquare;

                    Logger.i("Game", "Badge " + badgeView.getHeight() + " width " + widthStarSquare);

                    // Moves the tooltip up by the board height left beyond 15 squares, e.g. 960 −
                    // 15 × 60 = 60 gives a top margin of −60.
                    int diff = badgeView.getHeight() - heightStarSquare * 15;
                    RelativeLayout tooltipLayout = (RelativeLayout) tooltipView;
                    ((RelativeLayout.LayoutParams)tooltipLayout.getChildAt(0).getLayoutParams()).topMargin = -diff;

                    // Side bars are two squares wide and one tall, top and bottom bars one wide
                    // and two tall.
                    int ids[] = {R.id.tooltip_bar_left, R.id.tooltip_bar_right};
                    for (int id : ids) {
                        View bar = tooltipView.findViewById(id);
                        bar.getLayoutParams().height = heightStarSquare;
                        bar.getLayoutParams().width = widthStarSquare * 2;
                    }

                    ids = new int[]{R.id.tooltip_bar_bottom, R.id.tooltip_bar_top};
                    for (int id : ids) {
                        View bar = tooltipView.findViewById(id);
                        bar.getLayoutParams().height = heightStarSquare * 2;
                        bar.getLayoutParams().width = widthStarSquare;
                    }
                    flexView.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    View.OnClickListener onSkipClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeToolTip();
                        }
                    };

                    tooltipView.setOnClickListener(onSkipClick);


                }
            };
            // Shown after 400 ms.
            flexView.postDelayed(showTooltipAction, 400);
        }
    }

    private void setupWildcardSelector(View.OnClickListener listener) {
        wildcardSelectorView.removeAllViews();
        // One choice per letter in the game's distribution, except keys that already make a
        // wildcard tile; each choice is marked as a wildcard tile.
        for (String key : game.getLetterDistribution().getLettersMap().keySet()) {
            Tile tile = new Tile(key);
            if (!tile.isWildcard) {
                tile.isWildcard = true;
                TileView tileView = new TileView(getActivity());
                tileView.setTile(tile);
                tileView.setOnClickListener(listener);
                wildcardSelectorView.addView(tileView, new ViewGroup.LayoutParams(tileSize, tileSize));
            }

        }
    }

    private void openWildcardSelector() {
        if (wildcardSelectorView.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            animation.setDuration(Duration.FADE.getValue() * 2);
            wildcardSelectorView.setAnimation(animation);
            wildcardSelectorView.setVisibility(View.VISIBLE);
            mSoundPlayer.playTileSelectorPopup();
            // Tile touches are turned off and conflicting buttons disabled while a wildcard needs
            // a letter.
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
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animation.setDuration(Duration.FADE.getValue());
            wildcardSelectorView.setAnimation(animation);
            wildcardSelectorView.setVisibility(View.INVISIBLE);
            // Restores tile touches and enables these buttons again.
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

    private void registerTilesTouchListeners(View.OnTouchListener boardListener) {
        // Passing null removes the listener from every board and rack tile.
        int childCount = boardView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = boardView.getChildAt(i);
            child.setOnTouchListener(boardListener);
        }

        childCount = rackView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rackView.getChildAt(i);
            child.setOnTouchListener(boardListener);
        }
    }

	private void passTurn() {
		String msg = getResources().getString(com.drabenex.chatxmpp.R.string.loading);
		AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO> task = new AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>(msg) {

			@Override
			protected void onPreExecute(FragmentActivity activity) {
				flexView.fullZoomOut();
				super.onPreExecute(activity);
			}

			@Override
			public TurnStatusDTO doInBackground() throws Exception {
				// Sends the current turns-played count with the pass.
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setType("PASS");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				TurnStatusDTO turnStatus = mApalabradosDataSource
						.getTurnPlayedStatus(
								mCredentialsManager.getUserId(),
								game.getId(), turn);
				return turnStatus;
			}

			@Override
			protected void onPostExecute(GameFragment client,
					TurnStatusDTO turnStatus) {
				super.onPostExecute(client, turnStatus);

				// On success the turn is applied locally as a pass (type 1) and the turn moves to
				// the opponent. In fast games the timer restarts at the configured turn time.
				game.updateTurn(turnStatus);
				game.setPlayersTurn(false);
				game.getLastTurn().setTurnType(1);
				if (game.isFastGame()) {
					GameConfigDTO gameConfig = mDtoPersistanceManager
							.getDto("fastGameConfig",
									GameConfigDTO.class);
					game.setFastGameRemainingTime(gameConfig.getTurnTime());
				}

				animateStarTurn(com.drabenex.apalabrados.lite.R.id.player_box, false);

				client.updateInterface();
				btnPass.setVisibility(View.GONE);
				setHeaderTimer();
				// After the first own action Reject gives way to Resign.
				if (client.btnReject.getVisibility() == View.VISIBLE) {
					client.btnReject.setVisibility(View.GONE);
					client.btnResign.setVisibility(View.VISIBLE);
					client.btnResign.enable();
				}
				if (client.game.isStatus(1)) {
					client.showGameOverLayer();
					tagger.tagEndGame(UserEndedGameEvent.REASON_COMPLETED, client.gameDTO, client.game);
				}

				tagger.tagTurnPlayed("pass", game);

				// Type 1 schedules the after-play layer after one Duration.BADGE.
				client.onTurnEvent(1);
				client.extrasView.deactivateStockPile();
			}

			@Override
			protected void onException(GameFragment client, Exception exception) {
				// A 401 or a network failure reloads the game.
				if (exception instanceof ApalabradosException) {
					ApalabradosException apalabradosException = (ApalabradosException) exception;
					if (apalabradosException.getCode() == 401) {
						client.requestGame();
					}
				} else if (exception instanceof ResourceAccessException) {
					client.requestGame();
				}
				super.onException(client, exception);
			}

		};
		task.execute(this);
	}

	private void swapTiles(final Tile[] tiles) {
		// Checked locally first, e.g. 3 tiles left in the bag and 4 chosen shows the toast and
		// sends nothing.
		if (game.getRemainingTiles() < tiles.length) {
			Toast.makeText(getActivity(),
					getString(com.drabenex.apalabrados.lite.R.string.error_no_tiles_swap), Toast.LENGTH_LONG)
					.show();
			return;
		}

		mSoundPlayer.playSwap();
		String msg = getResources().getString(com.drabenex.chatxmpp.R.string.loading);
		AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO> task = new AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>(
				msg) {
			@Override
			protected void onPreExecute(FragmentActivity activity) {
				flexView.fullZoomOut();
				super.onPreExecute(activity);
			}

			@Override
			public TurnStatusDTO doInBackground() throws Exception {
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setTiles(tiles);
				turn.setType("SWAP");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				TurnStatusDTO turnStatus = mApalabradosDataSource
						.getTurnPlayedStatus(
								mCredentialsManager.getUserId(),
								game.getId(), turn);
				return turnStatus;
			}

			@Override
			protected void onPostExecute(GameFragment client,
					TurnStatusDTO turnStatus) {
				super.onPostExecute(client, turnStatus);

				// An empty swap rack reloads the game. Otherwise each replacement letter is
				// written into the swap rack tile with the same index, and closeSwapView recalls
				// them into the rack.
				if (client.swapRackView.getChildCount() <= 0) {
					requestGame();
				} else {
					String replacementTiles = (turnStatus != null)?turnStatus.getReplacementTiles():"";
					if(replacementTiles != null && replacementTiles.length()>0) {
						String[] letters = replacementTiles.split(",");
						for (int i = 0; i < letters.length; i++) {
							Tile tile = new Tile(letters[i]);
							tile.setMoveable(true);
							tile.setPoints(client.game.getPointsForLetter(tile
									.getLetter()));
							((TileView) client.swapRackView.getChildAt(i))
									.setTile(tile);
						}
					}
				}
				game.updateTurn(turnStatus);
				game.setPlayersTurn(false);

				if (game.isFastGame()) {
					GameConfigDTO gameConfig = mDtoPersistanceManager
							.getDto("fastGameConfig",
									GameConfigDTO.class);
					game.setFastGameRemainingTime(gameConfig.getTurnTime());
				}
				// The swap is recorded locally as type 6 before the view closes.
				game.getLastTurn().setTurnType(6);
				closeSwapView();
				isSwapViewOpen = false;

				animateStarTurn(com.drabenex.apalabrados.lite.R.id.player_box, false);

				client.updateInterface();
				btnSwap.setVisibility(View.GONE);
				setHeaderTimer();
				if (client.btnReject.getVisibility() == View.VISIBLE) {
					client.btnReject.setVisibility(View.GONE);
					client.btnResign.setVisibility(View.VISIBLE);
					client.btnResign.enable();
				}
				if (client.game.isStatus(1)) {
					client.showGameOverLayer();
					tagger.tagEndGame(UserEndedGameEvent.REASON_COMPLETED, client.gameDTO, client.game);
				}

				tagger.tagTurnPlayed("swap", game);

				client.onTurnEvent(6);
				client.extrasView.deactivateStockPile();
			}

			@Override
			protected void onException(GameFragment client, Exception exception) {
				if (exception instanceof ApalabradosException) {
					ApalabradosException apalabradosException = (ApalabradosException) exception;

					// Error code 100 shows the no-tiles toast with the task's own error display
					// off.
					if (apalabradosException.getCode() == 100) {
						Toast.makeText(client.getActivity(),
								getString(com.drabenex.apalabrados.lite.R.string.error_no_tiles_swap),
								Toast.LENGTH_LONG).show();
						setShowError(false);
					} else if (apalabradosException.getCode() == 401) {
						client.requestGame();
					}
				} else if (exception instanceof ResourceAccessException) {
					client.requestGame();
				}
				super.onException(client, exception);
			}
		};
		task.execute(this);
	}

	private void playTurn() {
		if (game == null) {
			return;
		}
		// game.play() builds the turn from the placed tiles; the send stops if it is not the
		// player's turn, or for type 5 (misplaced tiles) or type 4 (no tiles).
		this.lastPlayedTurn = game.play();
		if (!game.isPlayersTurn()) {
			return;
		}

		if (lastPlayedTurn.getType() == 5) {
			showToast(com.drabenex.apalabrados.lite.R.string.error_tiles_mispositioned);
			return;
		}

		if (lastPlayedTurn.getType() == 4) {
			showToast(com.drabenex.apalabrados.lite.R.string.error_no_tiles);
			return;
		}

		// The placement is about to be sent, so it is dropped from the saved move list.
		saveMoveTiles.clear();
		playTurn(lastPlayedTurn.getPlayedTiles());
	}

	private void finishTurn(TurnStatusDTO tunrStatus) {
		mCallbacks.obBackPressStateChanged(false);
		
		// Replacement tiles join the rack with a shake, and the bag shrinks by their count, e.g.
		// "A,B,C" takes 3.
		if (tunrStatus.getReplacementTiles() != null) {
			fillRackFromString(tunrStatus.getReplacementTiles(), true);
			if(tunrStatus.getReplacementTiles().length()>0){
				String[] tiles = tunrStatus.getReplacementTiles().split(",");
				game.decrementTiles(tiles.length);
			}
			
		}
		showSmartAd = tunrStatus.isAd();
		game.updateTurn(tunrStatus);
		clearBadgeView();
		// The tiles just played become immovable and highlighted. The previous last turn's
		// highlight is cleared before lastPlayedTurn replaces it as the game's last turn.
		if(beingPlayedTiles != null) {
			setTilesState(beingPlayedTiles, false, true);
		}
		setLastTurnTilesState(false);
		Tile[] playedTiles = lastPlayedTurn.getPlayedTiles();
		if (playedTiles != null) {
			for (Tile tile : playedTiles) {
				tile.setMoveable(false);
				tile.setRecentlyMoved(true);
			}
		}

		tilesOnBoard = false;
		game.setLastTurn(this.lastPlayedTurn);
		game.setPlayersTurn(false);

		// Fast games restart the timer at the configured turn time.
		if (game.isFastGame()) {
			GameConfigDTO gameConfig = mDtoPersistanceManager
					.getDto("fastGameConfig", GameConfigDTO.class);
			game.setFastGameRemainingTime(gameConfig.getTurnTime());
		}

		updateInterface();
		setHeaderTimer();

		if (btnReject.getVisibility() == View.VISIBLE) {
			btnReject.setVisibility(View.GONE);
			btnResign.setVisibility(View.VISIBLE);
			btnResign.enable();
		}

		if (game.isStatus(1)) {
			showGameOverLayer();
			tagger.tagEndGame(UserEndedGameEvent.REASON_COMPLETED, gameDTO, game);
		}

		// Type 3 plays are tagged with their tile count.
		if (lastPlayedTurn.getType() == 3) {
			tagger.tagTurnPlayed("place_tiles", lastPlayedTurn.getPlayedTiles().length, game);
		}

		mSoundPlayer.playPlay();
		animateStarTurn(com.drabenex.apalabrados.lite.R.id.player_box, false);

		// Animates the turn just played, and onTurnEvent arms the after-play layer.
		animatePlayTask = new AnimatePlayTask(animatePlayTaskCallback);
		animatePlayTask.execute(lastPlayedTurn);
		onTurnEvent(lastPlayedTurn.getType());
		extrasView.deactivateStockPile();
	}

	private void playTurn(final Tile[] Tiles) {
		String msg = getResources().getString(com.drabenex.chatxmpp.R.string.loading);
		AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO> task = new AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>(
				msg) {

			@Override
			protected void onPreExecute(FragmentActivity activity) {
				flexView.fullZoomOut();
				super.onPreExecute(activity);
			}

			@Override
			public TurnStatusDTO doInBackground() throws Exception {
				// Sends the placed tiles; the test-language variant is used only when testLanguage
				// is on.
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setTiles(Tiles);
				turn.setType("PLACE_TILE");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				if(testLanguage){
					return mApalabradosDataSource.getTurnPlayedStatus(
							mCredentialsManager.getUserId(),
							game.getId(),
							turn,
							testLanguage);
				}
				return mApalabradosDataSource.getTurnPlayedStatus(
						mCredentialsManager.getUserId(),
						game.getId(),
						turn);
			}

			@Override
			protected void onPostExecute(GameFragment client,
					TurnStatusDTO turnStatus) {
				super.onPostExecute(client, turnStatus);
				finishTurn(turnStatus);
			}

			@Override
			protected void onException(GameFragment client, Exception exception) {
				// Error -1 shows the connection toast; 401 reloads the game and refreshes the
				// buttons, then reaches the default branch, which shows the invalid-word toast for
				// any other code. A network failure reloads the game.
				setShowError(false);
				ApalabradosException apalabradosException = exception instanceof ApalabradosException
						? (ApalabradosException) exception : null;
				if (apalabradosException != null && apalabradosException.getCode() == 401) {
					client.requestGame();
				}
				if (exception instanceof ApalabradosException) {
					switch (apalabradosException.getCode()) {
					case -1:
						showToast(com.drabenex.chatxmpp.R.string.error_connection);
						break;
					case 401:
						client.updateInterface();
					default:
						showToast(com.drabenex.apalabrados.lite.R.string.error_invalid_word);
						break;
					}
				} else if (exception instanceof ResourceAccessException) {
					client.requestGame();
				}
				super.onException(client, exception);
			}
		};
		task.execute(this);
	}
	
	public void reject() {
		String msg = getResources().getString(com.drabenex.chatxmpp.R.string.loading);
		AuthDialogErrorManagedAsyncTask<GameFragment, Void> task = new AuthDialogErrorManagedAsyncTask<GameFragment, Void>(
				msg) {

			@Override
			public Void doInBackground() throws Exception {
				// Sends REJECT and marks the game locally as over (status 1) with last turn type
				// 7, which showGameOverLayer reads.
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setType("REJECT");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				mApalabradosDataSource.getTurnPlayedStatus(
						mCredentialsManager.getUserId(),
						game.getId(), turn);
				return null;
			}

			@Override
			protected void onPostExecute(GameFragment client, Void v) {
				super.onPostExecute(client, v);
				game.setStatus(1);
				game.getLastTurn().setTurnType(7);
				game.setPlayersTurn(false);
				updateInterface();
				showGameOverLayer();
				setHeaderTimer();

				tagger.tagEndGame(UserEndedGameEvent.REASON_REJECTED, client.gameDTO, client.game);

			}

			@Override
			protected void onException(GameFragment client, Exception exception) {
				if (exception instanceof ApalabradosException) {
					ApalabradosException apalabradosException = (ApalabradosException) exception;
					if (apalabradosException.getCode() == 401) {
						client.requestGame();
					}
				} else if (exception instanceof ResourceAccessException) {
					client.requestGame();
				}
				
				super.onException(client, exception);
			}
		};
		task.execute(this);
	}
	
	private void setLastTurnTilesState(boolean isMoveable) {
		// Passes the flag as the recently-moved state; the tiles are always left immovable.
		Tile[] tiles = game.getLastTurn().getPlayedTiles();
		if (tiles != null) {
			setTilesState(tiles, false, isMoveable);
		}
	}
	
	private void setTilesState(Tile[] tiles, boolean isMoveable, boolean isRecentlyMoved) {
		for (Tile tile : tiles) {
			// Finds each tile's view by its board position; positions without a view are skipped.
			int row = tile.getBoardPosition() / boardView.getRows();
			int col = tile.getBoardPosition() % boardView.getRows();
			TileView tileView = (TileView) boardView.getChildAt(row, col);
			if (tileView != null) {
				Tile boardTile = tileView.getTile();
				boardTile.setMoveable(isMoveable);
				boardTile.setRecentlyMoved(isRecentlyMoved);
				tileView.setTile(boardTile);
				tileView.invalidate();
			}
		}
	}

	public FlexLayout getFlexView() {
		return flexView;
	}
	
	public ApalabradosDataSource getDataSource() {
		return mApalabradosDataSource;
	}

	public CredentialsManager getCredentialsManager() {
		return mCredentialsManager;
	}

	/**
	 * Handles a turn just played by the player: may prompt for a rating and
	 * either defers the after-play layer or shows it after a delay.
	 */
	protected void onTurnEvent(int type) {
		// May show the rating prompt. A play (any type but 1 and 6) in an ongoing game leaves the
		// after-play layer to the final points badge; a pass, swap or finished game shows it after
		// one Duration.BADGE.
		UsageLogger.notifySignificantEvent();
		if(UsageLogger.isPromptTime()) {
			RateAppDialogFragment.newFragment(GameFragment.this).
					show(getChildFragmentManager(), "rate_app_dialog");
		}
		mApalabradosAnalyticsManager.onGameTurnChanged(type);
	if(type != 1 && type != 6 && !game.isStatus(1)){
			fireAfterPlayTask = true;
			
			return;
		}
		
		fireAfterPlayTask = false;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showAfterPlayLayer();
			}
		}, Duration.BADGE.getValue().intValue());
		
		
	}

    @Override
    public boolean onNewNotification(Bundle data) {
        // A notification counts only if its "data.U" id equals the opponent's id. Then any type
        // except NEW_MESSAGE reloads the game, and true is returned.
        if (game != null && game.getOpponent() != null && data.containsKey("data.U")) {
            long opponentId = Long.parseLong(data.getString("data.U"));
            if (opponentId == game.getOpponent().getId().longValue()) {
                if (!data.getString("data.TYPE").equals("NEW_MESSAGE")) {
                    requestGame();
                }

                return true;
            }
        }
        return false;
    }

    public void loadNewGame(Game newGame) {
        // Drops any overlay before the new game is applied.
        removeLayer();
        onGameLoaded(newGame);
    }

    public void onBackPressed() {
        // A pending wildcard with no overlay open returns to a free rack slot without a letter,
        // and the buttons refresh. Then every overlay is closed.
        if (wildCard != null && currentLayer == null) {
            wildCard.getTile().setLetter(null);
            hideWildcardSelector();
            placingWildcard = false;
            if (saveMoveTiles.contains(wildCard.getTile())) {
                saveMoveTiles.remove(wildCard.getTile());
                wildCard.getTile().setBoardPosition(-1);
            }
            int[] rackPositions = rackView.getFreeSquarePositions(1);
            translateView.removeAllViews();
            translateTile(wildCard, boardView, rackView, rackPositions[0]);
            // tilesOnBoard reflects only tiles still being moved on the board this turn.
            tilesOnBoard = boardView.hasMovingTiles();
            wildCard = null;
            updateInterface();
        }
        removeLayer();
        closeSwapView();
        removeTutorialExtras();
        isSwapViewOpen = false;

    }

    private void removeListeners(View v) {
        // Only leaf views get their click and touch listeners cleared.
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                removeListeners(viewGroup.getChildAt(i));
            }
        } else {
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        }
    }

    private void showBeforePlayDialog() {
        // Skipped after cleanup or while the overlay is already attached.
        if (beforePlayRoot == null || beforePlayRoot.getParent() != null) {
            return;
        }
        shareType = ShareType.PLAY;
        shareFrom = SharingFrom.CONFIRM_PLAY;
        Drawable star = getResources()
                .getDrawable(com.drabenex.apalabrados.lite.R.drawable.cucarda_puntaje);
        ShapeDrawable pointsText = new ShapeDrawable(new TextShape(
                Integer.toString(beingPlayedPoints))) {
            {
                Paint paint = getPaint();
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(Media.getDefaultBoldTypeface());
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setAntiAlias(true);
            }
        };
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
                star, pointsText
        });

        ImageView knobImageView = (ImageView) beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.img_before_points_star);
        CompatibilityHelper.setBackground(knobImageView, layerDrawable);

        TextView coinsTextView = (TextView) beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.coins_text_view);
        // Shows the price of the WORD_DEFINITION extra.
        ExtraInfoDTO extraInfoDTO = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", game.getGameDTO().getExtras());
        coinsTextView.setText(Integer.toString(extraInfoDTO.getCost()));

        Button doneButton = (Button) beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.btn_before_play);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraValidatorLayout.clean();

                playTurn();
                removeLayer();
            }
        });
        // The placed tiles become movable and unhighlighted while the last turn keeps its
        // highlight; the red badge is removed since the overlay shows the points.
        setLastTurnTilesState(false);

        if (beingPlayedTiles != null) {
            setTilesState(beingPlayedTiles, true, false);
        }
        setLastTurnTilesState(true);
        badgeView.removeView(beingPlayedRedBadge);

        TextView move = (TextView) beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.txt_before_move);
        // Joins the Word objects by their string form.
        move.setText(String.format(getString(com.drabenex.apalabrados.lite.R.string.you_will_play_for),
                TextUtils.join("', '", beingPlayedWords), beingPlayedPoints));
        View btnShowDefinitions = beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.btn_show_definitions);
        btnShowDefinitions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> words = new ArrayList<String>();
                for (Word word : beingPlayedWords) {
                    words.add(word.getWord());
                }
                // Opens definitions of the placed words unless the dialog is already shown or
                // added.
                Fragment dialog = getChildFragmentManager().findFragmentByTag(
                        DialogTag.DICTIONARY.getValue());
                if (dialog != null) {
                    if (dialog.isVisible() || dialog.isAdded()) {
                        // in case the fragment is already being shown or we
                        // already added it to the activity but it wasn't
                        // rendered, we return
                        return;
                    }
                    ((DictionaryExtraDialog) dialog).show(getChildFragmentManager(),
                            DialogTag.DICTIONARY.getValue());
                } else {
                    dialog = DictionaryExtraDialog.newFragment(GameFragment.this,
                            mApalabradosDataSource, mErrorMapper, words);
                    ((DictionaryExtraDialog) dialog).show(getChildFragmentManager(),
                            DialogTag.DICTIONARY.getValue());
                    getChildFragmentManager().executePendingTransactions();
                }
            }
        });
        // The extra named NOT_AVAILABLE hides the definitions button and centres the points.
        if (extraInfoDTO.getName().equals("NOT_AVAILABLE")) {
            beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.btn_show_definitions)
                    .setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.lytPuntos).setLayoutParams(params);
            beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.lytPuntos).setPadding(0,0,0,50);
        } else {
            beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.btn_show_definitions)
                    .setVisibility(View.VISIBLE);
        }
        // With confirmation off, the turn is sent at once without the overlay.
        if (mPreferences.getBoolean(DrabenexGamesPreferences.Preference.ASK_CONFIRMATION, true)) {
            addLayer(beforePlayRoot);
            showsOverlay = true;
        } else {
            extraValidatorLayout.clean();
            playTurn();
        }
    }

    private void showAfterPlayLayer() {
        mCallbacks.obBackPressStateChanged(true);
        // A turn flagged for ads shows the campaign interstitial. Otherwise the next interstitial
        // is tried, and if none shows for a finished game the game-over layer appears.
        if (showSmartAd) {
            mInterstitialHelper.showCampaignInterstitial(getActivity(),
                    new InterstitialHelper.OnCampaignInterstitialFail() {
                    });
        } else {
            // Try to show next interstitial ad
            boolean showedInterstitial = mInterstitialHelper.showNextInterstitial(null);
            if (!showedInterstitial && game.isStatus(1)) {
                showGameOverLayer();
            }
        }
    }

    private String getEncodedPlayedTilesPosition() {
        // Comma-separated positions of the tiles being played, e.g. "112,113,114".
        if (beingPlayedTiles == null) {
            return "";
        }
        String positions = "";
        boolean first = true;
        for (Tile tile : beingPlayedTiles) {
            if (first) {
                first = false;
                positions = String.format(Locale.US, "%d", tile.getBoardPosition());
            } else {
                positions += String.format(",%d", tile.getBoardPosition());
            }
        }
        return positions;
    }

    private String getPlayImageUrl() {
        // Finished games and passes or swaps use fixed images. A play builds a path from UI
        // language, game language, points, tile positions and the encoded board, e.g.
        // ".../es/en/57/112,113/...".
        if (game.isStatus(1) && game.isPlayerWin()) {
            return getString(com.drabenex.apalabrados.lite.R.string.share_base_path) + Images.WIN.getValue();
        } else if (game.isStatus(1) && !game.isPlayerWin()) {
            return getString(com.drabenex.apalabrados.lite.R.string.share_base_path) + Images.LOSE.getValue();
        } else {
            TurnDTO lastTurn = game.getLastTurn();
            if (lastTurn.getType() == 1) {
                return getString(com.drabenex.apalabrados.lite.R.string.share_base_path) + Images.PASS.getValue();
            } else if (lastTurn.getType() == 6) {
                return getString(com.drabenex.apalabrados.lite.R.string.share_base_path) + Images.SWAP.getValue();
            }
            String path = Images.BASE.getValue() + getLanguage().toLowerCase(Locale.US) + "/" +
                    game.getLanguage().toLowerCase(Locale.US) + "/" + Integer.toString(beingPlayedPoints) + "/"
                    + getEncodedPlayedTilesPosition().toLowerCase(Locale.US) + "/"
                    + game.getBoard().getEncodedBoard().toLowerCase(Locale.US) + "/" + Images.FB_FILE.getValue();

            return path;
        }

    }

    public static String getLanguage() {
        // Portuguese in Brazil gives PT-BR; other languages keep their two-letter upper-case code
        // if supported, e.g. "de" → DE, while "ja" → EN.
        String language = Locale.getDefault().getLanguage().toUpperCase(Locale.US);
        if (language.equals("PT") && "BR".equalsIgnoreCase(Locale.getDefault().getCountry())) {
            language = "PT-BR";
        } else {
            language = language.substring(0, 2);
            if (!language.equals("ES") && !language.equals("FR") && !language.equals("SV") && !language.equals("DE") && !language
                    .equals("IT") && !language.equals("CA") && !language.equals("PT")) {
                language = "EN";
            }
        }
        return language;
    }

    private void performFBPost() {
        String imageUrl = getPlayImageUrl();

        Logger.d("FacebookPost", imageUrl);
        generateMessageToShare();

        FacebookManager.IFacebookListener iFacebookListener = new FacebookManager.IFacebookListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                showToast(com.drabenex.apalabrados.lite.R.string.success_share);
                tagger.tagShare("facebook", shareType, shareFrom);
            }

            @Override
            public void onError(String errorDescription) {
                showToast(com.drabenex.apalabrados.lite.R.string.error_share);
            }
        };
        // Posts the image and message through the share dialog; a completed post shows a toast and
        // tags shareType and shareFrom.
        mFacebookManager.postDialog(getActivity(), imageUrl, messageToShare,
                getString(com.drabenex.apalabrados.lite.R.string.facebook_app),
                String.format(getString(com.drabenex.apalabrados.lite.R.string.check_out_move),
                        getString(com.drabenex.chatxmpp.R.string.app_name)), "", iFacebookListener);
    }

    private void shareViaFacebook() {
        mFacebookActions.checkLinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {
            @Override
            public void onLinkError() {
            }

            @Override
            public void onLinkSuccess() {
                // The shared data is taken from the last turn, not from any tiles currently
                // placed.
                beingPlayedWords = game.getLastTurn().getPlayedWords();
                beingPlayedTiles = game.getLastTurn().getPlayedTiles();
                beingPlayedPoints = game.evaluateLastTurn().getPoints();
                flexView.fullZoomOut();
                performFBPost();
            }

            @Override
            public void onLinkCancelled() {
            }
        });
    }

    private void generateMessageToShare() {
        messageToShare = "";
        // A finished game shares victory or defeat with both names and scores.
        if (game.isStatus(1)) {
            if (game.isPlayerWin()) {
                messageToShare =
                        String.format(getString(com.drabenex.apalabrados.lite.R.string.share_your_victory), username,
                                getOpponentName(), game.getUserPoints(), game.getOpponentPoints());
            } else {
                messageToShare =
                        String.format(getString(com.drabenex.apalabrados.lite.R.string.share_your_defeat), username,
                                getOpponentName(), game.getUserPoints(), game.getOpponentPoints());
            }
            return;
        }
        TurnDTO lastTurn = game.getLastTurn();
        switch (lastTurn.getType()) {
            // Type 3 shares the quoted words. When it is not the player's turn, the player made
            // the last move and is named first; otherwise the opponent is.
            case 3:
                if (beingPlayedWords == null) {
                    beingPlayedWords = game.getBeingPlayedWords();
                }
                String wordMessage =
                        "'"
                                + (beingPlayedWords.length == 1 ? beingPlayedWords[0].getWord() : TextUtils.join(
                                "', '", beingPlayedWords)) + "'";
                if (!game.isPlayersTurn()) {
                    messageToShare = getPlayedMessage(username, wordMessage, beingPlayedPoints, getOpponentName());
                } else {
                    messageToShare =
                            getPlayedMessage(getOpponentName(), wordMessage, beingPlayedPoints, username);
                }
                break;
            // Passes and swaps share one message naming the opponent; other types leave the
            // message empty.
            case 1:
            case 6:
                messageToShare = getPlayingMessage(getOpponentName());
                break;
        }
    }

    private String getPlayedMessage(String winner, String wordMessage, int beingPlayedPoints, String loser) {
        return String.format(getString(com.drabenex.apalabrados.lite.R.string.played_for_points_against), winner,
                wordMessage, beingPlayedPoints, loser);

    }

    private String getPlayingMessage(String winner) {
        return String.format(getString(com.drabenex.apalabrados.lite.R.string.share_your_pass_swap),
                game.getOpponent().getUsername(getActivity()));
    }

    public void showToast(int stringId) {
        Utils.showShortToast(getApplicationContext(), stringId);
    }

    @Override
    public void onReload() {

    }

    boolean swapViewTouched(View v, MotionEvent event) {
        // Returning true consumes the touch so it does not reach the board underneath.
        return true;
    }

    boolean wildcardSelectorViewTouched(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onVideoValidatorBuy(String adLabel, boolean showVideoPrice) {
        // Buys with coins unless the validator is already on; the free offer is spent either way.
        if(!getExtraValidator().isEnabled()){
            setWasBuyingExtra(Extras.VALIDATOR);
            requestValidatorExtra();
        }
        tagger.tagConfirmExtraBuy("validador", "yes", getGame());
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setGame(getGame().isFastGame() ? "fast" : "normal");
        event.setType("yes");
        getAnalyticsLogger().tagEvent(event);
        mApalabradosAnalyticsManager.onGameplayUseValidatorByCoins(adLabel, showVideoPrice);
    }

    @Override
    public void onCloseValidatorPopup(boolean isNavigation) {
        mApalabradosAnalyticsManager.onNavigationCloseValidatorPopup(isNavigation);
    }

    @Override
    public void onVideoValidatorWatchVideo(String adLabel) {
        // Stores the current turn count under the game id, so videoReward can tell later turns
        // whether the reward still applies.
        videoValidatorShared.edit().putInt(String.valueOf(getGame().getId()),getGame().getTurnsPlayed()).apply();
        videoReward.setWatchedAt(game.getTurnsPlayed());
        getExtraValidator().setEnabled(true);
        getExtraValidator().validate();
        getExtrasBar().activateValidator();
        mApalabradosAnalyticsManager.onGameplayUseValidatorByVideoAd(adLabel);
        closeExtrasBar();
    }

    @Override
    public void onVideoValidatorDontAskAgain() {
        getPreferences().putBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, false);
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setType("don't show");
        getAnalyticsLogger().tagEvent(event);
    }

    @Override
    public void onVideoSubscriptionSuccess() {
        getExtraValidator().setEnabled(true);
        getExtraValidator().validate();
        getExtrasBar().activateValidator();
        closeExtrasBar();
    }

    @Override
    public void onValidatorPositive() {
        boolean freeValidatorExtra = getPreferences().getBoolean(FREE_VALIDATOR_EXTRA, true);
        // The free offer enables the validator locally with no server charge and records this
        // game's id so reloads keep it. Otherwise the validator is bought with coins. Either way
        // the free offer is then spent.
        if (!getExtraValidator().isEnabled()) {
            if (freeValidatorExtra) {
                getExtraValidator().setEnabled(true);
                getExtraValidator().validate();
                getExtrasBar().activateValidator();
                getPreferences().putLong(ACTIVATE_VALIDATOR_FOR_GAME_ID, getGame().getId());
            } else {
                setWasBuyingExtra(Extras.VALIDATOR);
                requestValidatorExtra();
            }
        }
        tagger.tagConfirmExtraBuy("validador", "yes", getGame());
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setGame(getGame().isFastGame() ? "fast" : "normal");
        event.setType("yes");
        getAnalyticsLogger().tagEvent(event);
        getAnalyticsManager().onGamePuValidatorUsed();
    }

    @Override
    public void onValidatorNegative() {
        // Declining also spends the free offer.
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        tagger.tagConfirmExtraBuy("validador", "no", getGame());
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setGame(getGame().isFastGame() ? "fast" : "normal");
        event.setType("no");
        getAnalyticsLogger().tagEvent(event);
    }

    @Override
    public void onValidatorDontAskAgain() {
        // Turns off both the load-time offer and the free offer.
        getPreferences().putBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, false);
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setGame(getGame().isFastGame() ? "fast" : "normal");
        event.setType("don't show");
        getAnalyticsLogger().tagEvent(event);
    }
}
