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

/**
 * Game screen. Shows the board, rack, play bar and extras for a single game, and reacts to
 * notifications, shop purchases, the header timer and the new-game dialog.
 */
@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements View.OnTouchListener,
		INotificationListener, ExtrasBar.IExtrasListener, MiniShopDialogFragment.IShopListener,
		GameHeaderTimerView.GameHeaderTimerListener, MiniNewGameDialog.IMiniNewGameCallback {

	/**
	 * Extras a player can buy. Also records which extra to resume once a purchase succeeds.
	 */
	public enum Extras {
		VALIDATOR, WORD_DEFINITION, STOCK_PILE;
	}

	/**
	 * Navigation requests sent to the host activity.
	 */
	public interface Callbacks {
		void goToChat(long gameId, String oppName);

		void goToProfile(long userId);

		void goToSettings();
	}

	private static final String DICTIONARY_DIALOG_TAG = "dictionary_dialog";
	private static final int DURATION_BADGE = 1500;
	private static final int DURATION_FADE = 255;
	private static final int DURATION_INITIAL_WAIT = 375;
	private static final int DURATION_RECALL = 400;

	private static final int DURATION_STAY = 100;
	public static final int FULL_RACK_POINTS = 40;
    private static final String GET_DICTIONARY_DIALOG_TAG = "get_dictionary_dialog";
    private static final String GET_STOCKPILE_DIALOG_TAG = "get_stock_pile_dialog";
    private static final String GET_VALIDATOR_DIALOG_TAG = "get_validator_dialog";

	private static final String IMAGE_URL_BASE = "http://images.wordgame.example/";

	private static final String IMAGE_URL_FB_FILE = "facebookSmall.png";

	private static final String IMAGE_URL_LOSE = "/share_lose.png";

	private static final String IMAGE_URL_PASS = "/share_pass.png";

	private static final String IMAGE_URL_SWAP = "/share_swap.png";

    private static final String IMAGE_URL_WIN = "/share_win.png";

	public static final String LOADING_TAG = "loading_dialog";

	private static final int SHAKE_DELAY = 200;
	private static final int SHARE_FROM_AFTER_PLAY = 1;

	private static final int SHARE_FROM_BUTTON = 0;
	private static final int SHARE_FROM_CONFIRM_PLAY = 2;

	private static final int SHARE_FROM_DASHBOARD = 3;
	private static final int SHARE_GAME = 0;
	private static final int SHARE_PLAY = 1;
    private static final String STOCKPILE_DIALOG_TAG = "stock_pile_dialog";

	public static String SHOW_VALIDATE_DIALOG_ON_LOAD = "validate_dialog_onload";
	public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
	public static String SHOW_EXTRAS_TUTORIAL = "show_extras_tutorial";
	public static String SHOW_TRY_EXTRAS_TUTORIAL = "show_try_extras_tutorial";

	public static String ACTIVATE_VALIDATOR_FOR_GAME_ID = "activate_validaotr_for_game_id";

	private static String SHOP_DIALOG = "shop_dialog";

	/**
	 * Builds the fragment from an id alone. The game model is then not created in initialize.
	 */
	public static Fragment getNewFragment(long gameId, boolean showReject,boolean isRematchGame) {

		return GameFragment_.builder().gameId(gameId).showReject(showReject).rematchGame(isRematchGame).build();
	}

	/**
	 * The id is taken from the DTO, so gameId and gameDTO always describe the same game.
	 */
	public static Fragment getNewFragment(GameDTO gameDTO, boolean showReject,boolean isRematchGame) {

		return GameFragment_.builder().gameDTO(gameDTO).gameId(gameDTO.getId()).showReject(showReject)
				.rematchGame(isRematchGame).build();
	}

	private AsyncTask<TurnDTO, Word, Void> animatePlayTask;

	private Bitmap backgroundBoard;

	@ViewById(resName = "badge")
	protected BadgeLayout badgeView;
	private View beforePlayRoot;

	private BadgeLayout.LayoutParams beingPlayedLayoutParams;
	private int beingPlayedPoints;

	private View beingPlayedRedBadge;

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
	private View currentLayer;

	private View currentTutorialLayer;

	private DisplayMetrics dm;
	@ViewById(resName = "drag")
	protected ViewGroup dragView;

	private ExtraStockPile extraStockPile;

	private ExtraValidator extraValidator;

	@ViewById(resName = "validator_layout")
	protected ExtraValidatorLayout extraValidatorLayout;

	@ViewById(resName = "img_triangle_extra")
	protected ImageView extrasArrow;

	@ViewById(resName = "extras")
	protected ExtrasBar extrasView;

	private boolean fireAfterPlayTask;
	@ViewById(resName = "flag")
	protected View flag;

	@ViewById(resName = "flex")
	protected FlexLayout flexView;

	private Game game;
	@FragmentArg
	protected GameDTO gameDTO;

	@FragmentArg
	protected long gameId;

	@ViewById(resName = "fast_timer_view")
	protected GameHeaderTimerView headerTimerView;

	@ViewById(resName = "img_bloomed_chat")
	protected ImageView imgBloomedChat;

	private BitmapDrawable imgChatBloomedDrawable;

	private ImageView imgMore;

	private boolean isLoadingGame;

	private boolean isSwapViewOpen;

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
	private Animation.AnimationListener onExtrasButtonListener;

	@ViewById(resName = "opponent_box")
	protected RelativeLayout opponentBox;

	private boolean placingWildcard;
	@ViewById(resName = "playbar")
	protected ViewGroup playBar;
	@ViewById(resName = "player_box")
	protected RelativeLayout playerBox;
	private boolean playsound;

	private boolean processingPlayOrder;
	@ViewById(resName = "rack")
	protected BoardTilesLayout rackView;

	@ViewById(resName = "root")
	protected ViewGroup rootView;

	private RotateAnimation rotateExtraAnimation;

	private List<Tile> saveMoveTiles;

	private Animation shakeAnimation;
	private int shareFrom;

	private int shareType;
	@FragmentArg
	protected boolean showReject;
	private boolean showSmartAd;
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

	private int tileSize;

	private boolean tilesOnBoard;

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

	private Extras wasBuyingExtra;

	private TileView wildCard;

	@ViewById(resName = "wildcard_selector")
	protected ViewGroup wildcardSelectorView;

	private WordValidator wordValidator;

	private int heightStarSquare = 0;
	private int widthStarSquare = 0;
	private boolean reorderIsDone = false;
	private boolean isReloading = false;
	private boolean isActivityActive = false;
	
	private boolean testLanguage = false;
	
	IAdsInterstitialManager.IInterstitialShowListener showInterstitialListener = new IAdsInterstitialManager.IInterstitialShowListener() {

		@Override
		public void onFailed() {

			// The game-over layer is shown on a failed interstitial only when the game status is
			// 1.
			if (game.getStatus() == 1) {
				showGameOverLayer();
			}

		}
	};
	private final int NORMAL_VIEW_TAG = 0;
	private final int HIDING_VIEW_TAG = 1;
	/**
	 * Billing results for purchases started from this screen. Only success has any effect.
	 */
	private IBillingListener billingListener = new IBillingListener() {
		
		@Override
		public void onPurchaseSucceded (String productId) {

			ProductDTO product = mShopManager.getProduct(productId);

			// A coin count of -1 is left untouched. Otherwise the bought coins are added to the
			// bar, and the game model is set to the same total so the two stay equal.
			if (extrasView.getCoins() != -1 && product != null) {
				extrasView.setCoins(extrasView.getCoins() + product.getCoins());
				game.setCoins(extrasView.getCoins());
			}

			// Resumes the extra whose purchase started this buy. wasBuyingExtra is cleared
			// afterwards so a later purchase does not reopen it.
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

	/**
	 * No-op callbacks, used when no host callbacks are attached.
	 */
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
	 * Runs once the views are injected. Wires the tutorials, layers, sensors, the star square and
	 * the play bar buttons.
	 */
	@TargetApi(16)
	@AfterViews
	protected void initialize() {
		setHasOptionsMenu(true);
		
		// Deferred with post so the board background is built on a later UI-thread pass, after the
		// board layout has been laid out and has a size.
		boardlayout.post(new Runnable() {

			@Override
			public void run() {

				createBoardBackground();
			}
		});

		// game stays null when the fragment was built from an id only. Every use of game after
		// this must handle null, as the profile listener does.
		game = null;
		if (gameDTO != null) {
			game = new Game(gameDTO);

		}

		userId = mCredentialsManager.getUserId();
		
		
		// Reset on every view creation. Only the debug flag listener below toggles it.
		testLanguage = false;

		dm = new DisplayMetrics();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		// Tile size is one sixth of the screen width, e.g. 720 px wide gives 120 px tiles. The
		// star inset and other sizing derive from this.
		tileSize = dm.widthPixels / 6;

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		saveMoveTiles = new ArrayList<Tile>();

		// Inflated with no parent, so these layers are detached until added. Root layout params
		// from the XML are not applied at this point.
		tutorialExtras = (ViewGroup) inflater.inflate(R.layout.tutorial_extras, null);
		tutorialTryExtras = (ViewGroup) inflater.inflate(R.layout.tutorial_try_extras, null);

		((PlayBarButton) tutorialTryExtras.findViewById(R.id.btn_more)).enable();

		((TextView) tutorialTryExtras.findViewById(R.id.tutorial_text_dictionary)).setText(getString(R.string.extra_dictionary).toUpperCase(Locale.US));
		((TextView) tutorialTryExtras.findViewById(R.id.tutorial_text_stockpile)).setText(getString(R.string.extra_letters).toUpperCase(Locale.US));
		((TextView) tutorialTryExtras.findViewById(R.id.tutorial_text_validate)).setText(getString(R.string.extra_validate).toUpperCase(Locale.US));

		// A tap anywhere on the try-extras tutorial counts as a skip. It removes the layer,
		// refreshes the interface and then offers the validate dialog.
		tutorialTryExtras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tagTutorial("tutorial_skip");
				removeLayer();
				updateInterface();

				showValidateFirstTimeDialog();

			}
		});

		// The tutorial's own copy of the more button opens the extras bar and closes the tutorial.
		tutorialTryExtras.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toggleExtrasBar(false);
				removeLayer();

			}
		});

		beforePlayRoot = inflater.inflate(R.layout.before_play, null);
		// Tapping outside the before-play layer dismisses it, the same as the cancel button does.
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

		onExtrasButtonListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Posted rather than run inside onAnimationEnd, so the visibility flip happens
				// after the animation callback has returned. clearAnimation comes first so the
				// finished animation cannot redraw over the new state. Only the branch that shows
				// the bar hides the rack.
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

		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

			public void onShake() {

				// A shake shuffles only when the shuffle button exists, is clickable and is
				// visible. Shaking is therefore never allowed while tapping shuffle is not.
				if (btnShuffle != null && btnShuffle.isClickable() && btnShuffle.getVisibility() == View.VISIBLE) {
					fireShuffle();
				}
			}
		});

		starTurn = new View(getActivity());
		starTurn.setBackgroundResource(R.drawable.icono_tablero_estrella);
		ShapeDrawable frontTriangle = new ShapeDrawable(new StarShape(5));
		frontTriangle.getPaint().setColor(Color.WHITE);
		frontTriangle.getPaint().setStyle(Paint.Style.FILL);
		frontTriangle.getPaint().setAntiAlias(true);

		// Layer 0 is the square's existing background and layer 1 is the white star drawn on top
		// of it. This must run before the background is replaced below.
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { starSquare.getBackground(), frontTriangle });
		// Inset is 6% of a tile on every side, e.g. 120 px tiles give round(7.2) = 7 px. The star
		// then sits inside the square's own background.
		int temp = (int) Math.round(tileSize * 0.06F);
		layerDrawable.setLayerInset(1, temp, temp, temp, temp);
		// Layer ids are set equal to their indexes, so the background is id 0 and the star is id
		// 1.
		layerDrawable.setId(0, 0);
		layerDrawable.setId(1, 1);
		starSquare.setBackgroundDrawable(layerDrawable);

		// Added with a 0x0 size, so starTurn is part of the play bar without taking up room.
		playBar.addView(starTurn, new ViewGroup.LayoutParams(0, 0));

		flexView.setDrawingCacheEnabled(true);

		rackView.setDrawingCacheEnabled(true);

		imgMore = btnMore.getImage();

		// The instance initializer configures the paint once, when the arrow drawable is created.
		// The arrow stays hidden until the extras bar needs it.
		extrasArrow.setBackgroundDrawable(new ShapeDrawable(new DownTriangleShape()) {
			{
				Paint paint = getPaint();
				paint.setColor(getResources().getColor(R.color.extras_bar_blue));
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
			}
		});

		extrasArrow.setVisibility(View.INVISIBLE);

		// Moved to the end of the root's children so the play bar draws above the board and the
		// other layers.
		playBar.bringToFront();

		btnRecall.enable();
		btnShuffle.enable();
		// When rejecting is offered, the reject button takes the resign button's place.
		if (showReject) {
			btnResign.setVisibility(View.GONE);
			btnReject.setVisibility(View.VISIBLE);
			btnReject.enable();
		}
		if (btnSettings != null) {
			btnSettings.enable();
		}

		View.OnClickListener goToProfile = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (game != null) {
					// Both the opponent and player boxes open the opponent's profile. An opponent
					// id of 0 opens nothing.
					if (game.getOpponent().getId() != 0) {
						mCallbacks.goToProfile(game.getOpponent().getId());
					}
				}
			}
		};

		opponentBox.setOnClickListener(goToProfile);
		playerBox.setOnClickListener(goToProfile);
		
		// Debug builds only. Tapping the flag switches testLanguage and shows which mode is
		// active.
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
}
