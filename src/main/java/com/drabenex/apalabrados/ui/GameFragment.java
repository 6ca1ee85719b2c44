/*
 * Runs the screen for one word-game match. It loads a Game, either from a passed GameDTO or from
 * the data source, lays its board and rack into BoardTilesLayout views, and lets the player drag
 * tiles between rack, board and swap bar through onTouch. Play, pass, swap, resign and reject each
 * run an AuthDialogErrorManagedAsyncTask that posts a PlayTurnDTO, then update the shared game,
 * tilesOnBoard and saveMoveTiles state and refresh the buttons through updateInterface. Placements
 * are written by saveRackBoardState after drops and on pause, and restored in loadGame once
 * validateSavedRackBoardState accepts them. Score badges, extras purchases, overlays and analytics
 * all read the same game state, and the nested dialog fragments reach the fragment through static
 * fields.
 */
package com.drabenex.apalabrados.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.drabenex.R;
import com.drabenex.adsinterface.IAdsInterstitialManager;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.model.WordValidator;
import com.drabenex.apalabrados.views.AdGameStatusView;
import com.drabenex.apalabrados.views.BadgeLayout;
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
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.IBillingListener;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.helper.ProductBillingResult;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.gamescommon.shop.dto.ProductDTO;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.utils.AppUtils;
import com.drabenex.tools.widget.dialog.LoadingDialogFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.analyticsevent.TemporalEvent;
import com.drabenex.apalabrados.model.TournamentAdsInfo;
import com.drabenex.apalabrados.model.TournamentAdsInfoList;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.gamescommon.language.LanguageResourceMapper;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.utils.Logger;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import java.util.Arrays;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.utils.Utils;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import com.drabenex.apalabrados.analyticsevent.PokeEvent;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.tools.IApplicationDevice;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.j256.ormlite.dao.DaoManager;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Touch;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.animation.AnimationSet;
import com.drabenex.apalabrados.Device;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.datasource.errorhandler.ApiErrorCodes;
import com.drabenex.apalabrados.dialog.ExtraStockPileDialog;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.StarViewHelper;
import com.drabenex.apalabrados.analyticsevent.CheckWordEvent;
import com.drabenex.apalabrados.datasource.dto.WordsValidationDTO;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import java.util.Set;
import com.drabenex.apalabrados.UsageLogger;
import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.TurnStatusDTO;
import org.springframework.web.client.ResourceAccessException;
import android.widget.Button;
import com.drabenex.apalabrados.analyticsevent.BuyPowerUpEvent;
import com.drabenex.apalabrados.analyticsevent.ConfirmBuyExtraEvent;
import com.drabenex.apalabrados.analyticsevent.MoveActionEvent;
import com.drabenex.apalabrados.analyticsevent.ShareEvent;
import com.drabenex.apalabrados.analyticsevent.SimpleEvent;
import com.drabenex.apalabrados.analyticsevent.SimpleFromEvent;
import com.drabenex.apalabrados.analyticsevent.TurnPlayedEvent;
import com.drabenex.apalabrados.analyticsevent.WonCoinsEvent;
import com.drabenex.tools.utils.DateUtils;
import java.util.Date;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import com.drabenex.apalabrados.analyticsevent.OfferBuyExtraEvent;
import com.drabenex.apalabrados.datasource.dto.ExtraDefinitionDTO;
import com.drabenex.apalabrados.views.DictionaryItem;
import com.drabenex.apalabrados.views.ExtraDictionaryDialogFragment;
import com.drabenex.apalabrados.views.ExtrasDialogFragment;
import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.widget.dialog.ThreeVerticalButtonsDialogFragment;

