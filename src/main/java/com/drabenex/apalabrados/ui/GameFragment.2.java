package com.drabenex.apalabrados.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.analyticsevent.TemporalEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.TournamentAdsInfo;
import com.drabenex.apalabrados.model.TournamentAdsInfoList;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.model.WordValidator;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.views.AdGameStatusView;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.ShakeEventListener;
import com.drabenex.apalabrados.views.TileView;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements
        View.OnTouchListener, INotificationListener,
        ExtrasBar.IExtrasListener,MiniShopDialogFragment.IShopListener,
		GameHeaderTimerView.GameHeaderTimerListener, MiniNewGameDialog.IMiniNewGameCallback {

    private static final String GAMES_TO_UPDATE = "games_to_update";
    public static String SHOW_TRY_EXTRAS_TUTORIAL = "show_try_extras_tutorial";
    public static String ACTIVATE_VALIDATOR_FOR_GAME_ID = "activate_validaotr_for_game_id";

	@FragmentArg protected GameDTO gameDTO;

    @FragmentArg protected long gameId;

    @FragmentArg protected boolean rematchGame;

    @ViewById(resName = "txt_opponent_name")
	protected TextView txtOpponentName;

	@ViewById(resName = "txt_player_name")
	protected TextView txtPlayerName;

	@ViewById(resName = "chat_icon")
	protected TextView chatIcon;

	@ViewById(resName = "board")
	protected BoardTilesLayout boardView;

	@ViewById(resName = "rack")
	protected BoardTilesLayout rackView;

	@ViewById(resName = "drag")
	protected ViewGroup dragView;

	@ViewById(resName = "swap")
	protected RelativeLayout swapView;

	@ViewById(resName = "extras")
	protected ExtrasBar extrasView;

    @ViewById(resName = "validator_layout")
    protected ExtraValidatorLayout extraValidatorLayout;

	@ViewById(resName="badge")
	protected BadgeLayout badgeView;

	@ViewById(resName="flag")
	protected View flag;

    @ViewById
    protected BoardLayout boardlayout;

	@ViewById(resName="btn_more")
	protected PlayBarButton btnMore;

    @ViewById(resName="ad_header")
    protected AdGameStatusView statusView;

	@ViewById(resName="star_square")
	protected View starSquare;

    @ViewById(resName="fast_timer_view")
    protected GameHeaderTimerView headerTimerView;

    private String username;

    @Bean
    protected RackStateManager mRackState;

	@Bean
	protected InterstitialHelper mInterstitialHelper;

	@Bean
	protected DrabenexGamesPreferences mPreferences;

	@Bean
	protected NotificationDataSource mNotificationDataSource;

    @Bean
    protected AnalyticsLogger mAnalyticsLogger;

	@Bean
	protected CredentialsManager mCredentialsManager;

	@Bean
	protected ApalabradosDataSource mApalabradosDataSource;

	@Bean
	protected NotificationListenerBinder mNotificationListenerBinder;

    @Bean
    protected ShopManager mShopManager;

    @Bean
    protected DtoPersistanceManager mDtoPersistanceManager;

    private WordValidator wordValidator;
    private ExtraValidator extraValidator;
    private ExtraStockPile extraStockPile;

    private AsyncTask<TurnDTO, Word, Void> animatePlayTask;
	private boolean playsound;
	private TileView wildCard;
	private boolean placingWildcard;
	private Game game;
	private int shareType;
	private int heightStarSquare = 0;
	private int widthStarSquare = 0;
	private boolean isReloading = false;
	private BitmapDrawable imgChatBloomedDrawable;
    private boolean tilesOnBoard;
    private boolean isLoadingGame;
    private boolean isActivityActive = false;
	private boolean isSwapViewOpen;
	private Word[] beingPlayedWords;
	private Bitmap backgroundBoard;
    private View currentLayer;

    private SensorManager mSensorManager;
    private ShakeEventListener mSensorListener;
    private View tutorialTryExtras;

    public interface Callbacks {
		public abstract void goToChat(long opponentId, String username);
        public abstract void goToProfile(long opponentId);
        public abstract void goToSettings();
	}

    private IBillingListener billingListener;

    @SuppressLint("NewApi")
	private void createBoardBackground(){
        widthStarSquare = starSquare.getWidth();
        heightStarSquare = starSquare.getHeight();

        // With zoom on, the board is laid out again at twice its measured size, so the snapshot
        // has zoomed resolution. For example, a 500x500 board is drawn as 1000x1000.
        if (FlexLayout.isZoomEnabled()) {
            //it is necessary to remeasure and re layout in order to draw with the required sizes
            boardlayout.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.round(boardlayout.getMeasuredWidth() * 2), View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(Math.round(boardlayout.getMeasuredHeight() * 2), View.MeasureSpec.UNSPECIFIED));
            boardlayout.layout(0, 0, boardlayout.getMeasuredWidth(), boardlayout.getMeasuredHeight());
        }

        // RGB_565 has no alpha channel and uses 2 bytes per pixel.
        backgroundBoard = Bitmap.createBitmap(boardlayout.getMeasuredWidth(), boardlayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas bitmapHolder = new Canvas(backgroundBoard);

        boardlayout.draw(bitmapHolder);
        Logger.d("Background", "Height = "+boardlayout.getMeasuredHeight() + " Width = "+boardlayout.getMeasuredWidth());
        // After the snapshot the live board layout is detached and only the bitmap remains as the
        // board background. A second call would find no parent here, so this runs once per view.
        boardlayout.removeAllViews();
        ViewGroup parent = ((ViewGroup) boardlayout.getParent());
        parent.removeView(boardlayout);

        BitmapDrawable boardTilesDrawable = new BitmapDrawable(getResources(), backgroundBoard);
        // setBackground exists only from API 16, so older devices use the older setter.
        if (Build.VERSION.SDK_INT < 16) {
            boardView.setBackgroundDrawable(boardTilesDrawable);
        } else {
            boardView.setBackground(boardTilesDrawable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A game that is already held is shown again after 100 ms and is not fetched again.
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
	 * Returns false and starts nothing while a load is running. The sound flag is still
	 * overwritten.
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

	private void loadGameTask(boolean showLoading) {
        // Set before the task starts and cleared in both onPostExecute and onException. If the
        // activity is finishing, no task is started.
        isLoadingGame =true;
        String loadingMessage =  showLoading ? getResources().getString(R.string.loading):null;
        if(!getActivity().isFinishing()) {
            new AuthDialogErrorManagedAsyncTask<GameFragment, Game>(loadingMessage) {

                @Override
                public Game doInBackground() throws Exception {
                    GameDTO gameDTO = mApalabradosDataSource.getGameById(gameId);
                    return new Game(gameDTO);
                }

                @Override
                protected void onPostExecute(GameFragment currentHost, Game game) {

                    if (currentHost != null) {

						// The load sound plays at most once per request, because the flag is
						// cleared here.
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
                    currentHost.onGameLoadError();
                    isLoadingGame = false;
                    super.onException(currentHost, exception);
                }

            }.execute(GameFragment.this);
        }
	}

	public void onGameLoadError(){
		disablePlayBar(true);
		btnMore.disable();
	}

	public void onGameLoaded(Game game) {
        // A null game shows the retry dialog in place of the board.
        if (game == null) {
            dismissLoadingDialog();
            RetryDialogFragment.newFragment(GameFragment.this).show(getFragmentManager(), "retry_dialog");
            return;
        }
        cleanNotifications(game.getId());
        try {

            // && binds tighter than ||, so a load happens when no reload is pending, or when the
            // turn count differs from the held game. The flag flips on every load, so the calls
            // alternate: one unconditional load, then one that loads only if a turn was played.
            if (!isReloading || this.game != null
                    && this.game.getTurnsPlayed() != game.getTurnsPlayed()) {
                isReloading = !isReloading;
                loadGame(game);
                updateInterface();
                updateTutorialInterface();
                animatePlayTask = new AnimatePlayTask();
                animatePlayTask.execute(game.evaluateLastTurn());

				// Status 1 leads to the rematch flow or the game over layer. Any other status
				// shows the tutorial or validator prompts and the turn star.
				if (game.getStatus() == 1) {
                    if (rematchGame) {
                        rematchGame();
                    } else {
                        showGameOverLayer();
                    }
				} else {
					// The tutorial shows until the preference is stored as false. While it is the
					// current layer, the validator dialog is not shown.
					if (mPreferences.getBoolean(SHOW_TRY_EXTRAS_TUTORIAL, true)) {
						showTutorialLayer();
                    } else if (currentLayer != tutorialTryExtras) {
                        showValidateFirstTimeDialog();
                    }

					if (game.isPlayersTurn()) {
						animateStarTurn(R.id.opponent_box, true);
					} else {
						animateStarTurn(R.id.player_box, false);
					}
				}

                TournamentAdsInfoList taiList = mDtoPersistanceManager.getDto("com.drabenex.ads", TournamentAdsInfoList.class);
                if (taiList != null && taiList.getTournamentInfo() != null) {
                    loadTournamentBanner(taiList, game);
                }
            }
        } finally {
            dismissLoadingDialog();
        }
	}

	private void cleanNotifications(long gameId) {
        mNotificationDataSource.removeNotificationsFor(
                Integer.valueOf(NotificationData.NotificationId.GAME.getId()),
                Long.valueOf(gameId), null
        );
    }

    @Override
	public void onPause() {
		mNotificationListenerBinder.removeListener(this);
		// GAMES_TO_UPDATE holds comma-separated game ids. It is cleared on pause so only ids
		// stored while paused count on resume.
		mPreferences.putString(GAMES_TO_UPDATE, "");
		isActivityActive = false;
        // The swap view is closed before the rack and board state is saved.
        if (swapView.getVisibility() == View.VISIBLE) {
            closeSwapView();
            isSwapViewOpen = false;
        }
        saveRackBoardState();
        // Paired with the registration in onResume.
        mSensorManager.unregisterListener(mSensorListener);
        mShopManager.unRegisterListener(billingListener);
		headerTimerView.removeListener();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mNotificationListenerBinder.addListener(this);
		isActivityActive = true;

		String gamesToUpdate = mPreferences.getString(GAMES_TO_UPDATE, "");
		// For example, "12,34" reloads the game only when the held game id is 12 or 34. An empty
		// string gives a single "" entry, which matches no id.
		List<String> gamesIds = new ArrayList<String>(Arrays.asList(gamesToUpdate.split(",")));
		if (game != null && gamesIds.contains(Long.toString(game.getId()))) {
			requestGame(false, true);
			mPreferences.putString(GAMES_TO_UPDATE, "");
		}
		username = mCredentialsManager.getUsername();
		Media.getSoundPlayer().setEnabled(mPreferences.getBoolean(DrabenexGamesPreferences.Preference.SOUND, true));
		setChatNotifications(0);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		mInterstitialHelper.preloadNewInterstitial(getActivity());
        // Placed tiles are validated again, since the game may have changed while paused.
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Tiles left on the board when detaching are logged, split by whose turn it is.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		int itemId = item.getItemId();
		if (itemId == R.id.chat) {
			if (game != null) {
                // Opponent id 0 has no chat.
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


	private void loadGame(Game game) {
		this.game = game;
		gameId = game.getId();
		boardView.removeAllViews();
		boardView.setBoard(game.getBoard());
		extrasView.initialize(game.getGameDTO().getExtras(), game.getCoins(), this);

		// The validators and stock pile are created once and reused. Later loads only hand them
		// the new game.
		if (wordValidator == null) {
			wordValidator = new WordValidator(getActivity(), mApalabradosDataSource);
		}
		// Checks the dictionary for this game's language and dictionary version.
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

        // Recently played tiles must be flagged before the TileViews below are built from these
        // same Tile objects.
        Tile[] playedTiles = game.getLastTurn().getPlayedTiles();
        if (playedTiles != null) {
            for(Tile tile: playedTiles) {
                Tile boardTile = game.getBoard().getTileInPosition(tile.getBoardPosition());
                if (boardTile != null) {
                    boardTile.setRecentlyMoved(true);
                }
            }
        }

		// Every board cell is scanned, and empty cells return null and are skipped.
		int count = boardView.getColumns() * boardView.getRows();
		for (int i = 0; i < count; ++i) {
			Tile t = game.getBoard().getTileInPosition(i);
			if (t != null) {
				// Tile points come from the game's letter values, not from the tile itself.
				t.setPoints(game.getPointsForLetter(t.getLetter()));
				TileView tv = new TileView(getActivity());
				tv.setTile(t);
				// Positions are unpacked with a fixed width of 15, whatever getColumns() returns.
				// For example, position 47 is row 3, column 2.
				int row = i / 15;
				int col = i % 15;
				boardView.dropTile(tv, row, col);
			}
		}

		// The views are emptied before the rack is filled again, so a reload does not duplicate
		// tiles.
		badgeView.removeAllViews();
		rackView.removeAllViews();
		dragView.removeAllViews();
		
		//Load saved rack and board tiles
        mRackState.setUserId(mCredentialsManager.getUserId());
        String mockRackBoardState = game.getGameDTO().getPlacedRackBoardTiles();
        String rackBoardState = mRackState.getRackStateString(game.getId());
        // In debug builds a rack and board state supplied by the game DTO takes priority over the
        // saved one.
        if (StaticConfiguration.isDebug() && mockRackBoardState != null && mockRackBoardState.length() > 0 ) {
            loadRackBoardTilesState(mockRackBoardState);
        } else if ((rackBoardState != null) && (rackBoardState != "") && validateSavedRackBoardState(rackBoardState)) {
            loadRackBoardTilesState(rackBoardState);
        } else {
            Tile[] tiles = game.getUserTilesInRack();
            if (tiles != null) {
                for (Tile t : tiles) {
                    if (t != null){
                        // Only rack tiles are made moveable. Tiles already on the board stay
                        // fixed.
                        t.setMoveable(true);
                        TileView tv = new TileView(getActivity());
                        tv.setTile(t);
                        rackView.dropTile(tv);
                    }
                }
            }
        }

		setupWildcardSelector(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wildcard is removed and added back so the new letter is shown. Then the
				// placed word is validated again.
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

        registerTilesTouchListeners(this);

		if (flag != null) {
		    flag.setBackgroundResource(LanguageResourceMapper.getByString(game.getLanguage()).getFlagResource());
		}

        txtPlayerName.setText(R.string.you);
		String strOpponent = getOpponentName();
		// Needs a non-empty name. For example, "ana" is shown as "Ana"; Locale.US keeps the case
		// change independent of the device locale.
		txtOpponentName.setText(strOpponent.substring(0, 1).toUpperCase(Locale.US) + strOpponent.substring(1)) ;
        beingPlayedWords = game.getLastTurn().getPlayedWords();

		// Status 1 selects share type 0, and any other status selects 1.
		if (game.getStatus() == 1) {
			shareType = 0;
		} else {
			shareType = 1;
		}

		// The validator is turned on if it is already enabled, or if the stored game id matches
		// this game. The stored id defaults to 0.
		if (extraValidator.isEnabled() || mPreferences.getLong(ACTIVATE_VALIDATOR_FOR_GAME_ID, 0) == game.getId()) {
			extrasView.activateValidator();
			extraValidator.setEnabled(true);
		}
        // Runs on every load, enabled or not, so the validator reflects the new board.
        extraValidator.validate();

		if(extraStockPile.isEnabled()) {
			extrasView.activateStockPile();
		} else {
			extrasView.deactivateStockPile();
		}

		setHeaderTimer();
	}

    private void setChatNotifications(int count) {
        if (count == 0) {
            chatIcon.setBackgroundResource(R.drawable.icon_chat);
            chatIcon.setText("");
            imgChatBloomedDrawable = null;
        } else {
            chatIcon.setBackgroundResource(R.drawable.icon_chat_active);
            // The badge is capped at 99. For example, 150 alerts show as "99".
            chatIcon.setText(String.valueOf(count > 99 ? 99 : count));
            imgChatBloomedDrawable = null;
        }
    }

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
		// An empty or missing name falls back to the username.
		if (name == null || name.equals("")) {
			name = game.getOpponent().getUsername(getActivity());
		}
		return name;
	}

	private void setHeaderTimer() {
		if(game.isFastGame()){
			headerTimerView.setVisibility(View.VISIBLE);

			if (game.getStatus() == 1) {
				headerTimerView.stopCountdown();
            } else if (game.getOpponent().getId() == 0 && !game.isPlayersTurn()) {
                headerTimerView.stopCountdown();
            } else {
                // The remaining time is in seconds and the timer takes milliseconds. For example,
                // 90 becomes 90000.
                int remainingTime = game.getFastGameRemainingTime() * 1000;
                headerTimerView.initCountdown(remainingTime, game.isPlayersTurn());
            }

		}else {
			headerTimerView.setVisibility(View.GONE);
		}
	}

	private void loadTournamentBanner(final TournamentAdsInfoList tournamentsInfo, final Game game) {

        final TournamentAdsInfo tournamentAdsInfo = tournamentsInfo.getTournamentInfoForTag(game.getTag());
        // Without tournament info for this game's tag, no banner is shown.
        if (tournamentAdsInfo == null)
            return;

        tournamentAdsInfo.getSponsorBitmap(getActivity(), new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    statusView.setSponsorImage(bitmap);

                    // The sponsor image is clickable only when the link is non-empty.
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

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

}
