package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drabenex.apalabrados.APIHelper;
import com.drabenex.apalabrados.BitmapBoardManager;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.analyticsevent.TemporalEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ResultDTO;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.dialog.SkinBuyedDialogFragment;
import com.drabenex.apalabrados.dialog.SkinExpiredDialogFragment;
import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.domain.video_reward.VideoReward;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.TournamentAdsInfoList;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.model.WordValidator;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.ui.game.dialogs.RetryDialogFragment;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.Extras;
import com.drabenex.apalabrados.ui.game.enums.ShareType;
import com.drabenex.apalabrados.ui.game.tasks.AnimatePlayTask;
import com.drabenex.apalabrados.ui.game.tasks.BuySkinTask;
import com.drabenex.apalabrados.ui.game.tasks.LoadGameTask;
import com.drabenex.apalabrados.views.BoardImageView;
import com.drabenex.apalabrados.views.BoardLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.ShakeEventListener;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.IBillingListener;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.language.LanguageResourceMapper;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

// A Fragment that shows a created game (board)
@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements View.OnTouchListener,
        ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener,
        GameHeaderTimerView.GameHeaderTimerListener, ChatManager.IChatEventCallback, INotificationListener {
    /**
     * Preference key holding a game id. The validator is activated when the stored id equals the
     * loaded game's id.
     */
    public static String ACTIVATE_VALIDATOR_FOR_GAME_ID = "activate_validaotr_for_game_id";
    public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
    /**
     * Bundle key under which gameDTOConsumed is saved.
     */
    public static String GAME_DTO_CONSUMED = "gameDTOConsumed";
    private AnimatePlayTask animatePlayTask;
    private AnimatePlayTask.Callback animatePlayTaskCallback;
    protected APIHelper apiHelper;
    private Word[] beingPlayedWords;
    protected BoardImageView boardImageView;
    protected BoardTilesLayout boardView;
    protected PlayBarButton btnMore;
    protected ViewGroup dragView;
    private ExtraStockPile extraStockPile;
    private ExtraValidator extraValidator;
    protected ExtraValidatorLayout extraValidatorLayout;
    protected ExtrasBar extrasView;
    protected View flag;
    private Game game;
    protected long gameId;
    protected GameHeaderTimerView headerTimerView;
    private boolean instantStateSaved;
    private boolean isSwapViewOpen;
    protected AnalyticsLogger mAnalyticsLogger;
    protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;
    protected ApalabradosDataSource mApalabradosDataSource;
    protected BitmapBoardManager mBitmapBoardManager;
    protected ChatManager mChatManager;
    protected CredentialsManager mCredentialsManager;
    protected DtoPersistanceManager mDtoPersistanceManager;
    protected InterstitialHelper mInterstitialHelper;
    protected NotificationDataSource mNotificationDataSource;
    protected NotificationListenerBinder mNotificationListenerBinder;
    protected DrabenexGamesPreferences mPreferences;
    protected RackStateManager mRackState;
    private ShakeEventListener mSensorListener;
    private SensorManager mSensorManager;
    protected ShopManager mShopManager;
    protected SoundPlayer mSoundPlayer;
    private boolean placingWildcard;
    protected BoardTilesLayout rackView;
    protected boolean rematchGame;
    private ShareType shareType;
    protected ImageView skinBackground;
    private SkinExpiredDialogFragment skinExpiredDialog;
    protected SkinManager skinManager;
    protected RelativeLayout swapView;
    private boolean tilesOnBoard;
    protected TextView txtOpponentName;
    protected TextView txtPlayerName;
    private String username;
    private VideoReward videoReward;
    SharedPreferences videoValidatorShared;
    private Extras wasBuyingExtra;
    private TileView wildCard;
    private WordValidator wordValidator;
    private boolean isReloading = false;
    private boolean isActivityActive = false;
    private boolean gameDTOConsumed = false;
    /**
     * Stays DISABLED until the subscription state callback in onResume answers.
     */
    public ValidatorSubscription.STATE state = ValidatorSubscription.STATE.DISABLED;
    private IBillingListener billingListener;

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        // A game already held by the fragment is shown again after a short delay. Otherwise it is
        // fetched in resume mode with a loading message. super runs after this choice.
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
        outState.putBoolean(GAME_DTO_CONSUMED, gameDTOConsumed);
        super.onSaveInstanceState(outState);
    }

    public void requestGame() {
        requestGame(false, true);
    }

    /**
     * Without showLoading the task gets a null text.
     */
    public void requestGame(boolean resume, boolean showLoading) {
        String text = null;
        if (showLoading) {
            text = getResources().getString(com.drabenex.chatxmpp.R.string.loading);
        }
        new LoadGameTask(text, gameId, mApalabradosDataSource, mSoundPlayer, resume).execute(this);
    }

    public void onGameLoadError() {
        disablePlayBar(true);
        btnMore.disable();
    }

    public void onGameLoaded(Game game) {
        if (game != null) {
            cleanNotifications(game.getId());

            // The flag flips on every pass, so loads alternate: one always goes through, and the
            // next goes through only if the turn count differs from the shown game. Because &&
            // binds tighter than ||, the turn comparison applies only while reloading.
            if (!isReloading || this.game != null && this.game.getTurnsPlayed() != game.getTurnsPlayed()) {
                this.isReloading = !this.isReloading;

                loadGame(game);

                updateInterface();

                // A new task is created for every load to animate the last turn.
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
                    // The preference defaults to true, so the first-time validator dialog shows
                    // until it is stored as false. The video validate offer is shown instead after
                    // that.
                    if (mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true)) {
                        showValidateFirstTimeDialog();
                        animateStarTurn((game.isPlayersTurn() ? com.drabenex.apalabrados.lite.R.id.opponent_box : com.drabenex.apalabrados.lite.R.id.player_box), game.isPlayersTurn());
                    } else {
                        showVideoValidate();
                        animateStarTurn((game.isPlayersTurn() ? com.drabenex.apalabrados.lite.R.id.opponent_box : com.drabenex.apalabrados.lite.R.id.player_box), game.isPlayersTurn());
                    }
                }

                // A failure while reading the tournament ads is logged and swallowed so it cannot
                // stop the game from loading.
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
            // A null game means the load failed, and the user is offered a retry.
            RetryDialogFragment.newFragment(this).show(getFragmentManager(), "retry_dialog");
        }
    }

    private void cleanNotifications(long id) {
        mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.GAME.getId(), id, null);
    }

    @Override
    public void onPause() {
        // Everything registered in onResume is released here. An open swap view is closed, and the
        // rack and board state is saved so the next load can restore it.
        this.instantStateSaved = true;
        mChatManager.setChatEventCallback(null);
        mNotificationListenerBinder.removeListener(this);
        mPreferences.putString("games_to_update", "");
        this.isActivityActive = false;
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

        // The preference holds comma-separated game ids, e.g. "12,34" becomes ["12", "34"]. An
        // empty value splits to [""], which matches no id. A listed current game is reloaded and
        // the list is cleared.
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
        // The accelerometer feeds the shake listener only while resumed, and onPause unregisters
        // it.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        mInterstitialHelper.preloadNewInterstitial(getActivity());

        // validate word
        if (this.tilesOnBoard && extraValidator != null) {
            extraValidator.validate();
        }

        headerTimerView.setListener(this);
        // A NullPointerException from the timer refresh is ignored so the rest of resume still
        // runs.
        try {
            headerTimerView.checkForceRefresh();
        } catch (NullPointerException ignore) {
        }

        mShopManager.registerListener(billingListener);

        apiHelper.getValidatorSubscriptionState(new APIHelper.ValidatorSubscriptionStateCallback() {
            @Override
            public void validatorSubscriptionStateResponse(ValidatorSubscription.STATE state, String productId) {
                // The answer can arrive after the fragment is detached or before the validator
                // exists, so it is dropped then. Both SUBSCRIBED and UNSUBSCRIBED turn the
                // validator on, while DISABLED only stores the state and revalidates.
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
        // Tiles left on the board when leaving are tagged as not played, split by whose turn it
        // was. This branch reads game without a null check.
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

        // Result extras are handled as an incoming notification.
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

        this.game = game;

        gameId = game.getId();
        // Old tile views are removed before the new board is set, so tiles from an earlier load
        // never stay on screen.
        this.boardView.removeAllViews();
        this.boardView.setBoard(game.getBoard());

        extrasView.initialize(game.getGameDTO().getExtras(), game.getCoins(), this);

        // The word and extra helpers are built once and then pointed at each newly loaded game.
        if (this.wordValidator == null) {
            this.wordValidator = new WordValidator(getActivity(), mApalabradosDataSource);
        }
        this.wordValidator.validateDictionary(game.getGameDTO().getLanguage(), game.getGameDTO().getDictionaryVersion());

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
        if (tilesPlayedLastTurn != null) {
            for (Tile tile : tilesPlayedLastTurn) {
                Tile boardTile = game.getBoard().getTileInPosition(tile.getBoardPosition());
                if (boardTile != null) {
                    boardTile.setRecentlyMoved(true);
                }
            }
        }

        // Every board cell is visited, and only occupied cells get a view, with points taken from
        // the game's letter values.
        int boardTotalTiles = this.boardView.getColumns() * this.boardView.getRows();
        for (int i = 0; i < boardTotalTiles; i++) {
            Tile tile = game.getBoard().getTileInPosition(i);
            if (tile != null) {
                tile.setPoints(game.getPointsForLetter(tile.getLetter()));
                TileView tileView = new TileView(getActivity());
                tileView.setTile(tile);
                // Positions run row by row over a 15-wide board, e.g. position 17 is row 1, column
                // 2.
                int row = i / 15;
                int col = i % 15;
                this.boardView.dropTile(tileView, row, col);
            }
        }
        clearBadgeView();

        rackView.removeAllViews();
        dragView.removeAllViews();
        // The user id must be set before the backup is read, since the saved rack state is looked
        // up per user and per game.
        mRackState.setUserId(mCredentialsManager.getUserId());
        String rackBoardTiles = game.getGameDTO().getPlacedRackBoardTiles();
        String rackStringSavedBackup = mRackState.getRackStateString(game.getId());

        // Debug builds prefer the rack and board tiles string sent with the game. Otherwise a
        // local backup is used only if it is present and passes validation, and the plain rack
        // from the game is the fallback.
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
                            tile.setMoveable(true); // We will only allow the user to move the tiles that were not played yet.
                            TileView tileView = new TileView(getActivity());
                            tileView.setTile(tile);
                            rackView.dropTile(tileView);
                        }
                    }
                }
            }
        }

        // Picking a letter rewrites the pending wildcard tile, re-adds its view, and revalidates
        // the word. The selector closes even when no wildcard is pending.
        setupWildcardSelector(new View.OnClickListener() {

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
        registerTilesTouchListeners(this);

        if (flag != null) {
            flag.setBackgroundResource(LanguageResourceMapper.getByString(game.getLanguage()).getFlagResource());
        }

        this.txtPlayerName.setText(com.drabenex.apalabrados.lite.R.string.you);
        final String opponentName = getOpponentName();
        // Capitalizes the first letter with a fixed locale, e.g. "player" becomes "Player". An
        // empty name would make substring(0, 1) throw.
        this.txtOpponentName.setText(opponentName.substring(0, 1).toUpperCase(Locale.US) + opponentName.substring(1));
        // set words being played
        beingPlayedWords = game.getLastTurn().getPlayedWords();

        // Share the whole game once it is over, otherwise the last play.
        if (game.isStatus(1)) {
            shareType = ShareType.GAME;
        } else {
            shareType = ShareType.PLAY;
        }

        // Video watch turns are stored per game id. Integer.MIN_VALUE stands for "never watched"
        // when no entry exists.
        int watchedAt = videoValidatorShared.getInt(String.valueOf(game.getId()), Integer.MIN_VALUE);
        videoReward.setWatchedAt(watchedAt);

        // Any one of these enables the validator: a subscription state from the server, an earlier
        // enable, a stored game id equal to this game, or an active video reward for the current
        // turn count.
        if (state == ValidatorSubscription.STATE.SUBSCRIBED
                || state == ValidatorSubscription.STATE.UNSUBSCRIBED
                || extraValidator.isEnabled()
                || mPreferences.getLong(ACTIVATE_VALIDATOR_FOR_GAME_ID, 0) == game.getId()
                || videoReward.isRewardEnabled(game.getTurnsPlayed())) {
            extrasView.activateValidator();
            extraValidator.setEnabled(true);
        }
        // Validation runs on every load whether or not the validator was just enabled.
        extraValidator.validate();

        // The stock pile button follows the extra's enabled state on each load, in both
        // directions.
        if (extraStockPile.isEnabled()) {
            extrasView.activateStockPile();
        } else {
            extrasView.deactivateStockPile();
        }

        setHeaderTimer();
    }

    /**
     * Tells the server the default skin was selected. The result is not used.
     */
    private void selectDefaultSkin() {
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, ResultDTO>() {
            @Override
            public ResultDTO doInBackground() throws Exception {
                return mApalabradosDataSource.defaultSkinSelected(mCredentialsManager.getUserId());
            }
        }.execute(getActivity());
    }

    public void requestBuySkin(SkinDTO skinDTO) {
        new BuySkinTask(skinDTO, mApalabradosDataSource, mCredentialsManager, skinManager, new BuySkinTask.Callback() {
            @Override
            public void onPostExecute(SkinDTO skinDTO) {
                mApalabradosAnalyticsManager.onSkinsBuySkinAfterTest(skinDTO.getSkinCode());

                // On a successful purchase the skin becomes current and is marked bought. An open
                // expired-skin dialog is dismissed and any pending extra purchase is cleared.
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

        // Resources are only reachable while the fragment is attached.
        if (!isAdded()) {
            return;
        }

        // No skin or the classic skin uses a plain colour with no image.
        if (skinManager.getCurrentSkin() == null || skinManager.getCurrentSkin() == skinManager.getClassicSkin()) {
            skinBackground.setImageBitmap(null);
            skinBackground.setBackgroundColor(getResources().getColor(com.drabenex.apalabrados.lite.R.color.light_blue));
        } else {
            final Context context = getContext();
            // The drawable is looked up by name as "background_" plus the skin code. getIdentifier
            // returns 0 when no such drawable exists.
            int id = context.getResources().getIdentifier("background_" + skinManager.getCurrentSkin().getSkinCode(), "drawable", context.getPackageName());
            skinBackground.setImageResource(id);

            Matrix matrix = skinBackground.getImageMatrix();
            float imageWidth = skinBackground.getDrawable().getIntrinsicWidth();
            float screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Uniform scale so the image width fills the screen, e.g. a 1080 px screen over a 720
            // px image gives 1.5 on both axes. The scale is posted onto the view's current matrix.
            float scaleRatio = screenWidth / imageWidth;

            matrix.postScale(scaleRatio, scaleRatio);
            skinBackground.setImageMatrix(matrix);
        }

        // When no cached board bitmap can be inserted, the image view is replaced by a generated
        // board at the same child index so the layout order is kept.
        if (!this.mBitmapBoardManager.insertBoardBitmapInView(getContext(), boardImageView)) {
            ViewGroup parentView = (ViewGroup) boardImageView.getParent();
            int index = parentView.indexOfChild(boardImageView);
            BoardLayout boardView = mBitmapBoardManager.generateBoard(getContext());
            parentView.removeView(boardImageView);
            parentView.addView(boardView, index);
            parentView.invalidate();
        }
    }
}