@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements View.OnTouchListener,
		INotificationListener, ExtrasBar.IExtrasListener, MiniShopDialogFragment.IShopListener,
		GameHeaderTimerView.GameHeaderTimerListener, MiniNewGameDialog.IMiniNewGameCallback {

	/**
	 * Says which extra a purchase was started for. wasBuyingExtra holds one of these values while
	 * the player is sent to the shop, so that billingListener can resume the same extra once coins
	 * have been bought.
	 */
	public enum Extras {
		VALIDATOR, WORD_DEFINITION, STOCK_PILE;
	}

	/**
	 * Navigation requests the host must serve. getDummyCallbacks returns an implementation whose
	 * three methods do nothing.
	 */
	public interface Callbacks {
		void goToChat(long gameId, String oppName);

		void goToProfile(long userId);

		void goToSettings();
	}

	private static final String DICTIONARY_DIALOG_TAG = "dictionary_dialog";
	/**
	 * Durations in milliseconds. DURATION_BADGE is both a badge's run time and the delay before
	 * the after-play step. DURATION_INITIAL_WAIT spaces successive partial-word badges and fades
	 * them in. DURATION_RECALL is each tile's flight in translateTile. DURATION_STAY is how long a
	 * floating badge holds before it rises and fades. DURATION_FADE is used for the swap bar and
	 * letter-selector fades.
	 */
	private static final int DURATION_BADGE = 1500;
	private static final int DURATION_FADE = 255;
	private static final int DURATION_INITIAL_WAIT = 375;
	private static final int DURATION_RECALL = 400;

	private static final int DURATION_STAY = 100;
	/**
	 * Bonus for placing exactly seven tiles in one turn. Both the preview total in
	 * validateWordsTask and the final total in animatePlayedTiles add it, so a seven-tile play
	 * whose words score 30 is shown as 70 in both places.
	 */
	public static final int FULL_RACK_POINTS = 40;
    /**
     * Tags under which the extras dialogs are found in the child fragment manager. The methods
     * that show these dialogs pass literal strings with the same values, so renaming a tag here
     * means changing those literals too.
     */
    private static final String GET_DICTIONARY_DIALOG_TAG = "get_dictionary_dialog";
    private static final String GET_STOCKPILE_DIALOG_TAG = "get_stock_pile_dialog";
    private static final String GET_VALIDATOR_DIALOG_TAG = "get_validator_dialog";

	private static final String IMAGE_URL_BASE = "http://images.wordgame.example/";

	private static final String IMAGE_URL_FB_FILE = "facebookSmall.png";

	private static final String IMAGE_URL_LOSE = "/share_lose.png";

	private static final String IMAGE_URL_PASS = "/share_pass.png";

	private static final String IMAGE_URL_SWAP = "/share_swap.png";

    private static final String IMAGE_URL_WIN = "/share_win.png";

	/**
	 * Tag of the loading dialog. showLoadingDialog and dismissLoadingDialog look the dialog up by
	 * the same literal value.
	 */
	public static final String LOADING_TAG = "loading_dialog";

	/**
	 * Gap between the shake start times of consecutive tiles in a word: the third tile of a word
	 * starts 400 ms after the first.
	 */
	private static final int SHAKE_DELAY = 200;
	/**
	 * Where a share started from. The value is kept in shareFrom and turned into an analytics
	 * label in tagShare.
	 */
	private static final int SHARE_FROM_AFTER_PLAY = 1;

	private static final int SHARE_FROM_BUTTON = 0;
	private static final int SHARE_FROM_CONFIRM_PLAY = 2;

	private static final int SHARE_FROM_DASHBOARD = 3;
	/**
	 * Kind of share, kept in shareType. SHARE_GAME is used once the game has ended and SHARE_PLAY
	 * for moves; tagShare turns the value into the event id.
	 */
	private static final int SHARE_GAME = 0;
	private static final int SHARE_PLAY = 1;
    private static final String STOCKPILE_DIALOG_TAG = "stock_pile_dialog";

	/**
	 * Preference keys, each read with true as the default when absent.
	 * SHOW_VALIDATE_DIALOG_ON_LOAD gates the first-turn validator offer, and FREE_VALIDATOR_EXTRA
	 * marks that the first validator activation costs nothing. The two tutorial keys are set to
	 * false once the try-extras tutorial has been shown, or once the player ticks the extras
	 * tutorial's checkbox.
	 */
	public static String SHOW_VALIDATE_DIALOG_ON_LOAD = "validate_dialog_onload";
	public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
	public static String SHOW_EXTRAS_TUTORIAL = "show_extras_tutorial";
	public static String SHOW_TRY_EXTRAS_TUTORIAL = "show_try_extras_tutorial";

	/**
	 * Holds the id of the game whose validator was last switched on for free. loadGame re-enables
	 * the validator whenever the loaded game has this id, so a free activation survives reloading
	 * that game.
	 */
	public static String ACTIVATE_VALIDATOR_FOR_GAME_ID = "activate_validaotr_for_game_id";

	/**
	 * Tag of the mini shop dialog, shown in the parent fragment manager.
	 */
	private static String SHOP_DIALOG = "shop_dialog";

	/**
	 * Builds the fragment from an id alone. With no gameDTO argument, initialize leaves game null
	 * and onActivityCreated fetches the game from the server, with sound and a loading dialog.
	 */
	public static Fragment getNewFragment(long gameId, boolean showReject,boolean isRematchGame) {

		return GameFragment_.builder().gameId(gameId).showReject(showReject).rematchGame(isRematchGame).build();
	}

	/**
	 * Builds the fragment from a GameDTO that is already loaded. initialize wraps it in a Game,
	 * and onActivityCreated shows it after 100 ms instead of fetching it. gameDTO must not be
	 * null, because its id is read here.
	 */
	public static Fragment getNewFragment(GameDTO gameDTO, boolean showReject,boolean isRematchGame) {

		return GameFragment_.builder().gameDTO(gameDTO).gameId(gameDTO.getId()).showReject(showReject)
				.rematchGame(isRematchGame).build();
	}

	/**
	 * The word-by-word scoring animation that is running, if any. It is kept so that _cleanUp can
	 * cancel it when the fragment is destroyed before it finishes.
	 */
	private AsyncTask<TurnDTO, Word, Void> animatePlayTask;

	/**
	 * Snapshot of the board layout, drawn once by createBoardBackground and used as the tile
	 * board's background. _cleanUp recycles it.
	 */
	private Bitmap backgroundBoard;

	@ViewById(resName = "badge")
	protected BadgeLayout badgeView;
	private View beforePlayRoot;

	/**
	 * Board row and column of the most recent points badge. showPointsBadge overwrites these
	 * params on every call, and ShowBeforePlayTask uses them to re-add the red preview badge at
	 * the right square.
	 */
	private BadgeLayout.LayoutParams beingPlayedLayoutParams;
	/**
	 * Total of the move being confirmed, including the seven-tile bonus. The before-play layer and
	 * the share messages display it.
	 */
	private int beingPlayedPoints;

	/**
	 * Red total badge of the move under confirmation. validateWordsTask builds it without adding
	 * it to the board; ShowBeforePlayTask adds it and showBeforePlayDialog removes it again.
	 */
	private View beingPlayedRedBadge;

	/**
	 * Tiles and words of the move being previewed or shared. validateWordsTask and
	 * shareViaFacebook fill them, showBeforePlayDialog and generateMessageToShare read them, and
	 * _cleanUp clears them.
	 */
	private Tile[] beingPlayedTiles;
	private Word[] beingPlayedWords;

	@ViewById(resName = "board")
	protected BoardTilesLayout boardView;

	@ViewById
	protected BoardLayout boardlayout;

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

	@ViewById(resName = "btn_settings")
	protected PlayBarButton btnSettings;

	@ViewById(resName = "btn_share")
	protected PlayBarButton btnShare;

	@ViewById(resName = "btn_shuffle")
	protected PlayBarButton btnShuffle;

	@ViewById(resName = "btn_swap")
	protected PlayBarButton btnSwap;
	
	@ViewById(resName = "btn_swap_cancel")
	protected ImageView btnSwapCancel;

	@ViewById(resName = "btn_swap_ok")
	protected ImageView btnSwapOk;

	@ViewById(resName = "chat_icon")
	protected TextView chatIcon;
	/**
	 * The one full-screen overlay that addLayer has placed in rootView. Code elsewhere compares it
	 * by identity, so that prompts are not stacked on top of the try-extras tutorial.
	 */
	private View currentLayer;

	/**
	 * Set to tutorialExtras while that tutorial sits in flexView, and cleared by
	 * removeTutorialExtras. showTutorialExtrasLayer checks it to avoid adding the same view twice.
	 */
	private View currentTutorialLayer;

	/**
	 * Display metrics read in initialize to size the tiles, and read again in displayExtrasArrow
	 * to find how far the root view sits below the top of the screen.
	 */
	private DisplayMetrics dm;
	@ViewById(resName = "drag")
	protected ViewGroup dragView;

	/**
	 * Stock pile extra for the current game. It is created once in loadGame and then pointed at
	 * each newly loaded game.
	 */
	private ExtraStockPile extraStockPile;

	/**
	 * Validator extra for the current game, shown in extraValidatorLayout. It is created once and
	 * pointed at each newly loaded game; its validate method is called after every change to the
	 * placed tiles.
	 */
	private ExtraValidator extraValidator;

	@ViewById(resName = "validator_layout")
	protected ExtraValidatorLayout extraValidatorLayout;

	@ViewById(resName = "img_triangle_extra")
	protected ImageView extrasArrow;

	@ViewById(resName = "extras")
	protected ExtrasBar extrasView;

	/**
	 * Set by onTurnEvent after a tile placement, so that the end listener of the fixed points
	 * badge shows the after-play layer. Pass, swap and finished games schedule that layer directly
	 * and leave this flag false.
	 */
	private boolean fireAfterPlayTask;
	@ViewById(resName = "flag")
	protected View flag;

	@ViewById(resName = "flex")
	protected FlexLayout flexView;

	/**
	 * Model of the loaded game. It stays null until the first load completes, which is why the
	 * handlers check it before use.
	 */
	private Game game;
	@FragmentArg
	protected GameDTO gameDTO;

	/**
	 * Id used by every server call. loadGame overwrites it with the id of the game it loads.
	 */
	@FragmentArg
	protected long gameId;

	@ViewById(resName = "fast_timer_view")
	protected GameHeaderTimerView headerTimerView;

	@ViewById(resName = "img_bloomed_chat")
	protected ImageView imgBloomedChat;

	/**
	 * Glow image of the chat icon, built on the first press. setChatNotifications clears it
	 * whenever the icon changes, so the next press builds it again from the new icon.
	 */
	private BitmapDrawable imgChatBloomedDrawable;

	private ImageView imgMore;

	/**
	 * Prevents overlapping loads. requestGame refuses to start while it is true, and loadGameTask
	 * clears it in both its success and its error callbacks.
	 */
	private boolean isLoadingGame;

	/**
	 * Records that the player opened the swap bar, so toggleExtrasBar can close the bar while
	 * extras are shown and reopen it when they close.
	 */
	private boolean isSwapViewOpen;

	/**
	 * Turn built locally by game.play() in playTurn. The server callback fixes its tiles, stores
	 * it as the game's last turn and animates it.
	 */
	private TurnDTO lastPlayedTurn;

	private LoadingDialogFragment loadingDialog;

	@Bean
	protected AnalyticsLogger mAnalyticsLogger;

	@Bean
	protected ApalabradosDataSource mApalabradosDataSource;

	@Bean
	protected AppUtils mAppUtils;

	@Bean
	protected CommonDataSource mCommonDataSource;

	@Bean
	protected CredentialsManager mCredentialsManager;

	@Bean
	protected DtoPersistanceManager mDtoPersistanceManager;

	@Bean
	protected ErrorMapper mErrorMapper;

	@Bean
	protected FacebookActions mFacebookActions;

	@Bean
	protected FacebookManager mFacebookManager;

	@Bean
	protected InterstitialHelper mInterstitialHelper;

	@Bean
	protected LoginDataSource mLoginDataSource;

	@Bean
	protected NotificationDataSource mNotificationDataSource;

	@Bean
	protected NotificationListenerBinder mNotificationListenerBinder;

	@Bean
	protected DrabenexGamesPreferences mPreferences;
	@Bean
	protected RackStateManager mRackState;

	private ShakeEventListener mSensorListener;

	private SensorManager mSensorManager;

	@Bean
	protected ShopManager mShopManager;

	private String messageToShare;

	@FragmentArg("type")
	protected String notificationType;
	/**
	 * Runs when the More icon's rotation ends, and swaps the visibility of the extras bar and the
	 * rack.
	 */
	private Animation.AnimationListener onExtrasButtonListener;

	@ViewById(resName = "opponent_box")
	protected RelativeLayout opponentBox;

	/**
	 * True while a blank tile sits on the board waiting for a letter. The tutorial and back-press
	 * handlers use it to hide the letter selector and bring it back.
	 */
	private boolean placingWildcard;
	@ViewById(resName = "playbar")
	protected ViewGroup playBar;
	@ViewById(resName = "player_box")
	protected RelativeLayout playerBox;
	/**
	 * Whether the load in progress should play the load sound. loadGameTask's success callback
	 * uses it once and then clears it.
	 */
	private boolean playsound;

	/**
	 * Blocks repeated Play presses while words are being checked. validateWordsTask resets it in
	 * its success and error callbacks, and ShowBeforePlayTask resets it before showing the
	 * confirmation.
	 */
	private boolean processingPlayOrder;
	@ViewById(resName = "rack")
	protected BoardTilesLayout rackView;

	@ViewById(resName = "root")
	protected ViewGroup rootView;

	private RotateAnimation rotateExtraAnimation;

	/**
	 * Tiles the player has placed on the board this turn, in placement order. saveRackBoardState
	 * writes them out with their positions, and the touch, recall and back handlers keep the list
	 * in step with the board.
	 */
	private List<Tile> saveMoveTiles;

	/**
	 * Last shake animation started, kept so that AnimatePlayTask.onCancelled can cancel it.
	 */
	private Animation shakeAnimation;
	private int shareFrom;

	private int shareType;
	@FragmentArg
	protected boolean showReject;
	/**
	 * Copied from the isAd flag of a play result. When it is set, showAfterPlayLayer shows a
	 * campaign interstitial instead of the next regular one.
	 */
	private boolean showSmartAd;
	/**
	 * Value returned by showsLayer. It is set whenever a layer, tutorial, swap bar or letter
	 * selector covers the board, and cleared as each of these is removed.
	 */
	private boolean showsOverlay;

	@FragmentArg
	protected boolean rematchGame;

	@ViewById(resName = "star_square")
	protected View starSquare;

	private View starTurn;

	@ViewById(resName = "ad_header")
	protected AdGameStatusView statusView;

	@ViewById(resName = "swap_bar")
	protected BoardTilesLayout swapRackView;

	@ViewById(resName = "swap")
	protected RelativeLayout swapView;

	/**
	 * Screen width divided by six, in pixels. It sizes dragged tiles, selector tiles and the
	 * scaling in translateTile; a 1080 px wide screen gives 180.
	 */
	private int tileSize;

	/**
	 * True while the player has movable tiles on the board, and also after a tile enters the swap
	 * bar. It decides whether Play and Recall or Pass and Shuffle are shown, and whether badge
	 * animations play sounds.
	 */
	private boolean tilesOnBoard;

	/**
	 * Whether the first-turn tooltip has already been shown or suppressed. A touch removes the
	 * tooltip while this is set, and setToolTip adds one only while it is false.
	 */
	private boolean toolTipShowed;

	private View tooltipView;

	@ViewById(resName = "translate")
	protected ViewGroup translateView;

	private View tutorialExtras;

	private View tutorialTryExtras;

	@ViewById(resName = "txt_opponent_name")
	protected TextView txtOpponentName;

	@ViewById(resName = "txt_opponent_points")
	protected TextView txtOpponentPoints;

	@ViewById(resName = "txt_player_name")
	protected TextView txtPlayerName;

	@ViewById(resName = "txt_player_points")
	protected TextView txtPlayerPoints;

	@ViewById(resName = "txt_remaining_tiles")
	protected TextView txtRemainingTiles;

	private long userId;

	private String username;

	/**
	 * Extra whose purchase led to the shop. billingListener resumes it after a successful purchase
	 * and then clears it.
	 */
	private Extras wasBuyingExtra;

	/**
	 * Blank tile view placed on the board and waiting for a letter from the selector. It is
	 * cleared once a letter is picked, the tile is lifted, or back is pressed.
	 */
	private TileView wildCard;

	@ViewById(resName = "wildcard_selector")
	protected ViewGroup wildcardSelectorView;

	/**
	 * Checks played words and is shared with the validator extra. It is created on the first load
	 * and reused afterwards.
	 */
	private WordValidator wordValidator;

	/**
	 * Size of the star square, read in createBoardBackground. setToolTip sizes the tooltip from
	 * these values, so before that posted capture runs they are still 0.
	 */
	private int heightStarSquare = 0;
	private int widthStarSquare = 0;
	/**
	 * Makes showTutorialExtrasLayer shift the tutorial texts for disabled extras only once per
	 * fragment; a second pass would move the texts another slot.
	 */
	private boolean reorderIsDone = false;
	/**
	 * onGameLoaded flips this flag on every load it applies, so after one applied load the next is
	 * applied only if the turns-played count changed. onReload also sets it for one device type.
	 */
	private boolean isReloading = false;
	/**
	 * True between onResume and onPause. onReload schedules a refresh only while it is set.
	 */
	private boolean isActivityActive = false;
	
	/**
	 * Debug toggle switched by tapping the flag. When it is true, word checks use the language
	 * code TEST and playTurn calls the data source overload that takes this flag.
	 */
	private boolean testLanguage = false;
	
	/**
	 * Fallback used when an interstitial fails to show: a finished game, status 1, still gets its
	 * game-over layer.
	 */
	IAdsInterstitialManager.IInterstitialShowListener showInterstitialListener = new IAdsInterstitialManager.IInterstitialShowListener() {

		@Override
		public void onFailed() {

			if (game.getStatus() == 1) {
				showGameOverLayer();
			}

		}
	};
	private final int NORMAL_VIEW_TAG = 0;
	private final int HIDING_VIEW_TAG = 1;
	/**
	 * Shop listener, registered in onResume and unregistered in onPause.
	 */
	private IBillingListener billingListener = new IBillingListener() {
		
		@Override
		public void onPurchaseSucceded (String productId) {

			// Adds the bought product's coins to the bar and to the game. This happens only when
			// the bar's balance is not -1 and the shop manager knows the product: a balance of 120
			// plus a 500-coin product gives 620.
			ProductDTO product = mShopManager.getProduct(productId);

			if (extrasView.getCoins() != -1 && product != null) {
				extrasView.setCoins(extrasView.getCoins() + product.getCoins());
				game.setCoins(extrasView.getCoins());
			}

			// Resumes the extra that ran out of coins: the dictionary dialog opens again, and the
			// validator or stock pile purchase is sent again.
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
				default:
					break;
				}
			}

			// Cleared so that a later purchase started elsewhere does not replay this extra.
			wasBuyingExtra = null;
		}

		@Override
		public void onPurchaseError(ProductBillingResult result) {

		}

		@Override
		public void onBillingUnsupported() {

		}

		@Override
		public void onApiVerificationException(Exception e) {

		}
	};
	/**
	 * Shared by the animations of badges tagged 1. When any of them ends, hideBadgeViews hides
	 * every tag-1 badge at once.
	 */
	private Animation.AnimationListener badgesHidingListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			hideBadgeViews();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	};

	@Override
	public Callbacks getDummyCallbacks() {

		return new Callbacks() {

			@Override
			public void goToChat(long gameId, String oppName) {

			}

			@Override
			public void goToProfile(long userId) {

			}

			@Override
			public void goToSettings() {

			}
		};
	}

	/**
	 * Runs once the injected views exist. It captures the board background, sizes tiles from the
	 * display, inflates the tutorial and before-play overlays and wires their clicks, installs the
	 * shake listener, builds the turn star and the extras arrow, and sets up the buttons and
	 * profile clicks. Loading the game happens later, in onActivityCreated.
	 */
	@TargetApi(16)
	@AfterViews
	protected void initialize() {
		setHasOptionsMenu(true);
		
		// The capture is posted so that the board layout has been measured before it is drawn into
		// a bitmap.
		boardlayout.post(new Runnable() {

			@Override
			public void run() {

				createBoardBackground();
			}
		});

		// game is built here only from the GameDTO argument; without that argument it stays null
		// until the load task finishes.
		game = null;
		if (gameDTO != null) {
			game = new Game(gameDTO);

		}

		userId = mCredentialsManager.getUserId();
		
		
		testLanguage = false;

		dm = new DisplayMetrics();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		// Integer division: a 720 px wide screen gives 120 px tiles.
		tileSize = dm.widthPixels / 6;

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		saveMoveTiles = new ArrayList<Tile>();

		// The tutorial overlays are inflated once here and later added and removed as layers, so
		// their click handlers below are attached only once.
		tutorialExtras = (ViewGroup) inflater.inflate(R.layout.tutorial_extras, null);
		tutorialTryExtras = (ViewGroup) inflater.inflate(R.layout.tutorial_try_extras, null);

		((PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_more)).enable();

		((TextView) tutorialTryExtras.findViewById(R.id.tutorial_text_dictionary)).setText(getString(R.string.extra_dictionary).toUpperCase(Locale.US));
		((TextView) tutorialTryExtras.findViewById(R.id.tutorial_text_stockpile)).setText(getString(R.string.extra_letters).toUpperCase(Locale.US));
		((TextView) tutorialTryExtras.findViewById(R.id.tutorial_text_validate)).setText(getString(R.string.extra_validate).toUpperCase(Locale.US));

		// Tapping anywhere on the try-extras tutorial removes it, refreshes the play bar, and may
		// then offer the validator for the first turn.
		tutorialTryExtras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tagTutorial("tutorial_skip");
				removeLayer();
				updateInterface();

				showValidateFirstTimeDialog();

			}
		});

		// The tutorial's own More button opens the real extras bar with fromGame set to false, so
		// the extras tutorial that follows is tagged as coming from the tutorial.
		tutorialTryExtras.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toggleExtrasBar(false);
				removeLayer();

			}
		});

		// The before-play confirmation layer is inflated once and filled again by
		// showBeforePlayDialog on each use. Tapping its background or its cancel button closes it
		// without playing.
		beforePlayRoot = inflater.inflate(R.layout.before_play, null);
		beforePlayRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				removeLayer();
			}
		});
		beforePlayRoot.findViewById(R.id.btn_before_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				removeLayer();
			}
		});

		// Runs after the More icon has rotated. The visibility swap is posted so that the bar's
		// slide has finished first. Only opening hides the rack here; toggleExtrasBar shows the
		// rack again itself when closing.
		onExtrasButtonListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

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

		// Shaking the device shuffles the rack, but only while the shuffle button exists, is
		// visible and is clickable.
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new ShakeEventListener();

		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

			public void onShake() {

				if (btnShuffle != null && btnShuffle.isClickable() && btnShuffle.getVisibility() == View.VISIBLE) {
					fireShuffle();
				}
			}
		});

		// Marker that slides next to the score boxes to show whose turn it is. It is added to the
		// play bar with zero size, and animateStarTurn sets its real size.
		starTurn = new View(getActivity());
		starTurn.setBackgroundResource(R.drawable.icono_tablero_estrella);
		// Draws a white five-point star over the star square's existing background, inset on each
		// side by 6% of a tile: 120 px tiles give 7.2, rounded to 7 px.
		ShapeDrawable frontTriangle = new ShapeDrawable(new StarShape(5));
		frontTriangle.getPaint().setColor(Color.WHITE);
		frontTriangle.getPaint().setStyle(Paint.Style.FILL);
		frontTriangle.getPaint().setAntiAlias(true);

		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { starSquare.getBackground(), frontTriangle });
		int temp = (int) Math.round(tileSize * 0.06F);
		layerDrawable.setLayerInset(1, temp, temp, temp, temp);
		layerDrawable.setId(0, 0);
		layerDrawable.setId(1, 1);
		starSquare.setBackgroundDrawable(layerDrawable);

		playBar.addView(starTurn, new ViewGroup.LayoutParams(0, 0));

		// Drawing caches are kept for the board area and the rack.
		flexView.setDrawingCacheEnabled(true);

		rackView.setDrawingCacheEnabled(true);

		imgMore = btnMore.getImage();

		// The extras arrow is a blue downward triangle drawn in code. It stays invisible until
		// displayExtrasArrow positions it under the More button.
		extrasArrow.setBackgroundDrawable(new ShapeDrawable(new DownTriangleShape(getActivity())) {
			{
				Paint paint = getPaint();
				paint.setColor(getResources().getColor(R.color.extras_bar_blue));
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
			}
		});

		extrasArrow.setVisibility(View.INVISIBLE);

		playBar.bringToFront();

		btnRecall.enable();
		btnShuffle.enable();
		// Games opened with showReject offer Reject where Resign normally sits. Playing, passing
		// or swapping a turn swaps them back.
		if (showReject) {
			btnResign.setVisibility(View.GONE);
			btnReject.setVisibility(View.VISIBLE);
			btnReject.enable();
		}
		if (btnSettings != null) {
			btnSettings.enable();
		}

		// Both score boxes open the opponent's profile. An opponent id of 0 is ignored, just as
		// chat and nudges are turned off for that id.
		View.OnClickListener goToProfile = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (game != null) {
					if (game.getOpponent().getId() != 0) {
						mCallbacks.goToProfile(game.getOpponent().getId());
					}
				}
			}
		};

		opponentBox.setOnClickListener(goToProfile);
		playerBox.setOnClickListener(goToProfile);
		
		// In debug builds, tapping the language flag toggles testLanguage and shows which mode is
		// now active.
		if(StaticConfiguration.isDebug() && flag != null) {
			flag.setOnClickListener(new View.OnClickListener () {
				
				@Override
				public void onClick(View arg0) {
					
					testLanguage = !testLanguage;
					Toast.makeText(getActivity(), testLanguage?"Lang Test":"Lang Original", Toast.LENGTH_LONG).show();
					
				}
			});
		}
		
	}

    /**
     * Preference holding a comma-separated list of game ids that need refreshing. onResume reloads
     * this game when its id is in the list; onPause and that reload clear the list.
     */
    private static final String GAMES_TO_UPDATE = "games_to_update";

    /**
     * Draws the board layout once into an RGB_565 bitmap, removes the layout from the view
     * hierarchy, and sets the bitmap as the tile board's background. Since the layout is gone
     * afterwards, this may run only once per view.
     */
    @SuppressLint("NewApi")
	private void createBoardBackground(){
        // The star square's size is read before the layout is removed, because setToolTip needs it
        // later.
        widthStarSquare = starSquare.getWidth();
        heightStarSquare = starSquare.getHeight();

        // With zoom enabled, the layout is measured at twice its current measured size, so that
        // the bitmap holds more pixels for the zoomed-in view.
        if (FlexLayout.isZoomEnabled()) {
            //it is necessary to remeasure and re layout in order to draw with the required sizes
            boardlayout.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.round(boardlayout.getMeasuredWidth() * 2), View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(Math.round(boardlayout.getMeasuredHeight() * 2), View.MeasureSpec.UNSPECIFIED));
            boardlayout.layout(0, 0, boardlayout.getMeasuredWidth(), boardlayout.getMeasuredHeight());
        }

        backgroundBoard = Bitmap.createBitmap(boardlayout.getMeasuredWidth(), boardlayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas bitmapHolder = new Canvas(backgroundBoard);

        boardlayout.draw(bitmapHolder);
        Logger.d("Background", "Height = "+boardlayout.getMeasuredHeight() + " Width = "+boardlayout.getMeasuredWidth());
        // After drawing, the children and the layout itself are removed; only the bitmap copy of
        // the board remains.
        boardlayout.removeAllViews();
        ViewGroup parent = ((ViewGroup) boardlayout.getParent());
        parent.removeView(boardlayout);

        BitmapDrawable boardTilesDrawable = new BitmapDrawable(getResources(), backgroundBoard);
        // View.setBackground exists from API 16 on; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            boardView.setBackgroundDrawable(boardTilesDrawable);
        } else {
            boardView.setBackground(boardTilesDrawable);
        }
    }

    /**
     * A game passed as argument is shown after 100 ms with the load sound. Otherwise a load with
     * sound and a loading message is started.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (game != null){

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Media.getSoundPlayer().playLoadGame();
                    onGameLoaded(game);
                }
            },100);
        } else {
            requestGame(true,true);
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void requestGame() {
        requestGame(false, true);
    }

	/**
	 * Starts a load unless one is already running, and returns whether it did. The sound flag is
	 * stored even when the request is refused, so it then applies to the load already in progress.
	 */
	private boolean requestGame(boolean playSound, boolean showLoading) {
		playsound = playSound;
		if (!isLoadingGame) {
			loadGameTask(showLoading);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches the game on a background thread and hands the result to onGameLoaded. isLoadingGame
	 * is cleared on success and on error, so a later request can start. No load starts while the
	 * activity is finishing.
	 */
	private void loadGameTask(boolean showLoading) {
        isLoadingGame =true;
        String loadingMessage =  showLoading ? getResources().getString(R.string.loading):null;
        if(!getActivity().isFinishing()) {
            new AuthDialogErrorManagedAsyncTask<GameFragment, Game>(loadingMessage) {

                @Override
                public Game doInBackground() throws Exception {
                    // Uses the gameId field, which loadGame keeps equal to the id of the last game
                    // it loaded.
                    GameDTO gameDTO = mApalabradosDataSource.getGameById(gameId);
                    return new Game(gameDTO);
                }

                @Override
                protected void onPostExecute(GameFragment currentHost, Game game) {

                    // The game is applied and the sound played only when a host fragment is passed
                    // back.
                    if (currentHost != null) {

						if (playsound){
							playsound= false;
							Media.getSoundPlayer().playLoadGame();
						}
                        currentHost.onGameLoaded(game);
                    }
                    isLoadingGame =false;
                    super.onPostExecute(currentHost, game);
                }

                @Override
                protected void onException(GameFragment currentHost, Exception exception) {
                    if (exception.getMessage() != null) {
                        Logger.e("GET_GAME", exception.getMessage());
                    }
                    if (currentHost != null) {
                        currentHost.onGameLoadError();
                    }
                    isLoadingGame = false;
                    super.onException(currentHost, exception);
                }

            }.execute(GameFragment.this);
        }
	}

	/**
	 * After a failed load, the play bar and score boxes are dimmed and disabled, and the More
	 * button is disabled too.
	 */
	public void onGameLoadError(){
		disablePlayBar(true);
		btnMore.disable();
	}

	/**
	 * Applies a loaded game; a null game shows a retry dialog instead. Otherwise it clears this
	 * game's notifications, rebuilds board and rack, refreshes the buttons and replays the last
	 * turn's scoring. It then shows game over or a rematch for finished games, or the tutorial or
	 * first-turn validator offer for running ones, and slides the turn star. The loading dialog is
	 * dismissed on every path.
	 */
	public void onGameLoaded(Game game) {
        if (game == null) {
            dismissLoadingDialog();
            RetryDialogFragment.newFragment(GameFragment.this).show(getFragmentManager(), "retry_dialog");
            return;
        }
        cleanNotifications(game.getId());
        try {

            // With isReloading false the game is always applied. With it true, the game is applied
            // only when the turns-played count differs from the game already shown.
            if (!isReloading || this.game != null
                    && this.game.getTurnsPlayed() != game.getTurnsPlayed()) {
                isReloading = !isReloading;
                loadGame(game);
                updateInterface();
                updateTutorialInterface();
                animatePlayTask = new AnimatePlayTask();
                animatePlayTask.execute(game.evaluateLastTurn());

				// Status 1 means the game is over. A fragment opened as a rematch goes straight to
				// the rematch dialog instead of the game-over layer.
				if (game.getStatus() == 1) {
                    if (rematchGame) {
                        rematchGame();
                    } else {
                        showGameOverLayer();
                    }
				} else {
					// The try-extras tutorial appears only once, since showTutorialLayer clears
					// its preference. Otherwise the first-turn validator offer may appear, unless
					// the tutorial is still the current layer.
					if (mPreferences.getBoolean(SHOW_TRY_EXTRAS_TUTORIAL, true)) {
						showTutorialLayer();
                    } else if (currentLayer != tutorialTryExtras) {
                        showValidateFirstTimeDialog();
                    }

					// On the player's turn the star slides from the opponent box and the player
					// box is highlighted; otherwise it slides the other way.
					if (game.isPlayersTurn()) {
						animateStarTurn(R.id.opponent_box, true);
					} else {
						animateStarTurn(R.id.player_box, false);
					}
				}

                // A sponsor banner is shown when stored tournament info exists and holds an entry
                // for this game's tag.
                TournamentAdsInfoList taiList = mDtoPersistanceManager.getDto("com.drabenex.ads", TournamentAdsInfoList.class);
                if (taiList != null && taiList.getTournamentInfo() != null) {
                    loadTournamentBanner(taiList, game);
                }
            }
        } finally {
            dismissLoadingDialog();
        }
	}

	/**
	 * Removes the stored game notifications for this game id, so it no longer shows as pending
	 * once it is open.
	 */
	private void cleanNotifications(long gameId) {
        mNotificationDataSource.removeNotificationsFor(
                Integer.valueOf(NotificationData.NotificationId.GAME.getId()),
                Long.valueOf(gameId), null
        );
    }

    /**
     * Stops listening for notifications, sensor, shop and timer events. Closing the swap bar first
     * moves its tiles back into the rack, so the save below includes them and they can be restored
     * on the next load.
     */
    @Override
	public void onPause() {
		mNotificationListenerBinder.removeListener(this);
		// Clearing the list here means onResume reacts only to ids added while the fragment was
		// paused.
		mPreferences.putString(GAMES_TO_UPDATE, "");
		isActivityActive = false;
        if (swapView.getVisibility() == View.VISIBLE) {
            closeSwapView();
            isSwapViewOpen = false;
        }
        saveRackBoardState();
        mSensorManager.unregisterListener(mSensorListener);
        mShopManager.unRegisterListener(billingListener);
		headerTimerView.removeListener();
		super.onPause();
	}

	/**
	 * Starts listening again, reloads the game if it was marked for update, resets the chat badge,
	 * preloads an interstitial and reconnects the timer and the shop listener.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mNotificationListenerBinder.addListener(this);
		isActivityActive = true;

		String gamesToUpdate = mPreferences.getString(GAMES_TO_UPDATE, "");
		// The preference is split on commas and compared as strings: with "12,345" stored, a game
		// with id 345 reloads and the list is cleared.
		List<String> gamesIds = new ArrayList<String>(Arrays.asList(gamesToUpdate.split(",")));
		if (game != null && gamesIds.contains(Long.toString(game.getId()))) {
			requestGame(false, true);
			mPreferences.putString(GAMES_TO_UPDATE, "");
		}
		username = mCredentialsManager.getUsername();
		// The sound player reads the SOUND preference itself before each sound.
		setChatNotifications(0);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		mInterstitialHelper.preloadNewInterstitial(getActivity());
        // Runs the validator again over tiles still on the board, so its display matches the
        // placement after resuming.
        if(tilesOnBoard && extraValidator !=null){
            extraValidator.validate();
        }
		headerTimerView.setListener(this);
		try {
			headerTimerView.checkForceRefresh();
		}catch (NullPointerException ignore){
			// The force refresh is skipped when it fails.
		}
		mShopManager.registerListener(billingListener);
	}

    /**
     * Records an analytics event when the fragment detaches with tiles still placed, with separate
     * event names for the player's own turn and the opponent's.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (tilesOnBoard) {
            TemporalEvent event;
            if (game.isPlayersTurn()) {
                event = new TemporalEvent("temp_place_tiles_no_play");
                mAnalyticsLogger.tagEvent(event);
            } else {
                event = new TemporalEvent("temp_place_tiles_other_turn");
                mAnalyticsLogger.tagEvent(event);
            }
        }
    }

    /**
     * Extras from a returned intent go to onNewNotification, which updates the chat count or
     * reloads the game when they concern this opponent.
     */
    @Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle extras = data.getExtras();
			if (onNewNotification(extras)) {
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(R.menu.game_menu, menu);
	}

	/**
	 * The chat item opens chat with the opponent, or shows a toast when the opponent id is 0.
	 * Other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		int itemId = item.getItemId();
		if (itemId == R.id.chat) {
			if (game != null) {
                if (game.getOpponent().getId() == 0) {
                    showToast(R.string.chat_disabled);
                } else {
                    mCallbacks.goToChat(game.getOpponent().getId(), getOpponentName());
                }
			}
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}


	/**
	 * Rebuilds all game-dependent view state: board tile views, extras bar, validators and stock
	 * pile, recent-tile marks, the rack (restored from saved state or from the server), names,
	 * flag, share type and timer. It runs before updateInterface, which reads the state set here.
	 */
	private void loadGame(Game game) {
		this.game = game;
		gameId = game.getId();
		boardView.removeAllViews();
		boardView.setBoard(game.getBoard());
		extrasView.initialize(game.getGameDTO().getExtras(), game.getCoins(), this);

		// The word validator and the extras helpers are created once and then pointed at each new
		// game, so they outlive reloads.
		if (wordValidator == null) {
			wordValidator = new WordValidator(getActivity(), mApalabradosDataSource);
		}
		wordValidator.validateDictionary(game.getGameDTO().getLanguage(), game.getGameDTO().getDictionaryVersion());

        if (extraValidator == null) {
            extraValidator = new ExtraValidator(getActivity(), game, extraValidatorLayout, wordValidator);
        } else {
            extraValidator.setGame(game);
        }

        if (extraStockPile == null) {
            extraStockPile = new ExtraStockPile(getActivity(), game);
        } else {
            extraStockPile.setGame(game);
        }

		int alerts = game.getMessageAlerts();
		setChatNotifications(alerts);

        // The last turn's tiles are marked as recently moved on the board model, so the views
        // created below already carry that mark.
        Tile[] playedTiles = game.getLastTurn().getPlayedTiles();
        if (playedTiles != null) {
            for(Tile tile: playedTiles) {
                Tile boardTile = game.getBoard().getTileInPosition(tile.getBoardPosition());
                if (boardTile != null) {
                    boardTile.setRecentlyMoved(true);
                }
            }
        }

		// Visits every board square. Positions are row-major on a 15-wide board, so position 37 is
		// row 2, column 7.
		int count = boardView.getColumns() * boardView.getRows();
		for (int i = 0; i < count; ++i) {
			Tile t = game.getBoard().getTileInPosition(i);
			if (t != null) {
				// Point values come from the game's letter table, not from the stored tile.
				t.setPoints(game.getPointsForLetter(t.getLetter()));
				TileView tv = new TileView(getActivity());
				tv.setTile(t);
				int row = i / 15;
				int col = i % 15;
				boardView.dropTile(tv, row, col);
			}
		}

		// Badges, rack and drag layer are emptied before being filled again, so reloading does not
		// duplicate tiles.
		badgeView.removeAllViews();
		rackView.removeAllViews();
		dragView.removeAllViews();
		
		//Load saved rack and board tiles
        mRackState.setUserId(mCredentialsManager.getUserId());
        // The rack comes from one of three sources, in this order: a debug placement string in the
        // game DTO; the state saved locally for this user and game, if it still matches the rack;
        // otherwise the server rack as it is.
        String mockRackBoardState = game.getGameDTO().getPlacedRackBoardTiles();
        String rackBoardState = mRackState.getRackStateString(game.getId());
        if (StaticConfiguration.isDebug() && mockRackBoardState != null && mockRackBoardState.length() > 0 ) {
            loadRackBoardTilesState(mockRackBoardState);
        } else if ((rackBoardState != null) && (rackBoardState != "") && validateSavedRackBoardState(rackBoardState)) {
            loadRackBoardTilesState(rackBoardState);
        } else {
            Tile[] tiles = game.getUserTilesInRack();
            if (tiles != null) {
                // Null slots in the server rack are skipped, so a rack with fewer than seven tiles
                // shows only the tiles it holds.
                for (Tile t : tiles) {
                    if (t != null){
                        t.setMoveable(true);
                        TileView tv = new TileView(getActivity());
                        tv.setTile(t);
                        rackView.dropTile(tv);
                    }
                }
            }
        }

		// Picking a letter assigns it to the blank on the board. The view is removed and added
		// again so the board redraws it with the letter, and the validator then checks the
		// placement.
		setupWildcardSelector(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wildCard != null) {
					String letter = ((TileView)v).getTile().getLetter();
					boardView.removeView(wildCard);
					wildCard.getTile().setLetter(letter);
					boardView.addView(wildCard);
					extraValidator.validate();
					placingWildcard = false;
				}
				hideWildcardSelector();
			}

		});

        // This fragment handles touches on every rack and board tile. openWildcardSelector
        // detaches that handling and hideWildcardSelector restores it.
        registerTilesTouchListeners(this);

		if (flag != null) {
		    flag.setBackgroundResource(LanguageResourceMapper.getByString(game.getLanguage()).getFlagResource());
		}

        txtPlayerName.setText(R.string.you);
		String strOpponent = getOpponentName();
		// Capitalises the first letter, so "player" becomes "Player". The name must not be empty.
		txtOpponentName.setText(strOpponent.substring(0, 1).toUpperCase(Locale.US) + strOpponent.substring(1)) ;
        // The last turn's words are loaded here so that sharing before any new placement describes
        // the last turn.
        beingPlayedWords = game.getLastTurn().getPlayedWords();

		// Status 1 selects SHARE_GAME, and any other status selects SHARE_PLAY.
		if (game.getStatus() == 1) {
			shareType = SHARE_GAME;
		} else {
			shareType = SHARE_PLAY;
		}

		// The validator is switched on when it is already enabled, or when the free activation was
		// recorded for this game's id.
		if (extraValidator.isEnabled() || mPreferences.getLong(ACTIVATE_VALIDATOR_FOR_GAME_ID, 0) == game.getId()) {
			extrasView.activateValidator();
			extraValidator.setEnabled(true);
		}
        extraValidator.validate();

		// The extras bar reflects whether the stock pile extra is active for this game.
		if(extraStockPile.isEnabled()) {
			extrasView.activateStockPile();
		} else {
			extrasView.deactivateStockPile();
		}

		setHeaderTimer();
	}

    /**
     * Shows the unread chat count on the icon, capped at 99: 150 unread messages show 99, and 0
     * shows the plain icon with no text.
     */
    private void setChatNotifications(int count) {
        if (count == 0) {
            chatIcon.setBackgroundResource(R.drawable.icon_chat);
            chatIcon.setText("");
            imgChatBloomedDrawable = null;
        } else {
            chatIcon.setBackgroundResource(R.drawable.icon_chat_active);
            chatIcon.setText(String.valueOf(count > 99 ? 99 : count));
            imgChatBloomedDrawable = null;
        }
    }

    /**
     * True when the game reports exactly two passed turns and at least one side has scored. Pass
     * then uses its stronger confirmation message, and Swap asks for confirmation before opening.
     */
    private boolean isEndGameWarningNeeded() {
        if (game != null
                && game.getTurnsPassed() == 2
                && (game.getUserPoints() > 0 || game.getOpponentPoints() > 0)) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * @return opponent username or name (if it has been set)
	 */
	private String getOpponentName() {
		String name = game.getOpponent().getName();
		if (name == null || name.equals("")) {
			name = game.getOpponent().getUsername(getActivity());
		}
		return name;
	}

	/**
	 * Shows the countdown only for fast games. It stops for a finished game, and while waiting on
	 * an opponent whose id is 0. Otherwise it counts down the remaining seconds, converted to
	 * milliseconds (45 s becomes 45000), as the player's own clock or the opponent's.
	 */
	private void setHeaderTimer() {
		if(game.isFastGame()){
			headerTimerView.setVisibility(View.VISIBLE);

			if (game.getStatus() == 1) {
				headerTimerView.stopCountdown();
            } else if (game.getOpponent().getId() == 0 && !game.isPlayersTurn()) {
                headerTimerView.stopCountdown();
            } else {
                int remainingTime = game.getFastGameRemainingTime() * 1000;
                headerTimerView.initCountdown(remainingTime, game.isPlayersTurn());
            }

		}else {
			headerTimerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up sponsor info for this game's tag. Once the sponsor bitmap is ready it goes into the
	 * status view, and a non-empty link makes the image open that link in a viewing activity.
	 */
	private void loadTournamentBanner(final TournamentAdsInfoList tournamentsInfo, final Game game) {

        final TournamentAdsInfo tournamentAdsInfo = tournamentsInfo.getTournamentInfoForTag(game.getTag());
        if (tournamentAdsInfo == null)
            return;

        tournamentAdsInfo.getSponsorBitmap(getActivity(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (bitmap != null) {
                    statusView.setSponsorImage(bitmap);

                    if (tournamentAdsInfo.getLink().length() > 0) {
                        statusView.setSponsorClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(tournamentAdsInfo.getLink()));
                                startActivity(i);
                            }
                        });
                    }
                }
            }

        });
    }

	/**
	 * Sets scores, remaining tiles and every play-bar button from the game and tilesOnBoard. The
	 * rules run in order, and later ones override earlier ones: the turn chooses between
	 * Play/Pass/Swap and Share/Poke, placed tiles replace Pass and Shuffle with Play and Recall, a
	 * finished game disables play and shows Rematch, and an opponent with id 0 loses the social
	 * buttons.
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
			// With tiles placed, Recall and Play (or Share on the opponent's turn) take the places
			// of Pass and Shuffle.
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
			// Poke is enabled only when the game says a nudge is allowed.
			if (!game.canNudge())
				btnPoke.disable();
			else
				btnPoke.enable();
			// For a finished game, play actions are disabled. Swap's slot stays visible but
			// disabled, and Rematch is shown.
			if (game.getStatus() == 1) {
				btnPlay.disable();
				btnPass.disable();
				btnShare.disable();
				btnMore.disable();
				btnShuffle.disable();
				// Rematch is enabled unless the opponent id is -1.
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
			// Share stays disabled on the opponent's turn before any turn has been played.
			if (!game.isPlayersTurn() && game.getTurnsPlayed() == 0) {
				btnShare.disable();
			}

			if (statusView != null) {
				statusView.setGameStatusText(game);
			}
			// An opponent with id 0 gets no nudges, shares, rematches, resignations or rejections.
			if (game.getOpponent() != null && game.getOpponent().getId() == 0) {
				btnPoke.disable();
				btnShare.disable();
				btnRematch.disable();
				btnResign.disable();
				btnReject.disable();
			}

			// May add the first-turn tooltip.
			setToolTip();
		}
	}

	/**
	 * Copies updateInterface's visibility rules onto the buttons inside the try-extras tutorial,
	 * and onto their dummy twins, so the overlay's play bar takes the same slots as the real one.
	 * Buttons that would be shown are set INVISIBLE, keeping their space without drawing. This is
	 * skipped on tablets.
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
					btnDummySwap.setVisibility(View.GONE);
					btnDummyPoke.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Offers the validator only on the player's turn, before any turn has been played, when it is
	 * neither enabled nor used in this game and the player has not opted out. The extra's free
	 * flag is set from FREE_VALIDATOR_EXTRA before the dialog reads it.
	 */
	private void showValidateFirstTimeDialog() {
		if (game != null && game.getGameDTO() != null) {
			ExtraInfoDTO extraValidatorInfo = ExtraInfoDTO.getExtraByKey("VALIDATOR", game.getGameDTO().getExtras());
			boolean showValidateExtraDialog = mPreferences.getBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, true);
			boolean freeValidateExtra = mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true);
			extraValidatorInfo.setFree(freeValidateExtra);
			if (!getActivity().isFinishing() && !extraValidator.isEnabled() && showValidateExtraDialog && game.isPlayersTurn()
					&& game.getTurnsPlayed() == 0 && !extraValidatorInfo.isUsed())
				ValidateExtraDialog.newFragment(this, true).show(getChildFragmentManager(), "validate_extra");
		}
	}

	/**
	 * Slides the extras bar in or out over 300 ms and rotates the More icon by 45 degrees. Closing
	 * shows the rack, shrinks the arrow, re-enables the play bar and reopens a swap bar that was
	 * open. Opening closes the swap bar, shows the arrow and possibly the extras tutorial, and
	 * disables the play bar. The final visibility swap happens in onExtrasButtonListener.
	 */
	protected void toggleExtrasBar(boolean fromGame) {
		Animation anim = null;
		if (extrasView.getVisibility() == View.VISIBLE) {
			removeTutorialExtras();
			rackView.setVisibility(View.VISIBLE);
			rotateExtraAnimation = new RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// Closing slides the bar down by its own height; the opening branch below slides it up
			// from there.
			anim = new TranslateAnimation(0f, 0f, 0f, extrasView.getHeight());
			// As the bar closes, the arrow collapses vertically toward its top edge over 300 ms.
			ScaleAnimation alpha = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			alpha.setDuration(300L);
			alpha.setFillAfter(true);
			extrasArrow.startAnimation(alpha);
			btnMore.setText(R.string.more);
			setToolTip();
			enablePlayBar();
			// The swap bar reopens if the player had it open before showing the extras.
			if (isSwapViewOpen)
				openSwapView();
		} else {
			if (isSwapViewOpen)
				closeSwapView();
			rotateExtraAnimation = new RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim = new TranslateAnimation(0f, 0f, extrasView.getHeight(), 0f);
			btnMore.setText(R.string.close);
			displayExtrasArrow();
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
	 * Centres the arrow horizontally under the More button, and sets its top at the extras bar's
	 * top plus the bar's height, all in window coordinates corrected to the root. A button at
	 * x=500 that is 100 px wide, with a 20 px wide arrow, gives a left margin of 540.
	 */
	private void displayExtrasArrow() {
		extrasArrow.setVisibility(View.VISIBLE);
		int[] extrasBtnCoord = new int[2];
		btnMore.getLocationInWindow(extrasBtnCoord);
		int[] extrasCoord = new int[2];
		extrasView.getLocationInWindow(extrasCoord);
		extrasBtnCoord[1] = extrasCoord[1];
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Gap between the display height and the root view's height. Subtracting it turns window
		// coordinates into margins inside the root.
		int pixelsOffset = dm.heightPixels - rootView.getMeasuredHeight();
		// Extra vertical offset for the arrow on Kindle Fire devices
		int kindleOffset = 0;
		if (isKindleFire())
			kindleOffset = 78;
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
		return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
	}

	/**
	 * Disables all play buttons. With disableScore, the score boxes and the remaining-tiles text
	 * also fade to half opacity and stop opening profiles.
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
	 * Reverses disablePlayBar's fade, then lets updateInterface enable only the buttons the game
	 * state allows.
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

	/**
	 * Adds one rack tile per comma-separated letter: "A,B,C" adds three and an empty string adds
	 * none. Each tile is movable and priced from the letter table. Each gets this fragment as
	 * touch listener, because it is created after registerTilesTouchListeners has run.
	 */
	private void fillRackFromString(String result) {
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
	 * Restores placed tiles from entries of the form letter|position, where a third field marks a
	 * blank, as in "C|112,A|113|-". If any saved square is now occupied, every tile goes to the
	 * rack instead. An entry with a negative position also goes to the rack.
	 */
	private void fillBoardFromString(String result) {
		if (result.length() > 0) {
			String[] letters = result.split(",");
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
					// A restored placement counts as this turn's move, so the first-turn tooltip
					// is suppressed and the tiles join saveMoveTiles.
					toolTipShowed = true;
					removeToolTip();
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
	 * Returns false as soon as any saved position already holds a board tile, for example one the
	 * opponent played after the state was saved.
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
	 * Checks a saved "rack:board" string against the server rack. Each saved letter must match a
	 * distinct rack letter, with a dash in the rack part or any board entry with a third field
	 * counting as a blank, and the total must equal the number of real rack tiles. With rack
	 * A,B,C, "A:B|112,C|113" passes and "A,A:B|112" fails. A parse error also gives false.
	 */
	private boolean validateSavedRackBoardState(String rackBoardState) {
		try {
			String[] savedTiles = rackBoardState.split(":");
			if ((savedTiles == null) || (savedTiles.length < 1))
				return false;

			Tile[] tiles = game.getUserTilesInRack();
			List<String> validLetters = new ArrayList<String>();
			int totalTiles = 0;

			for (int i = 0; i < tiles.length; i++) {
				if (tiles[i] != null)
					validLetters.add(tiles[i].getLetter());
			}

			// An empty rack part means every tile was placed on the board.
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

			if (totalTiles == tilesAvailable)
				return true;
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Board tiles are restored before rack letters. Tiles that cannot be placed therefore land in
	 * the rack first, ahead of the saved rack letters.
	 */
	private void loadRackBoardTilesState(String rackBoardStateString) {
		String[] rackBoardState = rackBoardStateString.split(":");
		if (rackBoardState.length > 1)
			fillBoardFromString(rackBoardState[1]);
		fillRackFromString(rackBoardState[0]);
	}

	/**
	 * Writes rack and placed tiles as "rack:board". Rack letters are joined by commas with a blank
	 * written as a dash, board tiles as letter|position, and a lettered blank gets a |- suffix. A
	 * placed blank with no letter yet goes into the rack part. A rack of A and a blank, with C
	 * placed at 112, gives "A,-:C|112".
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

		// The state is stored per user and per game id.
		mRackState.setUserId(mCredentialsManager.getUserId());
		if (mRackState != null && game != null)
			mRackState.saveRackStateString(game.getId(), rackTilesState + ":" + boardTilesState);
	}

    /**
     * Client Activity Life Cycle's
     **/

    @Override
    public void onDestroy() {
        // Releases views, tasks and the board bitmap in _cleanUp, stops the interstitial helper
        // and drops the ad listener.
        _cleanUp();
        mInterstitialHelper.stop();
        showInterstitialListener = null;
        super.onDestroy();
    }

    /**
     * Cancels an unfinished scoring animation, dismisses the loading dialog, empties the
     * before-play layer and the root, and clears the preview state and the extras helpers. It then
     * destroys the shake listener and recycles the board bitmap. The fields it nulls cannot be
     * used afterwards, so it belongs only to destruction.
     */
    private void _cleanUp() {

        // cancel all operations ..
        if (animatePlayTask != null && animatePlayTask.getStatus() != AsyncTask.Status.FINISHED) {
            animatePlayTask.cancel(true);
        }
        dismissLoadingDialog();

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
        // Clears the ORMLite DAO cache.
        DaoManager.clearCache();
        mSensorListener.destroy();
        mSensorListener = null;
        extraStockPile = null;
        extraValidator = null;

        Logger.d("Background", "cleanup");

        if (backgroundBoard != null && !backgroundBoard.isRecycled()) {
            Logger.d("Background", "Recycle");
            backgroundBoard.recycle();
        }
        backgroundBoard = null;
        System.gc();

    }


    /**
     * GESTURES
     **/
    @Override
    public boolean onTouch(View v, final MotionEvent event) {

        // Any touch removes the tooltip
        if (toolTipShowed) {
            removeToolTip();
        }

        // Drag and drop for tiles. DOWN lifts a movable tile into the drag layer, or with the swap
        // bar open moves it between rack and swap bar. MOVE scrolls the drag layer so the tile
        // follows the finger, and opens a gap in the rack. UP drops the tile on the rack or on the
        // board, or sends it back to the rack when it lands outside both. Raw screen coordinates
        // are compared with window locations throughout.
        float x = event.getRawX();
        float y = event.getRawY();
        int loc[] = new int[2];
        boolean ret = false;


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TileView tv = (TileView) v;
                // Tiles fixed in earlier turns are ignored, and so are touches during a rack
                // shuffle.
                if (tv.getTile() != null && tv.getTile().isMoveable() && !rackView.isShuffling()) {

                    Media.getSoundPlayer().playTakeTile();

                    // While swapping, a touch moves a tile straight between rack and swap bar with
                    // an animation instead of starting a drag. tilesOnBoard is set when a tile
                    // enters the swap bar.
                    if (swapView.getVisibility() == View.VISIBLE) {
                        // Swap action
                        BoardTilesLayout.LayoutParams lp = (BoardTilesLayout.LayoutParams) v.getLayoutParams();
                        if (v.getParent().equals(rackView)) {
                            // Move tile from rack to swap bar
                            translateTile(tv, rackView, swapRackView, lp.column);
                            tilesOnBoard = true;
                        } else {
                            translateTile(tv, swapRackView, rackView, lp.column);
                        }
                    } else {

                        // Lifting a blank from the board clears its letter and closes the
                        // selector, so it is an unassigned blank again.
                        int l = boardView.indexOfChild(tv);
                        if (l >= 0) {
                            if (tv.getTile().isWildcard) {
                                tv.getTile().setLetter(null);
                                wildCard = null;
                                hideWildcardSelector();
                                placingWildcard = false;
                            }
                        }
                        boolean fromBoardView = false;

                        if (boardView.indexOfChild(v) >= 0) {
                            fromBoardView = true;
                        }

                        // The view is removed from whichever parent holds it; ViewGroup.removeView
                        // does nothing when the view is not its child.
                        rackView.removeView(v);
                        boardView.removeView(v);

                        // The dragged tile is 12% larger than a board tile, so 120 px tiles are
                        // dragged at 134 px. A failure to add it is ignored.
                        try {
                            dragView.addView(v, new ViewGroup.LayoutParams((int) (tileSize * 1.12f), (int) (tileSize * 1.12f)));
                        } catch (Exception e) {

                        }

                        // Taking a tile off the board changes the placement, so the validator
                        // checks it again.
                        if (fromBoardView) {
                            extraValidator.validate();
                        }

                        // Scrolling by the negated finger position plus half a tile puts the tile
                        // next to the finger. A finger at x=300, a layer at x=0 and 120 px tiles
                        // scroll to -240, so the tile is drawn from x=240.
                        dragView.getLocationInWindow(loc);
                        int x2p = (int) -x + loc[0] + tileSize / 2;
                        int y2p = (int) -y + loc[1] + tileSize / 2;

                        dragView.scrollTo(x2p, y2p);
                        ret = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While the finger is within the rack's height, the rack opens a free square under
                // it.
                rackView.getLocationInWindow(loc);
                if (y > loc[1] && y < loc[1] + rackView.getHeight()) {
                    rackView.freeSquare(x, y);
                }

                dragView.getLocationInWindow(loc);
                int x2p = (int) -x + loc[0] + tileSize / 2;
                int y2p = (int) -y + loc[1] + tileSize / 2;

                dragView.scrollTo(x2p, y2p);
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
                Media.getSoundPlayer().playLeaveTile();
                tv = (TileView) v;
                // An UP event with nothing in the drag layer does not end a drag started here, so
                // it is not consumed.
                if (dragView.getChildCount() == 0)
                    return false;
                rackView.getLocationInWindow(loc);
                // Dropped within the rack: a view that is already a rack child is left alone.
                // Otherwise the tile joins the rack at the finger position and leaves the placed
                // list.
                if (y > loc[1] && y < loc[1] + rackView.getHeight() && x > loc[0] && x < loc[0] + rackView.getWidth()) {
                    if (v.getParent()==rackView)
                        return false;

                    rackView.freeSquare(x, y);


                    dragView.removeView(v);
                    rackView.dropTile(v, x, y);

                    if (saveMoveTiles.contains(tv.getTile())) {
                        saveMoveTiles.remove(tv.getTile());
                    }

                    // tilesOnBoard follows whether any movable tile remains on the board, and the
                    // buttons are refreshed only when none remains.
                    tilesOnBoard = boardView.hasMovingTiles();


                    if (!tilesOnBoard) {
                        updateInterface();
                    }


                } else {
                    flexView.getLocationInWindow(loc);

                    // Dropped within the board area. A successful drop records the tile as placed,
                    // and zooms in fully around the drop point unless already at the maximum zoom.
                    // A blank then opens the letter selector instead of running the validator. A
                    // drop the board refuses sends the tile back to the rack.
                    if (y > loc[1] && y < loc[1] + flexView.getHeight() && x > loc[0] && x < loc[0] + flexView.getWidth()) {
                        if (v.getParent()==boardView)
                        return false;

                        dragView.removeView(v);

                        if (boardView.dropTile(v, x, y)) {
                            tilesOnBoard = true;
                            if (!saveMoveTiles.contains(tv.getTile())) {
                                saveMoveTiles.add(tv.getTile());
                            }

                            if (flexView.getAspectQuotient() < flexView.getMaxAQ()) {
                                Logger.i("GameFragment", String.format("zoomAt x= %f loc[0]= %d y= %f loc[1]= %d", x, loc[0], y, loc[1]));
                                flexView.fullZoomCenterIn(x, y);
                            }

                            updateInterface();
                            if (tv.getTile().isWildcard) {
                                wildCard = tv;
                                openWildcardSelector();
                                placingWildcard = true;
                            } else
                                extraValidator.validate();
                            badgeView.removeAllViews();
                        } else {
                            dragView.removeView(v);
                            rackView.dropTile(v);
                            saveMoveTiles.remove(tv.getTile());
                        }
                    } else {
                        dragView.removeView(v);
                        rackView.dropTile(v);
                        saveMoveTiles.remove(tv.getTile());
                        tilesOnBoard = boardView.hasMovingTiles();
                        updateInterface();
                    }


                }
                //Saved board and rack state after DROP
                saveRackBoardState();
                ret = true;

                break;
        }
        return ret;
    }


    /**
     * Swap Functionality *
     */

    @Touch(resName = "swap")
    boolean swapViewTouched(View v, MotionEvent event) {
        // Consumes every touch on the swap bar, so no touch passes through it to the views behind.
        return true;
    }

    /**
     * Consumes every touch on the letter selector, as for the swap bar.
     */
    @Touch(resName = "wildcard_selector")
    boolean wildcardSelectorViewTouched(View v, MotionEvent event) {
        return true;
    }

    /**
     * Toggles the swap bar. Opening it asks for confirmation first when isEndGameWarningNeeded
     * holds.
     */
    @Click(resName = "btn_swap")
    void btnSwapClicked() {
        if (swapView.getVisibility() != View.VISIBLE) {
            if (isEndGameWarningNeeded()) {
                AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener = new AcceptCancelDialogFragment.IDialogOnAcceptCancelListener() {
                    @Override
                    public void onAccept(Bundle args) {
                        openSwapView();
                        isSwapViewOpen = true;
                    }

                    @Override
                    public void onCancel(Bundle args) {
                    }
                };
                showAcceptCancelDialog(listener, R.string.dialog_third_swap, "swap_dialog");
            } else {
                openSwapView();
                isSwapViewOpen = true;
            }
        } else {
            closeSwapView();
            isSwapViewOpen = false;
        }
    }


    /**
     * Collects the tiles now in the swap bar, skipping views without a tile, and swaps them; with
     * none chosen nothing happens.
     */
    @Click(resName = "btn_swap_ok")
    void btnSwapOkClicked() {
        List<Tile> tiles = new ArrayList<Tile>();
        for (int i = 0; i < swapRackView.getChildCount(); i++) {
            TileView tv = (TileView) swapRackView.getChildAt(i);
            Tile t = tv.getTile();
            if (t != null) {
                tiles.add(t);
            }
        }
        if (!tiles.isEmpty()) {
            Tile[] ta = new Tile[tiles.size()];
            if (ta != null) {
                swapTiles(tiles.toArray(ta));
            }
        }
    }

    @Click(resName = "btn_swap_cancel")
    void btnSwapCancel() {
        closeSwapView();
        isSwapViewOpen = false;
    }

    /**
     * Opens chat and resets the game's unread count, or shows a toast when the opponent id is 0.
     */
    @Click(resName = "btn_chat")
    void btnChatClicked() {
        if (game != null) {
            if (game.getOpponent().getId()==0l)
                showToast(R.string.chat_disabled);
            else {
                mCallbacks.goToChat(game.getOpponent().getId(), getOpponentName());
                game.setMessageAlerts(0);
            }
        }
    }

    /**
     * Shows a white glow behind the chat icon while it is pressed. On the first press the icon's
     * drawing cache is copied and bloomed with the glow radius resource, and that image is reused
     * until the icon changes. Returns false, so the click handler still runs.
     */
    @Touch(resName = "btn_chat")
    boolean btnChatTouched(View v, MotionEvent event) {
        int glow_radius = getResources().getInteger(R.integer.glow_radius_chat);
        boolean isPressed = event.getAction() == MotionEvent.ACTION_DOWN;
        if (isPressed) {
            if (imgChatBloomedDrawable == null) {
                chatIcon.buildDrawingCache();
                Bitmap tmp = chatIcon.getDrawingCache();
                if (tmp != null) {
                    Bitmap aux = Bitmap.createScaledBitmap(tmp, tmp.getWidth(), tmp.getHeight(), false);
                    if (aux != null) {
                        imgChatBloomedDrawable = new BitmapDrawable(Media.bloom(aux, glow_radius, Color.WHITE));
                        if (imgChatBloomedDrawable != null)
                            imgBloomedChat.setImageDrawable(imgChatBloomedDrawable);
                    }
                }
            }
            imgBloomedChat.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_fade_in));
            imgBloomedChat.setVisibility(View.VISIBLE);
        } else {
            imgBloomedChat.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_fade_out));
            imgBloomedChat.setVisibility(View.GONE);
        }
        return false;
    }

    @Click(resName = "btn_settings")
    void btnSettingsClicked() {
        mCallbacks.goToSettings();
    }

    /**
     * When the fast-game clock runs out, play is blocked (scores stay active) and the extras bar
     * closes. After the configured tolerance plus one second the game reloads: a 5 s tolerance
     * reloads after 6000 ms. The reload is skipped if the fragment is no longer added.
     */
    @Override
    public void onGameHeaderTimerExpired() {
        disablePlayBar(false);
        if ((extrasView.getVisibility()== View.VISIBLE)) {
            toggleExtrasBar(false);
        }
        final GameConfigDTO fastGameConfigDTO = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                removeTutorialExtras();
                requestGame(false, true);
            }
        }, (fastGameConfigDTO.getToleranceTime() + 1) * (1000));
    }

    /**
     * For the device type checked in needConstantRefresh, this sets isReloading so that
     * onGameLoaded applies only changed games. While active, it also schedules a reload after the
     * tolerance time plus one second.
     */
    @Override
    public void onReload() {
        // we want to apply this only to BlackBerry devices
        IApplicationDevice device = (IApplicationDevice) getActivity().getApplication();
        if (device.getDeviceType().equals("BLACKBERRY") && !isReloading) {
            isReloading = true;
        }

        if (isActivityActive && needConstantRefresh()) {
            final GameConfigDTO fastGameConfigDTO = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestGame(false, true);
                }
            }, (fastGameConfigDTO.getToleranceTime() + 1) * (1000));
        }
    }

    private boolean needConstantRefresh() {
        IApplicationDevice device = (IApplicationDevice) getActivity().getApplication();
        return device.getDeviceType().equals("BLACKBERRY");
    }

    /**
     * Every yes/no confirmation goes through ActionDialogFragment, which keeps one static
     * listener, so the accept action is the one from the most recently created dialog.
     */
    private void showAcceptCancelDialog(AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener, int messageId, String tag) {
        ActionDialogFragment.newFragment(this, listener, messageId).show(getChildFragmentManager(), tag);
    }

    /**
     * Logs the More tap and opens or closes the extras bar, tagging any extras tutorial that
     * follows as coming from the game.
     */
    @Click(resName = "btn_more")
    void btnMoreClicked() {
        tagTutorial("gameboard_more", "game");
        toggleExtrasBar(true);
    }

    @Click(resName = "btn_share")
    void btnShareClicked() {
        shareFrom = SHARE_FROM_BUTTON;
        shareViaFacebook();
    }

    /**
     * Sends a nudge for gameId. Success disables the poke button, confirms with a toast and logs
     * an event; failure shows a send-error toast.
     */
    @Click(resName = "btn_poke")
    void btnPokeClicked() {
        new AuthDialogErrorManagedAsyncTask<GameFragment, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonDataSource.nudge(gameId);
                return null;
            }

            @Override
            protected void onPostExecute(GameFragment currentHost, Void result) {
                super.onPostExecute(currentHost, result);
                btnPoke.disable();
                showToast(R.string.sent);
                PokeEvent pokeEvent = new PokeEvent();
                pokeEvent.setFrom("game");
                mAnalyticsLogger.tagEvent(pokeEvent);
            }

            @Override
            protected void onException(GameFragment currentHost, Exception exception) {
                showToast(R.string.error_send);
                super.onException(currentHost, exception);
            }
        }.execute(this);
    }

    /**
     * evaluateBoard scores the current placement, and validateWordsTask checks its words.
     * processingPlayOrder blocks a second press until that check ends.
     */
    @Click(resName = "btn_play")
    void btnPlayClicked() {

        if (!processingPlayOrder) {
            if (game != null) {
                processingPlayOrder = true;
                TurnDTO turn = game.evaluateBoard();

                validateWordsTask(turn.getPlayedWords(), game.getLanguage());
            }
        }

    }

    /**
     * Asks for confirmation before passing, with the stronger message when isEndGameWarningNeeded
     * holds.
     */
    @Click(resName = "btn_pass")
    void btnPassClicked() {
        int messageId = R.string.dialog_pass;
        if (isEndGameWarningNeeded()) {
            messageId = R.string.dialog_third_pass;
        }
        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener = new AcceptCancelDialogFragment.IDialogOnAcceptCancelListener() {
            @Override
            public void onAccept(Bundle args) {
                passTurn();
            }

            @Override
            public void onCancel(Bundle args) {
            }
        };
        showAcceptCancelDialog(listener, messageId, "confirm_pass_dialog");
    }

    /**
     * Empties the placed list and saves before the tiles fly back to the rack. The validator
     * display is cleared and the recall is logged.
     */
    @Click(resName = "btn_recall")
    void btnRecallClicked() {
        Media.getSoundPlayer().playRecall();
        saveMoveTiles = new ArrayList<Tile>();
        saveRackBoardState();
        recallTiles(boardView);
        extraValidatorLayout.clean();
        tagRecall();
    }

    @Click(resName = "btn_shuffle")
    void btnShuffleClicked() {
        fireShuffle();
        tagShuffle();
    }

    /**
     * Opens the rematch dialog for the current opponent, with this fragment as target so the
     * dialog's success and failure callbacks reach it. The dialog is shown only if it is not
     * already added.
     */
    @Click(resName = "btn_rematch")
    public void rematchGame() {
        final MiniNewGameDialog miniNewGame = MiniNewGameDialog.newFragment(game.getOpponent());
        miniNewGame.setTargetFragment(this, 0);
        if (!miniNewGame.isAdded()) {
            miniNewGame.show(getFragmentManager(), "minigame_dialog");
        }
    }

    /**
     * On confirmation, closes the extras tutorial, the extras bar and the tooltip, then resigns.
     */
    @Click(resName = "btn_resign")
    void btnResignClicked() {

        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener = new AcceptCancelDialogFragment.IDialogOnAcceptCancelListener() {
            @Override
            public void onAccept(Bundle args) {
                removeTutorialExtras();
                if (extrasView.getVisibility() == View.VISIBLE) {
                    toggleExtrasBar(false);
                }
                removeToolTip();
                resignGame();
            }

            @Override
            public void onCancel(Bundle args) {
            }
        };
        showAcceptCancelDialog(listener, R.string.dialog_resign, "resign_dialog");


    }

    /**
     * On confirmation, rejects the game.
     */
    @Click(resName = "btn_reject")
    void btnRejectClicked() {

        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener = new AcceptCancelDialogFragment.IDialogOnAcceptCancelListener() {
            @Override
            public void onAccept(Bundle args) {
                reject();
            }

            @Override
            public void onCancel(Bundle args) {
            }
        };
        showAcceptCancelDialog(listener, R.string.dialog_reject_ingame,"reject_ingame_dialog");


    }

	/**
	 * Shows a bonus badge over a multiplier square: '2' double letter, '3' triple letter, 'T'
	 * triple word, 'D' double word. Other squares get none. Every badge here uses tag 1, so all of
	 * them hide when any tag-1 animation ends.
	 */
	private void showMultiplicationPoints(int boardPosition) {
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

	/**
	 * Sizes the turn marker by screen density (18 px, or 14 on mdpi and 8 on ldpi), aligns it with
	 * the from box, highlights the other box as active, and slides the marker up or down.
	 */
	private void animateStarTurn(int from, boolean topDirection) {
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

		slideAnimation.setFillAfter(true);
		starTurn.startAnimation(slideAnimation);


	}

	/**
	 * Shows a blue points badge at a word's last square and shakes its tiles one after another,
	 * everything delayed by startOffset. Positions are split using the board's row count; on the
	 * 15x15 board, position 52 is row 3, column 7. visible controls whether the badge is added to
	 * the board.
	 */
	private void animatePartialWord(Word word, int startOffset, boolean visible) {
		int lastRow = word.getLastPosition() / boardView.getRows();
		int lastCol = word.getLastPosition() % boardView.getRows();

		showPointsBadge(1, DURATION_BADGE,
				startOffset, false, word.isVertical(), word.getWord().length(),
				lastRow, lastCol, 
				Color.rgb(63, 116, 145), Color.rgb(31, 74, 102),
				word.getPoints(), visible);

		int row = word.getOrigin() / boardView.getRows();
		int col = word.getOrigin() % boardView.getRows();
		int shakeDelay = 0;

		if (word.isVertical()) {
			for (int i = row; i < lastRow + 1; i++) {
				shakeTile(i, col, startOffset + shakeDelay);
				shakeDelay+=SHAKE_DELAY;
			}
		} else {
			for (int i = col; i < lastCol + 1; i++) {
				shakeTile(row, i, startOffset + shakeDelay);
				shakeDelay+=SHAKE_DELAY;
			}
		}
	}

	/**
	 * Squares without a tile view are skipped, and an animation failure is ignored.
	 */
	private void shakeTile(int i, int j, int shakeDelay) {
		TileView tv = (TileView) boardView.getChildAt(i, j);
		if (tv != null) {
			try {
				shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
				shakeAnimation.setStartOffset(shakeDelay);
				tv.startAnimation(shakeAnimation);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Final scoring animation. Each played tile shakes with a 200 ms stagger and gets a multiplier
	 * badge, then a red total badge appears at the primary word's end. Seven tiles add the bonus
	 * (30 becomes 70) and, when the player has no tiles placed, a +40 star. With a single word the
	 * total appears at once; otherwise it waits DURATION_BADGE.
	 */
	private void animatePlayedTiles(boolean oneWordOnly, Word fullWord, Tile[] playedTiles, int points) {
		if (playedTiles == null)
			return;

		int row;
		int col;			
		int shakeDelay = 0;

		for (Tile t : playedTiles) {				
			row = t.getBoardPosition() / boardView.getRows();
			col = t.getBoardPosition() % boardView.getRows();
			shakeTile(row, col, shakeDelay);
			shakeDelay+=SHAKE_DELAY;

			showMultiplicationPoints(t.getBoardPosition());
		}

		row = fullWord.getLastPosition() / 15;
		col = fullWord.getLastPosition() % 15;

		// Playing all seven rack tiles earns a 40 point bonus
		if (playedTiles.length == 7) {
			points += FULL_RACK_POINTS;
			if (!tilesOnBoard) {
				showFullRackBadge(1, row, col);
			} 
		}

		int startOffset = DURATION_BADGE;
		if (oneWordOnly)
			startOffset = 0;

		showPointsBadge(0,
				DURATION_BADGE, startOffset, true,
				fullWord.isVertical(),
				fullWord.getWord().length(),
				row, col, 
				Color.rgb(237, 28, 36),
				Color.rgb(190, 30, 45),
				points, true);
	}

	/**
	 * Builds the +40 badge: an orange gradient star with 16 points and white text. It fades in
	 * over 375 ms, scales up twofold, and fades out from 1125 ms, so it is gone at 1500 ms; its
	 * end hides all tag-1 badges.
	 */
	private void showFullRackBadge(int tag, int row, int col) {		
		ShapeDrawable starShape = new ShapeDrawable(new StarShape(16)) {{			
			Paint p = getPaint();				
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

		AnimationSet badgeAnimation = new AnimationSet(false);
		Animation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		badgeAnimation.setDuration(DURATION_BADGE);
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

	/**
	 * Opens the mini shop. When no products are registered yet, it first downloads and registers
	 * the product list behind a loading message. triggeredFrom is passed on to the dialog.
	 */
	private void showMiniShopPopup(final String triggeredFrom) {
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
	
	/**
	 * Buys the validator for this game on the server. Success subtracts its cost from the coins
	 * and writes the result to the COINS preference, the bar and the game: 300 coins and a 50-coin
	 * cost leave 250. It then enables and runs the validator and closes the extras bar. A
	 * not-enough-coins error opens the mini shop instead.
	 */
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
				setShowError(false);
				if (exception instanceof ApalabradosException) {
					final int code = ((ApalabradosException) exception).getCode();
					switch (code) {
					// Too few coins open the mini shop for the validator instead of completing the
					// purchase.
					case ApiErrorCodes.ERROR_EXTRA_NOT_ENOUGH_COINS:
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
	
	/**
	 * Buys the stock pile extra. Success charges the cost given in the game's extras list, enables
	 * the stock pile with the returned data, shows it, and closes the bar. A not-enough-coins
	 * error opens the mini shop.
	 */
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
					case ApiErrorCodes.ERROR_EXTRA_NOT_ENOUGH_COINS:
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
	
	/**
	 * Reuses a dialog already registered under the tag, showing it only when it is neither visible
	 * nor added. Otherwise it creates one with tiles at 80% size, so 120 px tiles give 96.
	 * executePendingTransactions makes the new tag findable at once, so a quick second tap finds
	 * it instead of creating another dialog.
	 */
	public void showExtraStockPilePopup(ExtraStockPileDTO stockPile){
		removeTutorialExtras();
		toggleExtrasBar(false);
		Fragment f = getChildFragmentManager().findFragmentByTag("stock_pile_dialog");
		if( f != null ){
			if( !f.isVisible() && !f.isAdded() )
				((ExtraStockPileDialog) f).show(getChildFragmentManager(), "stock_pile_dialog");
		}else{
			ExtraStockPileDialog dialog = ExtraStockPileDialog.newFragmentDialog(stockPile, game.getLetterDistribution(), tileSize * 8/10);
			dialog.show(getChildFragmentManager(), "stock_pile_dialog");
			getChildFragmentManager().executePendingTransactions();	
		}
	}

	/**
	 * An enabled validator only shows an "already active" notice. Otherwise the purchase dialog
	 * opens with the free flag set from the preference, and wasBuyingExtra is recorded so a coin
	 * purchase can resume it.
	 */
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

	/**
	 * A cached stock pile is shown again without buying. Otherwise the purchase dialog opens,
	 * reusing a registered one when present.
	 */
	@Override
	public void onExtraStockPileClick() {
		removeTutorialExtras();
		tagExtraClicked("buy_powerup", "letras");
		ExtraStockPileDTO cache = extraStockPile.getCachedStockPile();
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

	/**
	 * Records the dictionary as the extra being bought, closes the extras bar and opens the
	 * dictionary dialog.
	 */
	@Override
	public void onExtraDictionaryClick() {
		tagExtraClicked("buy_powerup", "diccionario");
		wasBuyingExtra = Extras.WORD_DEFINITION;
		toggleExtrasBar(true);
		showDictionaryDialog();
	}

	/**
	 * With a null word list, the dialog opens on its search box.
	 */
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

    /**
     * Task with an empty background step whose completion requests a reload on the UI thread. The
     * retry dialog and validateWordsTask use it when no game is loaded.
     */
    private class RetryLoadingGameTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            requestGame(false, true);
        }
    }

    /**
     * Ends a tile flight: the real tile, already at its destination but invisible, becomes visible
     * and the animated copy is hidden.
     */
    private class OnTranslateAnimationListener implements Animation.AnimationListener {
        private final View traveler;
        private View decoy;

        public OnTranslateAnimationListener(View traveler, View decoy) {
            this.traveler = traveler;
            this.decoy = decoy;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            traveler.setVisibility(View.VISIBLE);
            decoy.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

	/**
	 * Runs the before-play step on the UI thread: it first zooms out and re-adds the red preview
	 * badge, then releases processingPlayOrder and shows the confirmation layer.
	 */
	private class ShowBeforePlayTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) {
            processingPlayOrder = false;
			showBeforePlayDialog();
		}

        @Override
        protected void onPreExecute() {
            flexView.fullZoomOut();

            if (beingPlayedRedBadge != null && beingPlayedRedBadge.getParent() == null) {
                badgeView.addView(beingPlayedRedBadge, beingPlayedLayoutParams);
            }
        }
	}

    /**
     * Checks the words of the current placement before playing. onPreExecute computes the preview
     * points and the red badge. doInBackground checks the words, with a missing word list giving
     * one placeholder wrong entry. onPostExecute either goes on to the confirmation step, or
     * reports the problem with a toast and the error sound.
     */
    public void validateWordsTask(final Word[] words, final String languageCode) {
        MultiValueMap<String, Word> wordMap = new LinkedMultiValueMap<String, Word>();
        for (Word word : words) {
            wordMap.add(word.getWord(), word);
        }
        String loadingText = getString(R.string.loading);
        new DialogErrorManagedAsyncTask<GameFragment, WordsValidationDTO>(loadingText) {
            @Override
            protected void onPreExecute(FragmentActivity activity) {
                // With no game loaded, the check is cancelled and a reload requested instead.
                if (GameFragment.this.game == null) {
                    new RetryLoadingGameTask().execute();
                    cancel();
                } else {
                    GameFragment.this.badgeView.removeAllViews();
                    GameFragment.this.beingPlayedWords = GameFragment.this.game.getBeingPlayedWords();
                    GameFragment.this.beingPlayedTiles = GameFragment.this.game.getBeingPlayedTiles();
                    if (GameFragment.this.beingPlayedTiles != null && GameFragment.this.beingPlayedTiles.length > 0) {
                        GameFragment.this.beingPlayedPoints = 0;
                        boolean isVertical = false;
                        int length = 0;
                        int row = 0;
                        int col = 0;
                        // The preview total sums the points of every word formed. The primary word
                        // sets the badge position: one ending at position 112 puts it at row 7,
                        // column 7.
                        if (GameFragment.this.beingPlayedWords != null) {
                            for (Word w : GameFragment.this.beingPlayedWords) {
                                GameFragment.this.beingPlayedPoints += w.getPoints();
                                if (w.isPrimary()) {
                                    isVertical = w.isVertical();
                                    length = w.getWord().length();
                                    // the board is 15 squares wide
                                    row = w.getLastPosition() / 15;
                                    col = w.getLastPosition() % 15;
                                }
                            }
                        }
                        // bonus for playing all seven tiles at once
                        if (GameFragment.this.beingPlayedTiles.length == 7) {
                            GameFragment.this.beingPlayedPoints += FULL_RACK_POINTS;
                        }
                        // The badge is built without being added to the board; ShowBeforePlayTask
                        // adds it.
                        GameFragment.this.beingPlayedRedBadge = GameFragment.this.showPointsBadge(0, 0, 0, true,
                                isVertical, length, row, col, Color.rgb(237, 28, 36), Color.rgb(190, 30, 45),
                                GameFragment.this.beingPlayedPoints, false);
                    }
                    super.onPreExecute(activity);
                }
            }

            @Override
            public WordsValidationDTO doInBackground() throws Exception {
                WordsValidationDTO dto;
                // A null word list leads, through the placeholder wrong word, to the
                // mispositioned-tiles toast in onPostExecute.
                if (GameFragment.this.beingPlayedWords == null) {
                    GameFragment.this.processingPlayOrder = false;
                    dto = new WordsValidationDTO();
                    dto.setWrong(new ArrayList<>());
                    dto.getWrong().add("dummy_wrong_word");
                } else {
                    dto = GameFragment.this.wordValidator.checkWords(GameFragment.this.testLanguage ? "TEST"
                            : languageCode, words);
                }
                return dto;
            }

            @Override
            protected void onPostExecute(GameFragment currentHost, WordsValidationDTO result) {
                if (result.getWrong().size() == 0 && GameFragment.this.beingPlayedWords != null) {
                    CheckWordEvent event = new CheckWordEvent();
                    event.setResult("valid");
                    // Results of type CacheWordsValidationDTO are logged as local checks and all
                    // others as API checks.
                    if (result instanceof WordValidator.CacheWordsValidationDTO) {
                        event.setType("local");
                    } else {
                        event.setType("api");
                    }
                    GameFragment.this.mAnalyticsLogger.tagEvent(event);
                    new ShowBeforePlayTask().execute();
                } else {
                    if (GameFragment.this.beingPlayedWords == null) {
                        GameFragment.this.showToast(R.string.error_tiles_mispositioned);
                    } else {
                        CheckWordEvent event = new CheckWordEvent();
                        event.setResult("invalid");
                        if (result instanceof WordValidator.CacheWordsValidationDTO) {
                            event.setType("local");
                        } else {
                            event.setType("api");
                        }
                        GameFragment.this.mAnalyticsLogger.tagEvent(event);
                        String errorMessage;
                        // One wrong word uses the singular message. For several, the last one is
                        // removed from the list and passed on its own, so ['X','Y','Z'] fills the
                        // message with "'X', 'Y'" and "'Z'".
                        if (result.getWrong().size() == 1) {
                            String lastWord = result.getWrong().get(0);
                            errorMessage = String.format(GameFragment.this.getString(R.string.error_wrong_word),
                                    "'" + lastWord + "'");
                        } else {
                            int size = result.getWrong().size() - 1;
                            String lastWord = result.getWrong().get(size);
                            result.getWrong().remove(lastWord);
                            String wrongWords = "'" + TextUtils.join("', '", result.getWrong()) + "'";
                            errorMessage = String.format(GameFragment.this.getString(R.string.error_wrong_words),
                                    wrongWords, "'" + lastWord + "'");
                        }
                        Toast.makeText(currentHost.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    Media.getSoundPlayer().playError();
                }
                GameFragment.this.processingPlayOrder = false;
                super.onPostExecute(currentHost, result);
            }

            @Override
            protected void onException(GameFragment currentHost, Exception exception) {
                GameFragment.this.processingPlayOrder = false;
                super.onException(currentHost, exception);
            }
        }.execute(this);
    }

    /**
     * Reuses a loading dialog already registered under the tag, shows it if it is not yet added,
     * and logs any failure.
     */
    private void showLoadingDialog() {
        LoadingDialogFragment dialog = (LoadingDialogFragment) getChildFragmentManager().findFragmentByTag("loading_dialog");
        if (dialog == null) {
            dialog = LoadingDialogFragment.newFragment(getString(R.string.loading));
        }
        loadingDialog = dialog;
        try {
            if (!loadingDialog.isAdded()) {
                loadingDialog.show(getChildFragmentManager(), "loading_dialog");
            }
        } catch (Exception ex) {
            Logger.e("GameActivity", ex.getMessage(), ex );
        }
    }

    /**
     * Dismisses the tagged loading dialog, or if the tag finds none, the last dialog kept by
     * showLoadingDialog. Failures are logged.
     */
    private void dismissLoadingDialog() {
        LoadingDialogFragment dialog = (LoadingDialogFragment) getChildFragmentManager().findFragmentByTag("loading_dialog");
        if (dialog == null) {
            dialog = loadingDialog;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                Logger.e("GameActivity", ex.getMessage(), ex);
            }
        }
    }

	/**
	 * Hides, without removing, every badge tagged 1; badges with tag 0, the red totals, stay.
	 */
	private void hideBadgeViews() {
		for(int i  = 0; i < badgeView.getChildCount(); i++) {
			View child = badgeView.getChildAt(i);
			if ( child != null && child.getTag() != null && child.getTag().equals(1)) {
				child.setVisibility(View.GONE);
			}
		}
	}


    /**
     * Star badge with a vertical gradient between the two colours and the label text. Over 3 s it
     * rises 100 px while scaling from 1.5x to 2x. Tag 1 fades out and hides all tag-1 badges at
     * the end; any other tag fades in.
     */
    private void showMultiplicationBadge(int tag, int row, int col, int shaderStartColor, int shaderEndColor, String text) {
		View badgeView = new View(getActivity());
		badgeView.setTag(tag);
		badgeView.setPadding(0, 0, 0, 0);
		BadgeLayout.LayoutParams layoutParams = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.row = row;
		layoutParams.col = col;
		ShapeDrawable starShape = new ShapeDrawable(new StarShape(5));
		starShape.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, 20, shaderStartColor, shaderEndColor, Shader.TileMode.CLAMP));
		starShape.getPaint().setShadowLayer(1f, 1f, 1f, 0xCC000000);
		starShape.getPaint().setStyle(Paint.Style.FILL);
		starShape.getPaint().setAntiAlias(true);
		
		ShapeDrawable textShape = new ShapeDrawable(new TextShape(text, 2.75f));
		textShape.getPaint().setTextAlign(Paint.Align.CENTER);
		textShape.getPaint().setTypeface(Media.getDefaultBoldTypeface());
		textShape.getPaint().setColor(0xFFFFFFFF);
		textShape.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		textShape.getPaint().setAntiAlias(true);
		
		LayerDrawable badgeDrawable = new LayerDrawable(new Drawable[] { starShape, textShape });
		
		badgeView.setBackgroundDrawable(badgeDrawable);
		

		AnimationSet as = new AnimationSet(true);

		Animation ta = new TranslateAnimation(badgeView.getLeft(), badgeView.getLeft(), badgeView.getTop(), badgeView.getTop() - 100);

		if  (tag == 1) {
			Animation aa =  new AlphaAnimation(1f, 0f);
			as.addAnimation(aa);
			as.setAnimationListener(this.badgesHidingListener);
		} else {
			Animation aa =  new AlphaAnimation(0f, 1f);
			as.addAnimation(aa);
		}
		as.addAnimation(ta);
		Animation sa = new ScaleAnimation(1.5f, 2.0f, 1.5f, 2.0f, 0, 0);
		sa.setStartOffset(0);
		as.addAnimation(sa);
		as.setDuration(3000);

		badgeView.setAnimation(as);
		this.badgeView.addView(badgeView, layoutParams);
	}

	
	/**
	 * Builds a points badge placed at (row, col) through beingPlayedLayoutParams, sliding in from
	 * the start of the word: gaps is the word length, so a 5-letter horizontal word with 100 px
	 * tiles slides in from 400 px to the left. Fixed badges keep their final state and trigger
	 * sound and the after-play step. Floating ones fade in, grow to 1.25x, then rise and fade
	 * after duration plus 100 ms. The view is returned whether or not it is added.
	 */
	private View showPointsBadge(int tag, int duration, int startOffset,
			boolean fixed, boolean vertical, int gaps, int row, int col,
			int shaderStartColor, int shaderEndColor, int points, boolean addToLayer) {
		View badgeView = new View(getActivity());
        badgeView.setTag(tag);
        badgeView.setPadding(0, 0, 0, 0);
        beingPlayedLayoutParams = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        beingPlayedLayoutParams.row = row;
        beingPlayedLayoutParams.col = col;
		


		AnimationSet as = new AnimationSet(true);
		Animation ta;
		
		if (vertical) {
			int gap = (boardView.getTileHeight() * (gaps - 1));
			int left = badgeView.getLeft();
			int top = badgeView.getTop();
			ta = new TranslateAnimation(left, left, top - gap, top);
		} else {
			int gap =  (boardView.getTileWidth() * (gaps - 1));
			int left = badgeView.getLeft();
			int top = badgeView.getTop();
			ta = new TranslateAnimation(left - gap, left, top, top);
		}
		
		as.addAnimation(ta);
		
		if (fixed) {
			StarViewHelper.setStarShapeAsBitmap(badgeView, shaderStartColor, shaderEndColor, points,
					this.boardView.getTileHeight());
            if  (tag == 1) {
                Animation aa =  new AlphaAnimation(1f, 0f);
                as.addAnimation(aa);
                as.setAnimationListener(this.badgesHidingListener);
            } else {
                Animation aa =  new AlphaAnimation(0f, 1f);
                as.addAnimation(aa);
            }
			as.setFillAfter(true);
			// An Animation keeps a single listener, so this one replaces any listener set just
			// above.
			as.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override public void onAnimationEnd(Animation animation) {
					// With no tiles placed, the counting sound plays; otherwise every badge is
					// removed one second later.
					if (!GameFragment.this.tilesOnBoard) {
                        Media.getSoundPlayer().playCountingPoints();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                GameFragment.this.badgeView.removeAllViews();
                            }
                        }, 1000);
                    }
					// After a tile placement the after-play step waits until here: it appears
					// DURATION_BADGE after this badge ends, and the flag is cleared so it fires
					// only once.
					if (GameFragment.this.fireAfterPlayTask) {
						new Handler().postDelayed(new Runnable() {
	                        public void run() {
	                            showAfterPlayLayer();
	                        }
	                    }, DURATION_BADGE);
						GameFragment.this.fireAfterPlayTask = false;
					}
				}
			});
		} else {
			StarViewHelper.setStarShapeAsCompound(badgeView, shaderStartColor, shaderEndColor, points,
					this.boardView.getTileHeight());

			Animation sa = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, 0, 0);
			sa.setStartOffset(DURATION_INITIAL_WAIT);
			as.addAnimation(sa);

			Animation aafi = new AlphaAnimation(0f, 1f);
			aafi.setDuration(DURATION_INITIAL_WAIT);
			aafi.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!GameFragment.this.tilesOnBoard) {
                        SoundPlayer sp = Media.getSoundPlayer();
                        if (sp != null) {
                            sp.playPartialWord();
                        }
                    }
				}
			});
			as.addAnimation(aafi);

			Animation da = new TranslateAnimation(badgeView.getLeft(), badgeView.getLeft(), badgeView.getTop(), badgeView.getTop() - 100);

			Animation aafo = new AlphaAnimation(1f, 0f);
			aafo.setStartOffset(duration + DURATION_STAY);
			as.addAnimation(aafo);
			as.setAnimationListener(this.badgesHidingListener);

			da.setStartOffset(duration + DURATION_STAY);

			as.addAnimation(da);
		}

		as.setStartOffset(startOffset);
		as.setDuration(duration);

		badgeView.setAnimation(as);
		if (addToLayer) {
            this.badgeView.addView(badgeView, beingPlayedLayoutParams);
        }

		return badgeView;
	}

    /**
     * Moves a tile between containers with an animation. The real view is dropped at its target
     * square straight away but kept invisible, while a copy in translateView flies from the old
     * window position to the target and scales toward the target's tile size; when the copy lands
     * the real tile shows. position is a square index split by the destination's column count, and
     * each index adds 60 ms of delay, so square 3 starts at 180 ms.
     */
    private void translateTile(
            TileView traveler, BoardTilesLayout origin, BoardTilesLayout destination, int position) {

        int[] locO = new int[2];
        int[] locD = new int[2];
        int[] locR = new int[2];

        traveler.getLocationInWindow(locO);

        int dcol = position % destination.getColumns();
        int drow = position / destination.getColumns();

        destination.getLocationInWindow(locD);
        locD[0] = locD[0] + (destination.getTileWidth() * dcol);
        locD[1] = locD[1] + (destination.getTileHeight() * drow);

        translateView.getLocationInWindow(locR);

        origin.removeView(traveler);

        traveler.setVisibility(View.INVISIBLE);

        destination.dropTile(traveler, drow, dcol);

        final TileView decoy = new TileView(getActivity());
        decoy.setTile(traveler.getTile());
        final float percentSize = 1.12f;
        translateView.addView(decoy, new ViewGroup.LayoutParams((int) (tileSize * percentSize), (int) (tileSize * percentSize)));

        Animation sa = new ScaleAnimation(1f, (float) tileSize / destination.getTileWidth(), 1f,
                (float) tileSize / destination.getTileHeight());

        Animation ta = new TranslateAnimation(locO[0] - locR[0], locD[0] - locR[0], locO[1] - locR[1], locD[1] - locR[1]);

        final AnimationSet as = new AnimationSet(true);
        as.addAnimation(sa);
        as.addAnimation(ta);

        as.setDuration(DURATION_RECALL);
        as.setStartOffset(position * 60);
        as.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);
        as.setAnimationListener(new OnTranslateAnimationListener(traveler, decoy));
        decoy.setAnimation(as);
    }

	/**
	 * Plays the shuffle sound and shuffles the rack tiles.
	 */
	private void fireShuffle() {
        final SoundPlayer soundPlayer = Media.getSoundPlayer();
        soundPlayer.playShuffle();
		rackView.shuffleTiles();
	}

    /**
     * Sends every movable tile in a container to the first free rack squares with staggered
     * flights. Blanks lose their letter and close the selector, and recalled tiles leave the
     * placed list with position -1. Afterwards no tiles count as placed.
     */
    private void recallTiles(final BoardTilesLayout container) {
        List<TileView> tileViews = new ArrayList<TileView>();

        int count = container.getChildCount();

        for (int i = 0; i < count; i++) {
            TileView tv = (TileView) container.getChildAt(i);

            Tile t = tv.getTile();
            if (t.isMoveable()) {
                if (t.isWildcard) {
                    t.setLetter(null);
                    wildCard = null;
                    hideWildcardSelector();
                    placingWildcard = false;
                }
                if (saveMoveTiles.contains(tv.getTile())) {
                    saveMoveTiles.remove(tv.getTile());
                    tv.getTile().setBoardPosition(-1);
                }
                tileViews.add(tv);

            }
        }

        // Views are collected first and moved afterwards, because translateTile removes each from
        // the container and would shift the child indexes still being visited.
        int i = 0;
        int[] squares = this.rackView.getFreeSquarePositions(tileViews.size());

        // Copies left from earlier flights are cleared before the new copies are added.
        this.translateView.removeAllViews();
        for (TileView tileView : tileViews) {
            translateTile(tileView, container, this.rackView, squares[i++]);
        }
        tilesOnBoard = false;
        updateInterface();
    }

    /**
     * Adds a full-screen overlay to rootView, replacing the current one. Adding the overlay
     * already shown, or adding after rootView was released, does nothing.
     */
    private void addLayer(View overlay) {
        if ((this.currentLayer != null && this.currentLayer.equals(overlay)) || this.rootView == null) {
            return;
        }
        this.removeLayer();
        this.currentLayer = overlay;
        this.rootView.addView(this.currentLayer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the current overlay and clears the overlay flag; with no overlay it does nothing.
     */
    private void removeLayer() {
        if (this.currentLayer != null) {
            this.rootView.removeView(this.currentLayer);
            this.currentLayer = null;
            showsOverlay = false;
        }
    }

    public boolean showsLayer() {
        return showsOverlay;
    }

    /**
     * Shows the try-extras tutorial with disabled extras hidden, and clears its preference so it
     * appears only once.
     */
    private void showTutorialLayer() {
        tagTutorial("tutorial_show");
        removeToolTip();
        hideExtrasNotAvailable(this.game.getGameDTO().getExtras());
        addLayer(tutorialTryExtras);
        showsOverlay = true;
        mPreferences.putBoolean(SHOW_TRY_EXTRAS_TUTORIAL, false);
    }

    /**
     * Hides the tutorial row of each extra that the game's extras list marks as disabled.
     */
    private void hideExtrasNotAvailable(List<ExtraInfoDTO> extras) {
        if (ExtraInfoDTO.getExtraByKey("STOCK_PILE", extras).isDisabled()) {
            this.tutorialTryExtras.findViewById(R.id.ll_stockpile).setVisibility(View.GONE);
        }
        if (ExtraInfoDTO.getExtraByKey("VALIDATOR", extras).isDisabled()) {
            this.tutorialTryExtras.findViewById(R.id.ll_validate).setVisibility(View.GONE);
        }
        if (ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", extras).isDisabled()) {
            this.tutorialTryExtras.findViewById(R.id.ll_dictionary).setVisibility(View.GONE);
        }
    }

	/**
	 * Chooses and shows the game-over layer. Turn types 2 and 7, set by resignGame and reject,
	 * count as quitting. A quit within the first two turns shows the play-again layout, with a
	 * line for expiry, rejection or resignation; otherwise the won or lost layout follows
	 * isPlayerWin. Won and bonus coins are shown and logged when present, and their rows are
	 * hidden when absent.
	 */
	private void showGameOverLayer() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View gameOverLayer = null;

		shareType = SHARE_GAME;
		shareFrom = SHARE_FROM_BUTTON;

		// define if the user resign or reject
		int type = game.getLastTurn().getType();
		boolean quit = type == 2 || type == 7;

		if (quit) {
			if(game.getTurnsPlayed() <= 2){
				gameOverLayer = inflater.inflate(R.layout.game_over_play_again, null);
				Media.getSoundPlayer().playLose();
				if(game.hasExpired()){
					TextView subLegend = (TextView) gameOverLayer.findViewById(R.id.sub_legend);
					subLegend.setText(getString(R.string.game_expired_legend));
				}else if(game.getEndedReason() != null){
					if(game.getEndedReason().compareTo("REJECTED") == 0){
						TextView subLegend = (TextView) gameOverLayer.findViewById(R.id.sub_legend);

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


		// The rewards area appears when either bonus coins or won coins are above zero; otherwise
		// the whole holder is hidden.
		if(game.getPlayerBonusCoins() != null && game.getPlayerBonusCoins() > 0 ||
		   game.getPlayerWonCoins() != null && game.getPlayerWonCoins() > 0){

			TextView awardedCoins = (TextView) gameOverLayer.findViewById(R.id.awarded_coins);
			if(game.getPlayerWonCoins() != null && game.getPlayerWonCoins() > 0 && awardedCoins != null){

				tagRewards("win", game.getPlayerWonCoins());

				awardedCoins.setText(game.getPlayerWonCoins() + "");
			}else if(gameOverLayer.findViewById(R.id.awarded_coins_container) != null){
				gameOverLayer.findViewById(R.id.awarded_coins_container).setVisibility(View.GONE);
			}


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
				separator.setVisibility(View.GONE);
			}
		}else{
			View v = gameOverLayer.findViewById(R.id.rewards_holder);
			if(v != null){
				v.setVisibility(View.GONE);
			}
		}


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

		// The replay button opens the rematch dialog.
		gameOverLayer.findViewById(R.id.btn_over_replay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rematchGame();
			}
		});

		addLayer(gameOverLayer);
		
	}

	/**
	 * Removes the first-turn tooltip from the board area if one is shown.
	 */
	private void removeToolTip() {
		if(tooltipView != null){
			flexView.removeView(tooltipView);
			tooltipView = null;
		}
	}
	
	/**
	 * Removes the extras tutorial from the board area. If a blank is waiting for its letter, it
	 * reopens the selector that showTutorialExtrasLayer hid.
	 */
	private void removeTutorialExtras() {
		
		if(tutorialExtras != null){
			
			showsOverlay = false;
			
			flexView.removeView(tutorialExtras);
			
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
			
			// Opening the swap bar first recalls placed tiles, so a swap never mixes with a board
			// placement. When the bag is empty, only a toast shows.
			if (game.getRemainingTiles() > 0) {
				
				removeToolTip();
				
				recallTiles(boardView);

				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
				anim.setDuration(DURATION_FADE);
				swapView.setAnimation(anim);
				swapView.setVisibility(View.VISIBLE);
				
				extraValidatorLayout.clean();
				
				btnPass.disable();
				btnShuffle.disable();
				btnRecall.disable();
				btnPlay.disable();
				btnResign.disable();
				
				// The OK and cancel icons are made square at the OK icon's current width.
				int x = btnSwapOk.getWidth();
				btnSwapOk.setLayoutParams(new LinearLayout.LayoutParams(x, x));
				btnSwapCancel.setLayoutParams(new LinearLayout.LayoutParams(x, x));
				
				showsOverlay = true;
			} else {
				Toast.makeText(getActivity(), getString(R.string.error_no_tiles_swap), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Re-enables the buttons that openSwapView disabled, and sends the swap-bar tiles back to the
	 * rack. Nothing happens when the bar is not visible.
	 */
	private void closeSwapView() {
		
		if (swapView.getVisibility() == View.VISIBLE) {
			
			btnPass.enable();
			btnShuffle.enable();
			btnRecall.enable();
			btnPlay.enable();
			btnResign.enable();

			recallTiles(swapRackView);

			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			anim.setDuration(DURATION_FADE);
			swapView.setAnimation(anim);
			swapView.setVisibility(View.INVISIBLE);

			showsOverlay = false;
		}
	}

	/**
	 * Adds the extras tutorial over the board unless it is already the current tutorial; a null
	 * game also lets it through. The first time, it shifts texts for disabled extras and hides the
	 * first arrow. Its checkbox stores whether the tutorial should appear again, and tapping it
	 * closes it and may offer the validator.
	 */
	private void showTutorialExtrasLayer(final boolean fromGame) {
		if(currentTutorialLayer == null || currentTutorialLayer != tutorialExtras
				|| game == null || game.getGameDTO() == null){
			showsOverlay = true;

			currentTutorialLayer = tutorialExtras;
			
			if (!tilesOnBoard) {
				toolTipShowed = false;
			}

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
				
				// Each disabled extra moves the labels up a slot: with WORD_DEFINITION disabled,
				// text 3 takes text 2's label and text 2 takes text 1's.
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

	/**
	 * On the player's first turn, at most once, adds a tooltip to the board area sized from the
	 * star square: side bars two squares wide and top and bottom bars two squares tall. Its top
	 * margin is the negative of the board area's height minus 15 squares, so a 1000 px area with
	 * 60 px squares gives -100.
	 */
	private void setToolTip() {
		
		if (game.isPlayersTurn() && game.getTurnsPlayed() == 0 && !toolTipShowed && currentLayer != tutorialTryExtras) {

			toolTipShowed = true;
			
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			tooltipView = inflater.inflate(R.layout.tooltip, null);

			View center = tooltipView.findViewById(R.id.tooltip_center);
			center.getLayoutParams().width = widthStarSquare;
			center.getLayoutParams().height = heightStarSquare;

			int margin = badgeView.getHeight() - (heightStarSquare * 15);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((RelativeLayout) tooltipView).getChildAt(0).getLayoutParams();
			lp.topMargin = -margin;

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

	/**
	 * Fills the selector with one tile per letter of the game's letter distribution, skipping any
	 * key whose Tile already counts as a wildcard, and flags each tile as a wildcard.
	 */
	private void setupWildcardSelector(View.OnClickListener listener) {
		wildcardSelectorView.removeAllViews();
		Set<String> characters = game.getLetterDistribution().getLettersMap().keySet();
		for (String c : characters) {
			Tile t = new Tile(c);
			if (!t.isWildcard) {
				t.isWildcard = true;
				TileView tv = new TileView(getActivity());
				tv.setTile(t);
				tv.setOnClickListener(listener);

				wildcardSelectorView.addView(tv, new ViewGroup.LayoutParams(tileSize, tileSize));
			}
		}
	}

	/**
	 * Fades the selector in over 510 ms, detaches tile touch handling so nothing can be dragged,
	 * and disables the play buttons until a letter is picked.
	 */
	private void openWildcardSelector() {
		if (wildcardSelectorView.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
			anim.setDuration(510);
			wildcardSelectorView.setAnimation(anim);
			wildcardSelectorView.setVisibility(View.VISIBLE);
			Media.getSoundPlayer().playTileSelectorPopup();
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

	/**
	 * Fades the selector out, restores tile touch handling and re-enables the buttons
	 * openWildcardSelector disabled.
	 */
	private void hideWildcardSelector() {
		if (wildcardSelectorView.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			anim.setDuration(DURATION_FADE);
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
	 * Sets the given listener on every board and rack tile view; null detaches it.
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
	
	
	/**
	 * Prefers the opponent's Facebook name, falling back to the visible username when that name is
	 * null or empty.
	 */
	public String getCorrectOpponentUsername(Game g){
		String name = g.getOpponent().getFacebookName();
		if(name == null || name.equals("")){
			name = g.getOpponent().getVisibleUsername();
		}
		return name;
	}
	
	/**
	 * Sends a PASS turn with the current turn count. On success the game takes the server result
	 * and becomes the opponent's turn with last turn type 1. The fast clock restarts with the full
	 * turn time, Reject turns back into Resign, game over shows if the game has ended, and the
	 * after-play step is scheduled. A 401 code or a connection error reloads the game.
	 */
	private void passTurn() {
		String loadingText = getResources().getString(R.string.loading);
		new AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>(loadingText) {
			
			@Override
			protected void onPreExecute(FragmentActivity activity) {
				flexView.fullZoomOut();
				super.onPreExecute(activity);
			}
			
			@Override
			public TurnStatusDTO doInBackground() throws Exception {
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setType("PASS");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				return mApalabradosDataSource.getTurnPlayedStatus(mCredentialsManager
						.getUserId(), game.getId(), turn);
			}
			
			@Override
			protected void onPostExecute(GameFragment currentHost, TurnStatusDTO result) {
				super.onPostExecute(currentHost, result);
				currentHost.game.updateTurn(result);

				currentHost.game.setPlayersTurn(false);
				currentHost.game.getLastTurn().setTurnType(1);
				
				if(currentHost.game.isFastGame()) {
					GameConfigDTO gameConfig = currentHost.mDtoPersistanceManager.getDto("fastGameConfig",GameConfigDTO.class);
					currentHost.game.setFastGameRemainingTime(gameConfig.getTurnTime());
				}
				
				currentHost.animateStarTurn(R.id.player_box, false);
				currentHost.updateInterface();
				currentHost.btnPass.setVisibility(View.GONE);
				setHeaderTimer();
				
				if (currentHost.btnReject.getVisibility() == View.VISIBLE) {
					currentHost.btnReject.setVisibility(View.GONE);
					currentHost.btnResign.setVisibility(View.VISIBLE);
					currentHost.btnResign.enable();
				}
				
				if (currentHost.game.getStatus() == 1) {
					currentHost.showGameOverLayer();
					currentHost.tagEndGame(UserEndedGameEvent.REASON_COMPLETED, game.getTurnsPlayed());
				}
				
				currentHost.tagTurnPlayed("pass");
				
				currentHost.onTurnEvent(1);
				currentHost.extrasView.deactivateStockPile();
			}
			
			@Override
			protected void onException(GameFragment currentHost, Exception exception) {
				if (exception instanceof ApalabradosException) {
					if (((ApalabradosException) exception).getCode() == 401) {
						currentHost.requestGame();
					}
				} else if (exception instanceof ResourceAccessException) {
					currentHost.requestGame();
				}
				super.onException(currentHost, exception);
			}
		}.execute(this);
	}
	
	/**
	 * Refuses the swap locally when fewer tiles remain in the bag than were chosen, so 2 left and
	 * 3 chosen shows a toast. On success the replacement letters are written into the swap-bar
	 * views in order, before closeSwapView sends those views back to the rack. The last turn
	 * becomes type 6, and error code 100 shows the no-tiles toast.
	 */
	private void swapTiles(final Tile[] tiles) {
		
		if (game.getRemainingTiles() < tiles.length) {
			Toast.makeText(getActivity(), getString(R.string.error_no_tiles_swap), Toast.LENGTH_LONG).show();
		} else {
			
			SoundPlayer sp = Media.getSoundPlayer();
			if (sp != null) {
				sp.playSwap();
			}
			
			String loadingText = getResources().getString(R.string.loading);
			new AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>(loadingText) {
				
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
					return mApalabradosDataSource.getTurnPlayedStatus(mCredentialsManager
							.getUserId(), game.getId(), turn);
				}
				
				@Override
				protected void onPostExecute(GameFragment currentHost, TurnStatusDTO result) {
					super.onPostExecute(currentHost, result);
					
					String swaps;
					// A null result is treated like an empty list of replacement letters.
					if (result != null) {
						swaps = result.getReplacementTiles();
					} else {
						swaps = "";
					}
					if (swaps != null && swaps.length() > 0) {
						String[] letters = swaps.split(",");
						Tile t;
						TileView tv;
						for (int i = 0; i < letters.length; i++) {
							t = new Tile(letters[i]);
							t.setMoveable(true);
							t.setPoints(currentHost.game.getPointsForLetter(t.getLetter()));
							tv = (TileView) currentHost.swapRackView.getChildAt(i);
							tv.setTile(t);
						}
					}
					currentHost.game.updateTurn(result);
					currentHost.game.setPlayersTurn(false);
					
					if(currentHost.game.isFastGame()) {
						GameConfigDTO gameConfig = currentHost.mDtoPersistanceManager.getDto("fastGameConfig",GameConfigDTO.class);
						currentHost.game.setFastGameRemainingTime(gameConfig.getTurnTime());
					}
					currentHost.game.getLastTurn().setTurnType(6);					
					currentHost.closeSwapView();
					currentHost.isSwapViewOpen = false;
					
					currentHost.animateStarTurn(R.id.player_box, false);					
					currentHost.updateInterface();
					currentHost.btnSwap.setVisibility(View.GONE);

					setHeaderTimer();
					
					if (currentHost.btnReject.getVisibility() == View.VISIBLE) {
						currentHost.btnReject.setVisibility(View.GONE);
						currentHost.btnResign.setVisibility(View.VISIBLE);
						currentHost.btnResign.enable();
					}
					
					if (currentHost.game.getStatus() == 1) {
						currentHost.showGameOverLayer();
						currentHost.tagEndGame(UserEndedGameEvent.REASON_COMPLETED, game.getTurnsPlayed());
					}
					
					currentHost.tagTurnPlayed("swap");
					
					currentHost.onTurnEvent(6);
					currentHost.extrasView.deactivateStockPile();
				}
				
				@Override
				protected void onException(GameFragment currentHost, Exception exception) {
					
					if (exception instanceof ApalabradosException) {
						if (((ApalabradosException) exception).getCode() == 100) {
							Toast.makeText(currentHost.getActivity(), getString(R.string.error_no_tiles_swap), Toast.LENGTH_LONG).show();
							setShowError(false);
							
						} else if (((ApalabradosException) exception).getCode() == 401) {
							currentHost.requestGame();
						}
						
					} else if (exception instanceof ResourceAccessException) {
						currentHost.requestGame();
					}
					super.onException(currentHost, exception);
				}
			}.execute(this);
		}
	}
	
	/**
	 * Builds the turn from the board with game.play(). Type 5 (mispositioned) and type 4 (no
	 * tiles) only show a toast; any other type clears the placed list and sends the tiles.
	 */
	private void playTurn(final boolean postFacebook) {
		if (game != null) {
			lastPlayedTurn = game.play();
			if (game.isPlayersTurn()) {
				if (lastPlayedTurn.getType() == 5) {
					showToast(R.string.error_tiles_mispositioned);
				} else if (lastPlayedTurn.getType() == 4) {
					showToast(R.string.error_no_tiles);
				} else {
					saveMoveTiles.clear();
					playTurn(postFacebook, lastPlayedTurn.getPlayedTiles());
				}
			}
			
		}
	}
	
	/**
	 * Sends a PLACE_TILE turn. On success the replacement letters join the rack and the bag count
	 * drops by their number, so "A,E,R" removes 3. Placed and earlier tiles become fixed, the
	 * local turn becomes the game's last turn, the fast clock resets, Reject becomes Resign, and
	 * game over shows if the game has ended. endTurn then runs, after an optional Facebook post.
	 */
	private void playTurn(final boolean postFacebook, final Tile[] tiles) {
		
		String loadingText = getResources().getString(R.string.loading);
		new AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>(loadingText) {
			
			@Override
			protected void onPreExecute(FragmentActivity activity) {
				flexView.fullZoomOut();
				super.onPreExecute(activity);
			}
			
			@Override
			public TurnStatusDTO doInBackground() throws Exception {
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setTiles(tiles);
				turn.setType("PLACE_TILE");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				
				return testLanguage ? mApalabradosDataSource.getTurnPlayedStatus(mCredentialsManager
						.getUserId(), game.getId(), turn, testLanguage) : mApalabradosDataSource.getTurnPlayedStatus(mCredentialsManager
						.getUserId(), game.getId(), turn);
			}
			
			@Override
			protected void onPostExecute(GameFragment currentHost, TurnStatusDTO result) {
				super.onPostExecute(currentHost, result);

				if (result.getReplacementTiles() != null) {
					currentHost.fillRackFromString(result.getReplacementTiles());

					if (result.getReplacementTiles().length() > 0) {
						String[] letters = result.getReplacementTiles().split(",");
						
						currentHost.game.decrementTiles(letters.length);
					}
				}
				currentHost.showSmartAd = result.isAd();
				
				// Update game status
				currentHost.game.updateTurn(result);
				currentHost.badgeView.removeAllViews();
				
				// The preview tiles become fixed and marked recent, and the previous turn's tiles
				// lose their recent mark.
				if (currentHost.beingPlayedTiles != null) {
					currentHost.setTilesState(currentHost.beingPlayedTiles, false, true);
				}
				currentHost.setLastTurnTilesState(false);
				
				Tile[] tiles = currentHost.lastPlayedTurn.getPlayedTiles();
				
				if (tiles != null) {
					for (Tile t : tiles) {
						t.setMoveable(false);
						t.setRecentlyMoved(true);
					}
				}
				
				currentHost.tilesOnBoard = false;
				
				currentHost.game.setLastTurn(lastPlayedTurn);
				currentHost.game.setPlayersTurn(false);
				
				if(currentHost.game.isFastGame()) {
					GameConfigDTO gameConfig = currentHost.mDtoPersistanceManager.getDto("fastGameConfig",GameConfigDTO.class);
					currentHost.game.setFastGameRemainingTime(gameConfig.getTurnTime());
				}
				
				currentHost.updateInterface();
				
				setHeaderTimer();
				
				if (currentHost.btnReject.getVisibility() == View.VISIBLE) {
					currentHost.btnReject.setVisibility(View.GONE);
					currentHost.btnResign.setVisibility(View.VISIBLE);
					currentHost.btnResign.enable();
				}
				
				if (currentHost.game.getStatus() == 1) {
					currentHost.showGameOverLayer();
					currentHost.tagEndGame(UserEndedGameEvent.REASON_COMPLETED, game.getTurnsPlayed());
				}
				
				if (currentHost.lastPlayedTurn.getType() == 3) {
					currentHost.tagTurnPlayed("place_tiles", lastPlayedTurn
							.getPlayedTiles().length);
				}
				if (postFacebook) {
					currentHost.performFBPost(new FacebookManager.IFacebookListener() {
						
						@Override
						public void onError(String message) {
							endTurn();
						}
						
						@Override
						public void onComplete() {
							endTurn();
						}
						
						@Override
						public void onCancel() {
							endTurn();
						}
						
					});
				} else {
					endTurn();
				}
				currentHost.extrasView.deactivateStockPile();
			}
			

			// Plays the play sound, moves the star to the opponent's side, starts the word-by-word
			// scoring animation and reports the turn type.
			private void endTurn() {
				Media.getSoundPlayer().playPlay();
				animateStarTurn(R.id.player_box, false);
				animatePlayTask = new AnimatePlayTask();
				animatePlayTask.execute(lastPlayedTurn);
				onTurnEvent(lastPlayedTurn.getType());
			}			
			
			@Override
			protected void onException(GameFragment currentHost, Exception exception) {
				setShowError(false);
				
				if (exception instanceof ApalabradosException && ((ApalabradosException) exception).getCode() == 401) {
					currentHost.requestGame();
				}
				
				if (exception instanceof ApalabradosException) {
					int errorCode = ((ApalabradosException) exception).getCode();
					
					// Code -1 shows a connection toast. Code 401 refreshes the buttons and, with
					// no break, continues into the default case's invalid-word toast, like every
					// other code.
					switch (errorCode) { 
					case -1:
						showToast(R.string.error_connection);
						break;
					case 401:
						currentHost.updateInterface();
					default:
						showToast(R.string.error_invalid_word);
						break;
					}
					
				} else if (exception instanceof ResourceAccessException) {
					currentHost.requestGame();
				}
				
				super.onException(currentHost, exception);
			}
			
		}.execute(this);
	}
	
	
	
	/**
	 * Sends REJECT. On success it ends the game locally with status 1 and last turn type 7,
	 * without reading a server result, then shows game over and logs the end.
	 */
	public void reject() {		
		
		String loadingText = getResources().getString(R.string.loading);
		new AuthDialogErrorManagedAsyncTask<GameFragment, Void>(loadingText) {
			
			@Override
			public Object doInBackground() throws Exception {
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setType("REJECT");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				mApalabradosDataSource.getTurnPlayedStatus(mCredentialsManager.getUserId(), game.getId(), turn);
				return null;
			}
			
			@Override
			protected void onPostExecute(GameFragment currentHost, Void result) {
				super.onPostExecute(currentHost, result);
				
				game.setStatus(1);
				game.getLastTurn().setTurnType(7);
				game.setPlayersTurn(false);
				updateInterface();
				
				showGameOverLayer();
				setHeaderTimer();
				
				tagEndGame(UserEndedGameEvent.REASON_REJECTED, game.getTurnsPlayed());
			}
			
			@Override
			protected void onException(GameFragment currentHost, Exception exception) {
				if (exception instanceof ApalabradosException) {
					if (((ApalabradosException) exception).getCode() == 401) {
						currentHost.requestGame();
					}
				} else if (exception instanceof ResourceAccessException) {
					currentHost.requestGame();
				}
				super.onException(currentHost, exception);
			}
		}.execute(this);
	}

	/**
	 * Sends RESIGN. On success status 1 and turn type 2 are set before updateTurn applies the
	 * server result; game over is then shown and logged.
	 */
	private void resignGame() {

		String loadingText = getResources().getString(R.string.loading);
		new AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>(loadingText) {
			
			@Override
			protected void onPreExecute(FragmentActivity activity) {
				flexView.fullZoomOut();
				super.onPreExecute(activity);
			}
			
			@Override
			public TurnStatusDTO doInBackground() throws Exception {
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setTiles(null);
				turn.setType("RESIGN");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				return mApalabradosDataSource.getTurnPlayedStatus(mCredentialsManager
						.getUserId(), game.getId(), turn);
			}
			
			@Override
			protected void onPostExecute(GameFragment currentHost, TurnStatusDTO result) {
				super.onPostExecute(currentHost, result);
				
				currentHost.game.setStatus(1);
				currentHost.game.getLastTurn().setTurnType(2);
				currentHost.game.setPlayersTurn(false);
				currentHost.game.updateTurn(result);				
				currentHost.updateInterface();
				
				setHeaderTimer();
				
				currentHost.showGameOverLayer();
				currentHost.tagEndGame(UserEndedGameEvent.REASON_RESIGNED, game.getTurnsPlayed());
			}
			
			@Override
			protected void onException(GameFragment currentHost, Exception exception) {
				if (exception instanceof ApalabradosException) {
					if (((ApalabradosException) exception).getCode() == 401) {
						currentHost.requestGame();
					}
				} else if (exception instanceof ResourceAccessException) {
					currentHost.requestGame();
				}
				super.onException(currentHost, exception);
			}
			
		}.execute(this);
	}
	
	
	
	/**
	 * This is called as soon as a turn of any type is finished.
	 * 
	 * @param type
	 *            Turn type.
	 */
	protected void onTurnEvent(int type) {
		
		// Counts the turn for the rate-app prompt and shows the prompt when it is due.
		UsageLogger.notifySignificantEvent();
		if (UsageLogger.isPromptTime()) {
			RateAppDialogFragment.newFragment(this).show(getChildFragmentManager(), "rate_app_dialog");
		}
		
		// Pass (1), swap (6) or a finished game show the after-play step after DURATION_BADGE.
		// Other turns leave it to the fixed points badge's end listener, through
		// fireAfterPlayTask.
		if (type == 1 || type == 6 || game.getStatus() == 1) {
			fireAfterPlayTask = false;
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showAfterPlayLayer();
				}
			}, DURATION_BADGE);
		} else {
			fireAfterPlayTask = true;
		}
	}
	
	/**
	 * Applies the recent mark to the last turn's tiles and fixes them; a turn without tiles
	 * changes nothing.
	 */
	private void setLastTurnTilesState(boolean wereRecentlyMoved) {
		Tile[] playedTiles = game.getLastTurn().getPlayedTiles();
		
		if (playedTiles != null) {
			setTilesState(playedTiles, false, wereRecentlyMoved);
		}
	}
	
	/**
	 * Updates the views at the given tiles' squares and redraws them; squares without a view are
	 * skipped.
	 */
	private void setTilesState(Tile[] tiles, boolean areMovable, boolean wereRecentlyMoved) {
		for (Tile t : tiles) {
			int row = t.getBoardPosition() / boardView.getRows();
			int col = t.getBoardPosition() % boardView.getRows();
			TileView tv = (TileView) boardView.getChildAt(row, col);
			
			if (tv != null) {
				Tile ti = tv.getTile();
				ti.setMoveable(areMovable);
				ti.setRecentlyMoved(wereRecentlyMoved);
				tv.setTile(ti);
				tv.invalidate();
			}
		}
	}

    /**
     * Fills the before-play layer with the points star, the dictionary extra's cost, the words and
     * points, and a button that looks up their definitions. It then shows the layer, or plays at
     * once when the confirmation preference is off. The red preview badge is removed from the
     * board, since the layer shows the points. Nothing happens while the layer is attached.
     */
    private void showBeforePlayDialog() {
        if (beforePlayRoot != null && beforePlayRoot.getParent() == null) {

            shareType = SHARE_PLAY;
            shareFrom = SHARE_FROM_CONFIRM_PLAY;// before move

            ImageView starStamp = (ImageView) beforePlayRoot
                    .findViewById(R.id.img_before_points_star);

            Drawable[] starLayers = new Drawable[2];
            starLayers[0] = getResources().getDrawable(R.drawable.cucarda_puntaje);
            starLayers[1] = new ShapeDrawable(new TextShape(Integer.toString(beingPlayedPoints))) {
                {
                    Paint p = getPaint();
                    p.setTextAlign(Paint.Align.CENTER);
                    p.setTypeface(Media.getDefaultBoldTypeface());
                    p.setColor(Color.WHITE);
                    p.setStyle(Paint.Style.FILL_AND_STROKE);
                    p.setAntiAlias(true);
                }
            };

            LayerDrawable starDrawable = new LayerDrawable(starLayers);
            starStamp.setBackgroundDrawable(starDrawable);

            TextView txtCoins = (TextView) beforePlayRoot.findViewById(R.id.coins_text_view);

            ExtraInfoDTO extraInfo = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION",
                    game.getGameDTO().getExtras());

            txtCoins.setText(Integer.toString(extraInfo.getCost()));

            setLastTurnTilesState(false);

            Button beforePlay = (Button) beforePlayRoot.findViewById(R.id.btn_before_play);
            beforePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    extraValidatorLayout.clean();
                    playTurn(false);// is not facebook post
                    removeLayer();
                }
            });

            // These two calls leave the preview tiles movable and unmarked, so they can still be
            // dragged if the player cancels; the last turn's tiles get their recent mark back.
            if (beingPlayedTiles != null) {
                setTilesState(beingPlayedTiles, false, true);
            }

            if (beingPlayedTiles != null) {
                setTilesState(beingPlayedTiles, true, false);
            }

            setLastTurnTilesState(true);

            badgeView.removeView(beingPlayedRedBadge);

            TextView txtBefore = (TextView) beforePlayRoot.findViewById(R.id.txt_before_move);
            txtBefore.setText(String.format(getString(R.string.you_will_play_for), TextUtils.join(
                    "', '", beingPlayedWords).toUpperCase(), beingPlayedPoints));

            beforePlayRoot.findViewById(R.id.btn_show_definitions).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            List<String> words = new ArrayList<String>();

                            for (Word word : beingPlayedWords) {
                                words.add(word.getWord());
                            }

                            Fragment f = getChildFragmentManager().findFragmentByTag(
                                    "dictionary_dialog");
                            if (f != null) {
                                if (!f.isVisible() && !f.isAdded()) {
                                    ((DictionaryExtraDialog) f).show(
                                            getChildFragmentManager(),
                                            "dictionary_dialog");
                                }
                            } else {
                                DictionaryExtraDialog
                                        .newFragment(
                                                GameFragment.this,
                                                GameFragment.this.mApalabradosDataSource,
                                                GameFragment.this.mErrorMapper, words)
                                        .show(
                                                getChildFragmentManager(),
                                                "dictionary_dialog");
                                getChildFragmentManager().executePendingTransactions();
                            }
                        }
                    });
            // When the dictionary extra's name is NOT_AVAILABLE, the definitions button is hidden
            // and the points block is centred with 50 px of bottom padding.
            if (extraInfo.getName().equals("NOT_AVAILABLE")) {
                beforePlayRoot.findViewById(R.id.btn_show_definitions).setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                beforePlayRoot.findViewById(R.id.lytPuntos).setLayoutParams(params);
                beforePlayRoot.findViewById(R.id.lytPuntos).setPadding(0, 0, 0, 50);
            } else {
                beforePlayRoot.findViewById(R.id.btn_show_definitions).setVisibility(View.VISIBLE);
            }

            // The confirmation preference defaults to true. When it is off, the validator display
            // is cleared and the turn is played without asking.
            if (mPreferences.getBoolean(DrabenexGamesPreferences.Preference.ASK_CONFIRMATION, true)) {
                addLayer(beforePlayRoot);
                showsOverlay = true;
            } else {
                extraValidatorLayout.clean();
                playTurn(false);// is not facebook post
            }

        }
    }

    /**
     * After a turn, shows an interstitial and then game over if the game has ended, whether or not
     * an ad appeared. With the smart-ad flag the campaign ad runs instead, and game over follows
     * only if that ad fails. A new interstitial is preloaded every time.
     */
    private void showAfterPlayLayer() {
        if (showSmartAd) {
            mInterstitialHelper.showCampaignInterstitial(getActivity(),
                    new InterstitialHelper.OnCampaignInterstitialFail() {
                        public void onCampaignFailed() {
                            if (game.getStatus() == 1) {
                                showGameOverLayer();
                            }
                        }
                    });
        } else {
            boolean showed = mInterstitialHelper.showNextInterstitial(null);
            if (!showed) {
                if (game.getStatus() == 1) {
                    showGameOverLayer();
                }
            } else {
                if (game.getStatus() == 1) {
                    showGameOverLayer();
                }
            }
        }
        mInterstitialHelper.preloadNewInterstitial(getActivity());
    }

    /**
     * Joins the preview tiles' board positions with commas: tiles at 112 and 113 give "112,113",
     * and no tiles give an empty string.
     */
    private String getEncodedPlayedTilesPosition() {
        String encodedString = "";
        if (beingPlayedTiles == null) {
            encodedString = "";
        } else {
            boolean firsTime = true;
            for (Tile tile : beingPlayedTiles) {
                if (firsTime) {
                    encodedString = String.format("%d", tile.getBoardPosition());
                    firsTime = false;
                } else {
                    encodedString += String.format(",%d", tile.getBoardPosition());
                }
            }
        }

        return encodedString;
    }

    /**
     * Chooses the share image: win or lose images for finished games, pass or swap images for
     * those turn types, and otherwise a path built from the UI language, the game language, the
     * points, the played positions and the encoded board, all lower-cased.
     */
    private String getPlayImageUrl() {
        String s;
        if (game.getStatus() == 1 && game.isPlayerWin()) {
            s = getString(R.string.share_base_path) + "/" + "share_win.png";
        } else if (game.getStatus() == 1 && !game.isPlayerWin()) {
            s = getString(R.string.share_base_path) + "/" + "share_lose.png";
        } else {
            TurnDTO turn = game.getLastTurn();
            if (turn.getType() == 1) {
                s = getString(R.string.share_base_path) + "/" + "share_pass.png";
            } else if (turn.getType() == 6) {
                s = getString(R.string.share_base_path) + "/" + "share_swap.png";
            } else {
                s = "http://image.game.example/" + getLanguage().toLowerCase() + "/"
                        + game.getLanguage().toLowerCase() + "/"
                        + Integer.toString(beingPlayedPoints) + "/"
                        + getEncodedPlayedTilesPosition().toLowerCase() + "/"
                        + game.getBoard().getEncodedBoard().toLowerCase() + "/facebookSmall.png";

            }
        }
        return s;
    }

    /**
     * Maps the device locale to a supported UI language. Brazilian Portuguese gives PT-BR, and ES,
     * FR, SV, DE, IT, CA and PT pass through; anything else becomes EN, so ja_JP gives EN. The
     * code is cut to two letters before the check.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage().toUpperCase();

        if (language.equals("PT") && "BR".equalsIgnoreCase(Locale.getDefault().getCountry())) {
            language = "PT-BR";
        } else {
            language = language.substring(0, 2);

            if (language.equals("ES") || language.equals("FR") || language.equals("SV")
                    || language.equals("DE") || language.equals("IT") || language.equals("CA")
                    || language.equals("PT")) {
                //do nothing. Valid language.
            } else {
                language = "EN";
            }
        }

        return language;
    }

    /**
     * Posts the move image and message through the Facebook dialog. A toast reports success or
     * error, and the outcome is passed on to the optional listener, which playTurn uses to finish
     * the turn.
     */
    private void performFBPost(final FacebookManager.IFacebookListener onCompleteListener) {

        String imageURL = getPlayImageUrl();
        Logger.d("FacebookPost", imageURL);
        String toUserId = game.getOpponent().getFacebookId();

        generateMessageToShare();
        FacebookManager.IFacebookListener listener = new FacebookManager.IFacebookListener() {

            @Override
            public void onError(String message) {
                showToast(R.string.error_share);
                if (onCompleteListener != null) {
                    onCompleteListener.onError(message);
                }
            }

            @Override
            public void onComplete() {
                showToast(R.string.success_share);

                tagShare("facebook");

                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }

            }

            @Override
            public void onCancel() {
                if (onCompleteListener != null) {
                    onCompleteListener.onCancel();
                }

            }
        };

        mFacebookManager.postDialog(getActivity(), imageURL,
                messageToShare, getString(R.string.facebook_app), String.format(getString(R.string.check_out_move), getString(R.string.app_name)),
                "", listener);

    }

    /**
     * Once the Facebook link check succeeds, loads the last turn's words, tiles and points into
     * the preview fields so that the message and image describe that turn, then zooms out and
     * posts.
     */
    private void shareViaFacebook() {

        mFacebookActions.checkLinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {
            @Override
            public void onLinkSuccess() {
                beingPlayedWords = game.getLastTurn().getPlayedWords();
                beingPlayedTiles = game.getLastTurn().getPlayedTiles();
                beingPlayedPoints = game.evaluateLastTurn().getPoints();

                flexView.fullZoomOut();
                performFBPost(null);
            }

            @Override
            public void onLinkError() {

            }

            @Override
            public void onLinkCancelled() {

            }
        });

    }

    /**
     * Builds the share text. Finished games get a win or loss message. Passes and swaps get the
     * waiting message. Placements list the words in quotes, as 'CAT', 'DOG'; several words are
     * joined through each Word's toString. The player and opponent names swap places depending on
     * whose turn it is.
     */
    private void generateMessageToShare() {

        messageToShare = "";

        if (game.getStatus() == 1) {
            if (game.isPlayerWin()) {
                messageToShare = getWinMessage(username, game.getOpponent().getUsername(
                        getActivity()));
            } else {
                messageToShare = getLoseMessage(username, game.getOpponent().getUsername(
                        getActivity()));
            }
        } else {
            switch (game.getLastTurn().getType()) {
                case 6:
                case 1:
                    messageToShare = getPlayingMessage(game.getOpponent().getVisibleUsername());
                    break;
                case 3:

                    if (beingPlayedWords == null) {
                        beingPlayedWords = game.getBeingPlayedWords();
                    }

                    String wordsStr;
                    if (beingPlayedWords.length == 1) {
                        wordsStr = beingPlayedWords[0].getWord().toUpperCase();
                    } else {
                        wordsStr = TextUtils.join("', '", beingPlayedWords).toUpperCase();
                    }
                    wordsStr = "'" + wordsStr + "'";

                    if (!game.isPlayersTurn()) {
                        messageToShare = getPlayedMessage(username, wordsStr, beingPlayedPoints,
                                game.getOpponent().getVisibleUsername());
                    } else {
                        messageToShare = getPlayedMessage(game.getOpponent().getVisibleUsername(),
                                wordsStr, beingPlayedPoints, username);
                    }
                    break;
            }
        }
    }

    /**
     * The points in the message come from beingPlayedPoints.
     */
    private String getPlayedMessage(String player, String wordsStr, int points, String opponentName) {
        return String.format(getString(R.string.played_for_points_against), player, wordsStr,
                beingPlayedPoints, opponentName);
    }

    private String getPlayingMessage(String opponentName) {
        return String.format(getString(R.string.share_your_pass_swap), game.getOpponent()
                .getUsername(getActivity()));
    }

    private String getWinMessage(String username, String opponentName) {
        return String.format(getString(R.string.share_your_victory), username, game.getOpponent()
                .getUsername(getActivity()), game.getUserPoints(), game.getOpponentPoints());
    }

    private String getLoseMessage(String username, String opponentName) {
        return String.format(getString(R.string.share_your_defeat), username, game.getOpponent()
                .getUsername(getActivity()), game.getUserPoints(), game.getOpponentPoints());
    }

    private void tagRecall() {
        MoveActionEvent event = new MoveActionEvent();
        event.setAction("call");
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagShuffle() {
        MoveActionEvent event = new MoveActionEvent();
        event.setAction("shuffle");
        mAnalyticsLogger.tagEvent(event);
    }

    /**
     * Logs coins earned at game end, with the type ("win" or "bonus") and the amount as text.
     */
    private void tagRewards(String type, int amount) {
        WonCoinsEvent event = new WonCoinsEvent();
        event.setType(type);
        event.setAmount(Integer.toString(amount));
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagTutorial(String id) {
        SimpleEvent event = new SimpleEvent(id);
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagTutorial(String id, String from) {
        SimpleFromEvent event = new SimpleFromEvent(id);
        event.setFrom(from);
        mAnalyticsLogger.tagEvent(event);
    }

    /**
     * Logs an extras action, with the extra name and whether the game is fast or normal.
     */
    private void tagExtraClicked(final String eventId, final String extra) {
        BuyPowerUpEvent event = new BuyPowerUpEvent(eventId);
        event.setPowerUpType(extra);
        event.setGame(game.isFastGame() ? "fast" : "normal");
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagConfirmExtraBuy(String extra, String type) {
        ConfirmBuyExtraEvent event = new ConfirmBuyExtraEvent();
        event.setPowerUpType(extra);
        event.setType(type);
        event.setGame(game.isFastGame() ? "fast" : "normal");
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagTurnPlayed(String type) {
        tagTurnPlayed(type, -1);
    }

    /**
     * Fast games log under a separate event id. The tile count is attached only when it is above
     * zero, so the one-argument overload's -1 leaves it out.
     */
    private void tagTurnPlayed(String type, int tileAmount) {
        TurnPlayedEvent event = new TurnPlayedEvent(
                game.isFastGame() ? "event_id_fast" : "turn_played");
        event.setType(type);
        if (tileAmount > 0) {
            event.setTileAmount(tileAmount);
        }
        mAnalyticsLogger.tagEvent(event);
    }

    /**
     * Logs the end reason and the turn count, and measures the elapsed time from the game's
     * creation date.
     */
    private void tagEndGame(String reason, int turnsPlayed) {
        UserEndedGameEvent event = new UserEndedGameEvent(
                game.getGameDTO().getType().equals("FAST") ? UserEndedGameEvent.EVENT_ID_FAST
                        : UserEndedGameEvent.EVENT_ID);
        event.setReason(reason);
        event.setTurnsPlayed(turnsPlayed);
        Date createdDate = DateUtils.toDate(game.getDateCreated(), Locale.US);
        event.setTimeElapsed(createdDate);
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagShare(String network) {
        String eventId;
        // Only SHARE_GAME maps to "share_game"; every other value counts as a play share.
        switch (shareType) {
            case SHARE_GAME:
                eventId = "share_game";
                break;
            default:
                eventId = "share_play";
                break;
        }
        String from;
        // Other values, such as SHARE_FROM_DASHBOARD, are reported as "dashboard".
        switch (shareFrom) {
            case SHARE_FROM_BUTTON:
                from = "share_btn";
                break;
            case SHARE_FROM_AFTER_PLAY:
                from = "after_play";
                break;
            case SHARE_FROM_CONFIRM_PLAY:
                from = "confirm_play";
                break;
            default:
                from = "dashboard";
                break;
        }
        ShareEvent event = new ShareEvent(eventId);
        event.setNetwork(network);
        event.setFrom(from);
        mAnalyticsLogger.tagEvent(event);
    }

    public void showToast(int resId) {
        Utils.showShortToast(getApplicationContext(), resId);
    }

    /**
     * Handles push data only when its data.U id matches this game's opponent. NEW_MESSAGE plays a
     * sound and raises the chat count by one; any other type reloads the game. Returns true when
     * the notification concerned this opponent.
     */
    @Override
    public boolean onNewNotification(Bundle bundle) {
        boolean result = false;

        if (game != null && game.getOpponent() != null
                && bundle.containsKey("data.U")
                && Long.parseLong(bundle.getString("data.U")) == game
                        .getOpponent().getId()) {
            if (bundle.getString("data.TYPE").equals(
                    "NEW_MESSAGE")) {
                Media.getSoundPlayer().playMessageReceived();

                int alerts;
                if (game == null) {
                    alerts = 1;
                } else {
                    alerts = game.getMessageAlerts() + 1;
                    game.setMessageAlerts(alerts);
                }
                setChatNotifications(alerts);
            } else {
                requestGame();
            }
            result = true;
        }

        return result;
    }

    /**
     * The rematch dialog created a new game: the current layer closes and the new game is shown.
     */
    @Override
    public void onSuccess(Game game) {
        removeLayer();
        onGameLoaded(game);
    }

    @Override
    public void onFail() {
        // Do nothing right now
    }

    /**
     * With a blank waiting for a letter and no overlay, the blank is cleared and flown back to the
     * first free rack square, and tilesOnBoard is recomputed. Any overlay, the swap bar and the
     * extras tutorial then close.
     */
    public void onBackPressed() {
        if (wildCard != null && currentLayer == null) {
            wildCard.getTile().setLetter(null);
            hideWildcardSelector();
            placingWildcard = false;
            if (saveMoveTiles.contains(wildCard.getTile())) {
                saveMoveTiles.remove(wildCard.getTile());
                wildCard.getTile().setBoardPosition(-1);
            }
            int[] squares = rackView.getFreeSquarePositions(1);
            translateView.removeAllViews();
            translateTile(wildCard, boardView, rackView, squares[0]);
            // The board counts as holding tiles only while moving tiles remain on it.
            if (boardView.hasMovingTiles()) {
                tilesOnBoard = true;
            } else {
                tilesOnBoard = false;
            }
            wildCard = null;
            updateInterface();
        }
        removeLayer();
        closeSwapView();
        removeTutorialExtras();
        isSwapViewOpen = false;
    }

    /**
     * Replays a turn's words one by one. The background thread waits between words and publishes
     * each; the UI thread shows each as a partial badge with a growing offset; the last step plays
     * the full-score animation. The first wait is skipped and sets a 500 ms delay for the rest, so
     * three words are published at 0, 500 and 1000 ms and the task ends at 1500 ms.
     */
    private class AnimatePlayTask
            extends AsyncTask<TurnDTO, Word, Void> {
        private TurnDTO _turn;
        private Word _primaryWord;
        private int _delay;
        private int _count;
        private boolean _multiple;
        private void sleep() {
            if (_delay > 0) {
                try {
                    synchronized (this) {
                        wait(_delay);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                _delay = 500;
            }

        }
        @Override
        protected Void doInBackground(TurnDTO... params) {
            _turn = params[0];
            Word[] list = _turn.getPlayedWords();
            if (list != null) {
                _multiple = (list != null && list.length > 1);
                for (Word res: list) {
                    sleep();
                    publishProgress(res);
                }
                sleep();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Word... values) {
            // The primary word is kept for positioning the final total badge.
            if (values[0].isPrimary()) {
                _primaryWord = values[0];
            }
            ++_count;
            // Each word's badge starts 375 ms later than the one before: the second word waits 750
            // ms.
            animatePartialWord(values[0], _count * DURATION_INITIAL_WAIT, _multiple);
        }

        @Override
        protected void onCancelled() {
            if (shakeAnimation != null) {
                shakeAnimation.cancel();
            }
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            _delay = 0;
            _count = 0;
            _multiple = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            animatePlayedTiles(!_multiple, _primaryWord, _turn.getPlayedTiles(), _turn.getPoints());
        }
    }

    /**
     * Shown when a load returns no game: accepting finishes the activity and cancelling starts a
     * reload. The fragment is kept in a static field set by newFragment and cleared in onDestroy,
     * so after destruction the callbacks do nothing.
     */
    public static class RetryDialogFragment
            extends AcceptCancelDialogFragment
            implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

        private static GameFragment gameFragment;

        public static RetryDialogFragment newFragment(final GameFragment gameFragment) {
            // store gameFragment
            RetryDialogFragment.gameFragment = gameFragment;

            // create fragment
            RetryDialogFragment fragment = new RetryDialogFragment();

            // set arguments
            fragment.setArguments(getBundle(null,
                                            gameFragment.getString(R.string.dialog_retry),
                                            gameFragment.getString(R.string.exit),
                                            gameFragment.getString(R.string.retry),
                                            null));
            return fragment;
        }

        public RetryDialogFragment() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            gameFragment = null;
            super.onDestroy();
        }

        @Override
        public void onAccept(Bundle info) {
            if (gameFragment != null) {
                gameFragment.getActivity().finish();
            }
        }

        @Override
        public void onCancel(Bundle info) {
            if (gameFragment != null) {
                // retry loading the game
                gameFragment.new RetryLoadingGameTask().execute();
            }
        }
    }

    /**
     * Yes/no dialog whose accept action runs the listener passed to newFragment. listenerOwner
     * makes onDestroy clear that static listener only when this dialog set it, so destroying an
     * older dialog leaves a newer dialog's listener in place.
     */
    public static class ActionDialogFragment
            extends AcceptCancelDialogFragment
            implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

        private static IDialogOnAcceptCancelListener dialogListener;
        private static ActionDialogFragment listenerOwner;

        public static ActionDialogFragment newFragment(final GameFragment gameFragment, final IDialogOnAcceptCancelListener listener, int titleResId) {
            // create fragment
            ActionDialogFragment fragment = new ActionDialogFragment();

            // set arguments
            fragment.setArguments(getBundle(gameFragment.getString(titleResId),
                                            gameFragment.getString(R.string.yes),
                                            gameFragment.getString(R.string.no)));

            // store inner listener
            dialogListener = listener;
            listenerOwner = fragment;

            return fragment;
        }

        public ActionDialogFragment() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            if (listenerOwner == this) {
                listenerOwner = null;
                dialogListener = null;
            }
            super.onDestroy();
        }

        @Override
        public void onAccept(Bundle info) {
            if (dialogListener != null) {
                dialogListener.onAccept(info);
            }
        }

        @Override
        public void onCancel(Bundle bundle) {
            // nothing to do
        }
    }

    /**
     * Dictionary dialog fed with the data source, error mapper, host fragment, words and game.
     * When words are given they are looked up at once; otherwise the search box shows. Tapping a
     * list item, or pressing Enter with text, looks up that single trimmed word.
     */
    public static class DictionaryExtraDialog
            extends ExtraDictionaryDialogFragment {

        private static GameFragment gameFragment;

        public static DictionaryExtraDialog newFragment(
                final GameFragment fragment,
                final ApalabradosDataSource dataSource,
                final ErrorMapper errorMapper,
                final List<String> words) {

            DictionaryExtraDialog df = new DictionaryExtraDialog();
            df.mDataSource = dataSource;
            df.mErrorMapper = errorMapper;
            df.gameFragment = fragment;
            DictionaryExtraDialog.words = words;
            game = df.gameFragment.game;

            // set arguments
            ExtraInfoDTO extra = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", fragment.game.getGameDTO().getExtras());
            df.setArguments(getBundle(extra));
            return df;
        }

        public DictionaryExtraDialog() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long itemId) {
                    DictionaryItem item = (DictionaryItem) adapter.getItemAtPosition(position);
                    search(item.getText());
                }
            });
            search.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    boolean result = false;
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (keyEvent.getAction() == KeyEvent.ACTION_UP)
                    ) {
                        if ((search.getText() != null)
                            && (search.getText().toString().length() > 0)
                        ) {
                            search(search.getText().toString());
                        }
                        result = true;
                    }
                    return result;
                }
            });
            if ((words!=null) && (words.size() > 0)) {
                requestDictionaryExtra(words);
            } else {
                llWordSearch.setVisibility(View.VISIBLE);
            }
            return v;
        }

        private void search(final String word) {

            List<String> words = new ArrayList<String>();
            words.add(word.trim());
            requestDictionaryExtra(words);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Request to use dictionary extra.
         */
        public void requestDictionaryExtra(final List<String> words) {
            String loadingText = gameFragment.getResources().getString(R.string.loading);
            new AuthDialogErrorManagedAsyncTask<GameFragment, ExtraDefinitionDTO>(loadingText) {

                @Override
                public ExtraDefinitionDTO doInBackground() throws Exception {
                    return mDataSource.getExtraDefinition(gameFragment.userId, gameFragment.gameId, words);
                }

                @Override
                protected void onException(GameFragment host, Exception exception) {
                    setShowError(false);
                    DictionaryExtraDialog.this.showWordListView();
                    if (exception instanceof ApalabradosException) {
                        int error = ((ApalabradosException)exception).getCode();
                        switch (error) {
                            case ApiErrorCodes.ERROR_EXTRA_NOT_ENOUGH_COINS:
                                host.showMiniShopPopup(MarketEvent.EXTRA_DICTIONARY);
                                if ((words!=null) && (words.size() > 0)) {
                                    DictionaryExtraDialog.this.dismiss();
                                }
                                break;
                            case ApiErrorCodes.ERROR_EXTRA_WORD_NOT_FOUND: {
                                AcceptDialogFragment dialogFragment = AcceptDialogFragment.newFragment(
                                        host.getString(R.string.extra_dictionary_error_01),
                                        host.getString(R.string.extra_dictionary_error_02),
                                        host.getString(R.string.find_word),
                                        null);
                                dialogFragment.show(host.getChildFragmentManager(), "word_not_found");
                            }
                            default:
                                // not handled...
                                break;
                        }
                    }
                    super.onException(host, exception);
                }
                @SuppressLint("SetJavaScriptEnabled")
                @Override
                protected void onPostExecute(GameFragment host, ExtraDefinitionDTO result) {
                    String html = result.getHtmlContent();
                    if ((html != null) && (html.length() > 0)) {
                        ExtraInfoDTO extra = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", host.game.getGameDTO().getExtras());
                        int coins = host.game.getCoins() - extra.getCost();

                        // update coins
                        host.mPreferences.putLong("COINS", coins);
                        host.game.setCoins(coins);
                        host.extrasView.setCoins(coins);

                        // Show definition
                        WebView wv = (WebView)DictionaryExtraDialog.this.rootView.findViewById(R.id.web_view);
                        llWordSearch.setVisibility(View.INVISIBLE);
                        rlDefinition.setVisibility(View.VISIBLE);

                        WebSettings webSettings = wv.getSettings();
                        // The definition page is loaded as UTF-8 HTML with JavaScript and images
                        // on and zoom off.
                        webSettings.setDefaultTextEncodingName("utf-8");
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setLoadsImagesAutomatically(true);
                        webSettings.setSupportZoom(false);

                        wv.clearView();
                        wv.loadDataWithBaseURL(null, result.getHtmlContent(), "text/html", "utf-8", "");

                        host.tagExtraClicked("pu_used", "diccionario");
                    } else {
                        DictionaryExtraDialog.this.showWordListView();
                    }
                    super.onPostExecute(host, result);
                }

            }.execute(gameFragment);
        }
    }

    /**
     * Validator offer. The first-time version shows don't-ask-again, no and enable; later ones
     * show cancel and accept. The first button opts out for good and ends the free offer. The
     * second declines and ends the free offer. The third enables the validator for free, recording
     * this game's id, or buys it.
     */
    public static class ValidateExtraDialog
            extends ExtrasDialogFragment
            implements ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

        private static GameFragment gameFragment;

        private static OfferBuyExtraEvent event;

        public static ValidateExtraDialog newFragment(final GameFragment fragment, boolean firstTime) {
            // store gameFragment
            gameFragment = fragment;

            // create fragment
            ValidateExtraDialog df = new ValidateExtraDialog();

            // set arguments
            df.setArguments(getBundle(gameFragment.getString(R.string.extra_validate_txt_01),
                              gameFragment.getString(R.string.extra_validate_txt_02),
                              gameFragment.getString(R.string.extra_validate_txt_03),
                              firstTime ? gameFragment.getString(R.string.dont_ask_again) : null,
                              firstTime ? gameFragment.getString(R.string.no) : gameFragment.getString(R.string.cancel),
                              firstTime ? gameFragment.getString(R.string.enable) : gameFragment.getString(R.string.accept),
                              ExtraInfoDTO.getExtraByKey("VALIDATOR", fragment.game.getGameDTO().getExtras()),
                              R.drawable.extra_validate,
                              R.layout.extras_three_button_dialog,
                              null));

            // The analytics event is static and is rebuilt each time a dialog is created, with the
            // game mode already set; the buttons add the choice.
            event = new OfferBuyExtraEvent();
            event.setGame(fragment.game.isFastGame() ? "fast" : "normal");

            return df;
        }

        public ValidateExtraDialog() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            gameFragment = null;
            super.onDestroy();
        }

        @Override
        public void onFirstButtonClick(Bundle info) {
            if (gameFragment != null) {
                gameFragment.mPreferences.putBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, false);
                gameFragment.mPreferences.putBoolean(FREE_VALIDATOR_EXTRA, false);
                event.setType("don't show");
                gameFragment.mAnalyticsLogger.tagEvent(event);
            }
        }

        @Override
        public void onSecondButtonClick(Bundle bundle) {
            if (gameFragment != null) {
                gameFragment.mPreferences.putBoolean(FREE_VALIDATOR_EXTRA, false);
                gameFragment.tagConfirmExtraBuy("validador", "no");
                event.setType("no");
                gameFragment.mAnalyticsLogger.tagEvent(event);
            }
        }

        @Override
        public void onThirdButtonClick(Bundle info) {
            if (gameFragment != null) {
                // The free flag is read before it is cleared below, so only the first acceptance
                // is free and later ones go through requestValidatorExtra.
                boolean freeValidatorExtra = gameFragment.mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true);

                if (!gameFragment.extraValidator.isEnabled()){
                    if(freeValidatorExtra){
                        gameFragment.extraValidator.setEnabled(true);
                        gameFragment.extraValidator.validate();
                        gameFragment.extrasView.activateValidator();
                        gameFragment.mPreferences.putLong(ACTIVATE_VALIDATOR_FOR_GAME_ID, gameFragment.game.getId());
                    }else{
                        gameFragment.requestValidatorExtra();
                    }
                }
                gameFragment.tagConfirmExtraBuy("validador", "yes");
                gameFragment.mPreferences.putBoolean(FREE_VALIDATOR_EXTRA, false);
                event.setType("yes");
                gameFragment.mAnalyticsLogger.tagEvent(event);

                dismiss();
            }
        }

    }

    /**
     * Rating prompt. The first button opens the store page and disables future prompts, the second
     * only disables them, and the third calls notifyPrompt without disabling.
     */
    public static class RateAppDialogFragment
            extends ThreeVerticalButtonsDialogFragment
            implements ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

        private static GameFragment gameFragment;

        public static RateAppDialogFragment newFragment(final GameFragment fragment) {
            RateAppDialogFragment df = new RateAppDialogFragment();
            gameFragment = fragment;

            // set arguments
            df.setArguments(getBundle(null,
                    String.format(gameFragment.getString(R.string.please_rate), gameFragment.getString(R.string.app_name)),
                    gameFragment.getString(R.string.rate_2),
                    gameFragment.getString(R.string.no_dont_like_game),
                    gameFragment.getString(R.string.later),
                    null));
            return df;
        }

        public RateAppDialogFragment() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            gameFragment = null;
            super.onDestroy();
        }

        @Override
        public void onFirstButtonClick(Bundle info) {
            IApplicationMarket market = (IApplicationMarket)getActivity().getApplication();
            Uri uri = Uri.parse(market.getMarketURL());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            UsageLogger.disable();
        }

        @Override
        public void onSecondButtonClick(Bundle bundle) {
            UsageLogger.disable();
        }

        @Override
        public void onThirdButtonClick(Bundle info) {
            UsageLogger.notifyPrompt();
        }

    }

    /**
     * Stock pile offer. Accepting logs the choice, closes the dialog and buys the extra;
     * cancelling only logs.
     */
    public static class StockPileExtraDialog
            extends ExtrasDialogFragment
            implements ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

        private static GameFragment gameFragment;

        public static StockPileExtraDialog newFragment(final GameFragment fragment) {
            // store gameFragment
            gameFragment = fragment;

            // create fragment
            StockPileExtraDialog df = new StockPileExtraDialog();

            // set arguments
            df.setArguments(getBundle(gameFragment.getString(R.string.extra_letters_txt_01),
                                      gameFragment.getString(R.string.extra_letters_txt_02),
                                      gameFragment.getString(R.string.extra_letters_txt_03),
                                      null,
                                      gameFragment.getString(R.string.cancel),
                                      gameFragment.getString(R.string.accept),
                                      ExtraInfoDTO.getExtraByKey(Extras.STOCK_PILE.name(), fragment.game.getGameDTO().getExtras()),
                                      R.drawable.extra_stockpile,
                                      R.layout.extras_three_button_dialog,
                                      null));

            return df;
        }

        public StockPileExtraDialog() {
            // set target fragment
            setTargetFragment(this, 0);
        }

        @Override
        public void onDestroy() {
            gameFragment = null;
            super.onDestroy();
        }

        @Override
        public void onFirstButtonClick(Bundle info) {
            //do nothing
        }

        @Override
        public void onSecondButtonClick(Bundle bundle) {
            if (gameFragment != null) {
                gameFragment.tagConfirmExtraBuy("letras", "no");
            }
        }

        @Override
        public void onThirdButtonClick(Bundle info) {
            if (gameFragment != null) {
                gameFragment.tagConfirmExtraBuy("letras", "yes");
                dismiss();
                gameFragment.requestStockPileExtra();
            }
        }
    }
}
