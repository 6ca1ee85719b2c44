package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.drabenex.apalabrados.APIHelper;
import com.drabenex.apalabrados.ApalabradosApplication;
import com.drabenex.apalabrados.BitmapBoardManager;
import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.dialog.SkinExpiredDialogFragment;
import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.domain.video_reward.VideoReward;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.model.WordValidator;
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.game.animation.listener.EndAnimationListener;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.Duration;
import com.drabenex.apalabrados.ui.game.enums.Extras;
import com.drabenex.apalabrados.ui.game.enums.ShareType;
import com.drabenex.apalabrados.ui.game.enums.SharingFrom;
import com.drabenex.apalabrados.ui.game.eventstag.AnalyticsTagger;
import com.drabenex.apalabrados.ui.game.tasks.AnimatePlayTask;
import com.drabenex.apalabrados.views.AdGameStatusView;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardImageView;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.DownTriangleShape;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.ShakeEventListener;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements View.OnTouchListener, ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener, GameHeaderTimerView.GameHeaderTimerListener,
        ChatManager.IChatEventCallback, INotificationListener {

    public static String GAME_DTO_CONSUMED = "gameDTOConsumed";
    public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
    public static String SHOW_EXTRAS_TUTORIAL = "show_extras_tutorial";
    public static String SHOW_TRY_EXTRAS_TUTORIAL = "show_try_extras_tutorial";
    public static String SHOW_VALIDATE_DIALOG_ON_LOAD = "validate_dialog_onload.2";
    public static String ACTIVATE_VALIDATOR_FOR_GAME_ID = "activate_validaotr_for_game_id";
    private static String SHOP_DIALOG = "shop_dialog";
    private final int NORMAL_VIEW_TAG = 0;
    private final int HIDING_VIEW_TAG = 1;
    public AnalyticsTagger tagger;
    SharedPreferences videoValidatorShared;
    protected ExtraValidatorLayout extraValidatorLayout;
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
    protected ViewGroup rootView;
    protected BoardImageView boardImageView;
    protected FlexLayout flexView;
    protected BoardTilesLayout boardView;
    protected BoardTilesLayout rackView;
    protected ViewGroup dragView;
    protected ExtrasBar extrasView;
    protected ViewGroup wildcardSelectorView;
    protected TextView txtPlayerName;
    protected TextView txtOpponentName;
    protected TextView txtPlayerPoints;
    protected TextView txtOpponentPoints;
    protected TextView txtRemainingTiles;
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
    protected BoardTilesLayout swapRackView;
    protected AdGameStatusView statusView;
    protected ViewGroup translateView;
    protected long gameId;
    protected boolean showReject;
    protected GameDTO gameDTO;
    protected String notificationType;
    protected boolean rematchGame;
    private SkinExpiredDialogFragment skinExpiredDialog;
    private boolean placingWildcard;
    private TileView wildCard;
    private boolean fireAfterPlayTask;
    private Game game;
    private ShareType shareType;
    private SharingFrom shareFrom;
    private View beingPlayedRedBadge;
    private String messageToShare;
    private BitmapDrawable imgChatBloomedDrawable;
    private ImageView imgMore;
    private long userId;
    private TurnDTO lastPlayedTurn;
    /**
     * The validator subscription starts disabled until something changes this public field.
     */
    public ValidatorSubscription.STATE state = ValidatorSubscription.STATE.DISABLED;
    private Animation shakeAnimation;
    private AnimatePlayTask animatePlayTask;
    private boolean showsOverlay;
    private boolean tilesOnBoard;
    private RotateAnimation rotateExtraAnimation;
    private AnimatePlayTask.Callback animatePlayTaskCallback;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment.
     */
    private Handler gameHandler = new Handler();
    private boolean isSwapViewOpen;
    private View beforePlayRoot;
    private DisplayMetrics dm;
    private int tileSize;
    private View currentLayer;
    private View currentTutorialLayer;
    private ExtraStockPile extraStockPile;
    private View tooltipView;
    private boolean toolTipShowed;
    private View tutorialExtras;
    private WordValidator wordValidator;
    private ShakeEventListener mSensorListener;
    private SensorManager mSensorManager;
    private Extras wasBuyingExtra;
    private ExtraValidator extraValidator;
    private Bitmap backgroundBoard;
    private BadgeLayout.LayoutParams beingPlayedLayoutParams;
    private int beingPlayedPoints;
    private Tile[] beingPlayedTiles;
    private Word[] beingPlayedWords;
    private boolean instantStateSaved;
    private boolean isProVersion;
    private Animation.AnimationListener onExtrasButtonListener;
    private boolean processingPlayOrder;
    private List<Tile> saveMoveTiles;
    private boolean showSmartAd;
    private View starTurn;
    private String username;
    private VideoReward videoReward;
    private int heightStarSquare = 0;
    private int widthStarSquare = 0;
    private boolean reorderIsDone = false;
    private boolean isReloading = false;
    private boolean isActivityActive = false;
    private boolean testLanguage = false;
    private boolean gameDTOConsumed = false;
    private IBillingListener billingListener;

    public GameFragment() {
        // The billing listener is built in the constructor, so it exists before any injected field
        // is set. Its callbacks read mShopManager, extrasView and game, so they must not fire
        // before initialize.
        billingListener = new IBillingListener() {
            @Override
            public void onPurchaseSucceded(String productId) {
                mApalabradosAnalyticsManager.onProductBought(productId, true);
                ProductDTO product = mShopManager.getProduct(productId);
                // Coins are added only when the bar holds a count and the product is known; -1 is
                // treated as "no count", so the bought amount is not added to it. The game then
                // takes the bar's new total so both show the same balance.
                if (extrasView.getCoins() != -1 && product != null) {
                    extrasView.setCoins(extrasView.getCoins() + product.getCoins());
                    game.setCoins(extrasView.getCoins());
                }
                // resume the extra that was being bought when the purchase started
                if (wasBuyingExtra != null) {
                    // Only a successful purchase resumes the extra. The skin path relies on
                    // onPositive of the expired-skin dialog having set SKIN before the purchase
                    // began.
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
                // The error result is not asked for a product id, so failures are all logged under
                // one fixed id.
                mApalabradosAnalyticsManager.onProductBought("unknown", false);
            }

            @Override
            public void onApiVerificationException(Exception exc) {
            }

            @Override
            public void onBillingUnsupported() {
            }
        };
        // When the badge-hiding animation ends, the badge views are hidden.
        badgesHidingListener = new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                hideBadgeViews();
            }
        };
    }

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

    /**
     * The primitive ids are autoboxed on return, so these getters never return null.
     */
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
     * Only the id is set here, so the fragment starts with no DTO and game remains null after
     * initialize.
     */
    public static Fragment getNewFragment(long gameId, boolean showReject, boolean rematchGame) {

        GameFragment f = GameFragment_.builder().gameId(gameId).showReject(showReject).rematchGame(rematchGame).build();

        return f;
    }

    /**
     * gameId is taken from the DTO, so the two always match; gameDto must not be null.
     */
    public static Fragment getNewFragment(GameDTO gameDto, boolean showReject, boolean rematchGame) {
        GameFragment f = GameFragment_.builder().gameDTO(gameDto).gameId(gameDto.getId()).showReject(showReject).rematchGame(rematchGame).build();
        return f;
    }

    public void instantiate() {
        tagger = new AnalyticsTagger(mAnalyticsLogger, mApalabradosAnalyticsManager);
        // Mode 0 is Context.MODE_PRIVATE.
        videoValidatorShared = getContext().getSharedPreferences(String.valueOf("video_validator"), 0);
        isProVersion = ((ApalabradosApplication) getContext().getApplicationContext()).isProVersion();
        videoReward = new VideoReward();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The consumed flag survives recreation, so a restored fragment does not rebuild the game
        // from the DTO it was given at creation.
        if (savedInstanceState != null) {
            gameDTOConsumed = savedInstanceState.getBoolean(GAME_DTO_CONSUMED);
        }

        animatePlayTaskCallback = new AnimatePlayTask.Callback() {

            @Override
            public void onProgressUpdate(Word playedWord, Integer step, Boolean fail) {
                // Each partial word is delayed by INITIAL_WAIT times its step, so step 3 waits
                // three initial waits. Nothing is animated once the board view is gone.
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
                // The first argument is the negation of scoredTaskFinished.
                animatePlayedTiles(!scoredTaskFinished, playedWord, executedTurn.getPlayedTiles(), executedTurn.getPoints());
            }
        };
    }

    protected void initialize() {

        setHasOptionsMenu(true);
        // Posted to the board view so it runs after layout, when the square size has been
        // measured. The null check covers the view being released before the runnable runs.
        boardImageViewAction = new Runnable() {

            @Override
            public void run() {
                if (boardImageView == null) {
                    return;
                }

                // Width and height both take the square size, so the star square is always square.
                widthStarSquare = boardImageView.getSquareSize();
                heightStarSquare = boardImageView.getSquareSize();
                createBoardBackground();
            }
        };
        boardImageView.post(boardImageViewAction);
        // game is reset before the DTO check, so a second initialize never keeps the previous
        // Game.
        this.game = null;

        // The DTO is turned into a Game at most once per fragment. On any later call, or when no
        // DTO was passed, gameDTO is cleared and game stays null.
        if (gameDTO != null && !gameDTOConsumed) {
            this.game = new Game(gameDTO);
            gameDTOConsumed = true;
        } else {
            gameDTO = null;
        }

        this.userId = mCredentialsManager.getUserId();
        // The debug language test always starts off whenever the fragment initializes.
        testLanguage = false;

        this.dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One tile is a sixth of the screen width; a 1080 px wide screen gives 180 px tiles, and
        // the integer division drops any remainder.
        this.tileSize = (dm.widthPixels / 6);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        saveMoveTiles = new ArrayList<Tile>();

        // Create all layers
        tutorialExtras = (ViewGroup) inflater.inflate(com.drabenex.apalabrados.lite.R.layout.tutorial_extras, null);

        beforePlayRoot = inflater.inflate(com.drabenex.apalabrados.lite.R.layout.before_play, null);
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

        onExtrasButtonListener = new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                // The toggle is posted rather than run inside onAnimationEnd, and clearAnimation
                // comes first. Otherwise the finished animation could still be applied to the bar
                // when it is shown or hidden.
                imgMore.post(new Runnable() {
                    @Override
                    public void run() {

                        extrasView.clearAnimation();

                        // Showing the bar hides the rack, but hiding the bar does not bring the
                        // rack back; this listener leaves that to other code.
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

            @Override
            public void onShake() {

                // A shake shuffles only when the shuffle button is present, clickable and visible.
                // Shaking therefore cannot shuffle in a state where tapping could not.
                if (btnShuffle != null && btnShuffle.isClickable() && btnShuffle.getVisibility() == View.VISIBLE) {
                    fireShuffle();
                }
            }
        });

        this.starTurn = new View(getActivity());
        this.starTurn.setBackgroundResource(com.drabenex.apalabrados.lite.R.drawable.icono_tablero_estrella);

        // The star view is added at 0x0, so it is part of the play bar without taking any space.
        playBar.addView(this.starTurn, new ViewGroup.LayoutParams(0, 0));

        flexView.setDrawingCacheEnabled(true);
        rackView.setDrawingCacheEnabled(true);

        imgMore = btnMore.getImage();

        // The instance initializer sets up the paint once, when the drawable is created: a filled,
        // anti-aliased triangle in the extras bar colour.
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

        // With a reject option the resign button is removed from layout (GONE) and reject takes
        // its place. Without it both keep their layout state.
        if (showReject) {
            btnResign.setVisibility(View.GONE);
            btnReject.setVisibility(View.VISIBLE);
            btnReject.enable();
        }

        if (btnSettings != null) {
            btnSettings.enable();
        }

        View.OnClickListener profileListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An opponent id of 0 is treated as no profile to open, as is a missing game. Both
                // the player and opponent boxes open the opponent.
                if (game == null || game.getOpponent().getId() == 0) {
                    return;
                }

                mCallbacks.goToProfile(game.getOpponent());
            }
        };
        opponentBox.setOnClickListener(profileListener);
        playerBox.setOnClickListener(profileListener);

        // The language test toggle exists only in debug builds and only when the flag view is
        // present.
        if (StaticConfiguration.isDebug() && flag != null) {
            flag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    testLanguage = !testLanguage;
                    Toast.makeText(getActivity(), (testLanguage ? "Lang Test" : "Lang Original"), Toast.LENGTH_LONG).show();
                }
            });
        }


        // getIdentifier returns 0 when no drawable named after the skin code exists. In that case
        // the rack keeps the image it already has.
        int rackId = getResources().getIdentifier("rack_" + skinManager.getCurrentSkin().getSkinCode(), "drawable", getContext().getPackageName());
        if (rackId > 0) {
            rackBackground.setImageResource(rackId);
        }

        // The expired-skin dialog appears only for the free-trial group, for a skin that was not
        // bought, once the trial has finished.
        if (skinManager.getGroupType() != null
                && skinManager.getGroupType().equals(SkinManager.GROUP_TYPE.FREE_TRIAL_GROUP)
                && !skinManager.getCurrentSkin().isBought()
                && skinManager.isTrialFinished()) {
            skinExpiredDialog = SkinExpiredDialogFragment.newFragment(skinManager.getCurrentSkin(), new SkinExpiredDialogFragment.Callbacks() {
                @Override
                public void onNegative() {
                    // Order matters here. The pending extra is cleared first so a later purchase
                    // does not resume the skin, then the default skin is set before the fragment
                    // reloads with it.
                    wasBuyingExtra = null;
                    // The flag logged is whether the coins would exceed the skin price; with equal
                    // amounts it is false.
                    mApalabradosAnalyticsManager.onSkinsNotBuySkinAfterTest(skinManager.getCurrentSkin().getSkinCode(), game.getCoins() - skinManager.getCurrentSkin().getPrice() > 0);
                    skinManager.setDefaultCurrentSkin();
                    selectDefaultSkin();
                    ((GameActivity) getActivity()).reloadFragment();
                    skinExpiredDialog.dismiss();
                }

                @Override
                public void onPositive() {
                    // Marking SKIN lets the billing listener resume this skin purchase after coins
                    // are bought.
                    wasBuyingExtra = Extras.SKIN;
                    requestBuySkin(skinManager.getCurrentSkin());
                }
            });
            skinExpiredDialog.show(getChildFragmentManager(), SkinExpiredDialogFragment.class.getName());
        }
    }

    private Runnable fastGameTurnExpiredAction;
    private Runnable boardImageViewAction;
    private Runnable showStarAsBitmapAction;
    private Runnable showStarAsCompoundAction;
    private Runnable showTooltipAction;
    private Animation.AnimationListener badgesHidingListener;
}
