package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.UsageLogger;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.datasource.dto.TurnStatusDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.ui.game.dialogs.RateAppDialogFragment;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.Duration;
import com.drabenex.apalabrados.ui.game.eventstag.AnalyticsTagger;
import com.drabenex.apalabrados.ui.game.tasks.AnimatePlayTask;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import java.util.List;
import org.springframework.web.client.ResourceAccessException;

/**
 * Game screen fragment: plays, passes, swaps and rejects turns, and updates
 * the board and rack afterwards.
 */
@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements
		View.OnTouchListener, ValidateExtraDialog.Callback,
		VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener,
		GameHeaderTimerView.GameHeaderTimerListener,
		ChatManager.IChatEventCallback, INotificationListener {

	protected GameDTO gameDTO;
	protected BoardTilesLayout boardView;
	protected ExtrasBar extrasView;
	protected BoardTilesLayout swapRackView;
	protected PlayBarButton btnPass;
	protected PlayBarButton btnSwap;
	protected PlayBarButton btnReject;
	protected PlayBarButton btnResign;
	private Game game;
	private boolean tilesOnBoard;
	private boolean isSwapViewOpen;
	private TurnDTO lastPlayedTurn;
	private List<Tile> saveMoveTiles;
	private Tile[] beingPlayedTiles;
	private AnimatePlayTask animatePlayTask;
	protected FlexLayout flexView;
	private boolean showSmartAd;
	private boolean fireAfterPlayTask;
	private boolean testLanguage = false;
	protected CredentialsManager mCredentialsManager;

	protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;
	protected ApalabradosDataSource mApalabradosDataSource;
	protected DtoPersistanceManager mDtoPersistanceManager;
	protected SoundPlayer mSoundPlayer;
	public AnalyticsTagger tagger;
	private AnimatePlayTask.Callback animatePlayTaskCallback;

	private void passTurn() {
		String msg = getResources().getString(com.drabenex.chatxmpp.R.string.loading);
		AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO> task = new AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>(msg) {

			@Override
			protected void onPreExecute(FragmentActivity activity) {
				// The board zooms out fully before the loading message is shown.
				flexView.fullZoomOut();
				super.onPreExecute(activity);
			}

			@Override
			public TurnStatusDTO doInBackground() throws Exception {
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

				// Turn type 1 marks a pass, the same value given to onTurnEvent below.
				game.updateTurn(turnStatus);
				game.setPlayersTurn(false);
				game.getLastTurn().setTurnType(1);
				// In a fast game the clock resets to the persisted "fastGameConfig" turn time for
				// the next turn.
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
				// Once the player has moved, the reject button gives way to resign.
				if (client.btnReject.getVisibility() == View.VISIBLE) {
					client.btnReject.setVisibility(View.GONE);
					client.btnResign.setVisibility(View.VISIBLE);
					client.btnResign.enable();
				}
				// Status 1 means the game is over, which shows the game over layer and logs a
				// completed game.
				if (client.game.isStatus(1)) {
					client.showGameOverLayer();
					tagger.tagEndGame(UserEndedGameEvent.REASON_COMPLETED, client.gameDTO, client.game);
				}

				tagger.tagTurnPlayed("pass", game);

				client.onTurnEvent(1);
				client.extrasView.deactivateStockPile();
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

	private void swapTiles(final Tile[] tiles) {
		// The server can only swap as many tiles as remain in the bag, so a larger swap is refused
		// here without a request.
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

				// With no views in the swap rack, the rack is rebuilt from a fresh game request
				// instead of being filled in place.
				if (client.swapRackView.getChildCount() <= 0) {
					requestGame();
				} else {
					// A null status is treated as no replacement letters. The i-th letter goes
					// into the i-th swap rack view, so the rack needs at least as many views as
					// letters.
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
				// Turn type 6 marks a swap, the same value given to onTurnEvent below.
				game.getLastTurn().setTurnType(6);
				closeSwapView();
				// The flag is set here as well as by closeSwapView, so it reads false on return.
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

					// Code 100 reports too few tiles to swap. The show-error flag is cleared
					// before super.onException runs, so only this toast appears.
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
		this.lastPlayedTurn = game.play();
		// game.play() can leave it not the player's turn, and then nothing is sent or shown.
		if (!game.isPlayersTurn()) {
			return;
		}

		// Turn type 5 from game.play() means the placed tiles are not in a valid position; nothing
		// is sent to the server.
		if (lastPlayedTurn.getType() == 5) {
			showToast(com.drabenex.apalabrados.lite.R.string.error_tiles_mispositioned);
			return;
		}

		// Turn type 4 means no tiles were placed on the board.
		if (lastPlayedTurn.getType() == 4) {
			showToast(com.drabenex.apalabrados.lite.R.string.error_no_tiles);
			return;
		}

		// Tiles saved for the previous move are cleared before the new move is sent.
		saveMoveTiles.clear();
		playTurn(lastPlayedTurn.getPlayedTiles());
	}

	private void finishTurn(TurnStatusDTO tunrStatus) {
		mCallbacks.obBackPressStateChanged(false);
		
		// Replacement letters come comma-separated, and the tile count drops by the number of
		// letters. For example, "A,E,R" takes 3 from the game, while an empty string refills the
		// rack but takes nothing.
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
		// This is null until tiles are being played, and the call is skipped while it is null.
		if(beingPlayedTiles != null) {
			setTilesState(beingPlayedTiles, false, true);
		}
		// This runs before this play's turn is stored as the game's last turn, so it acts on the
		// tiles of the turn before it.
		setLastTurnTilesState(false);
		Tile[] playedTiles = lastPlayedTurn.getPlayedTiles();
		// The played tiles stay on the board locked in place and are marked as just moved.
		if (playedTiles != null) {
			for (Tile tile : playedTiles) {
				tile.setMoveable(false);
				tile.setRecentlyMoved(true);
			}
		}

		tilesOnBoard = false;
		// This is stored after updateTurn, so the locally played turn is the one kept as the last
		// turn.
		game.setLastTurn(this.lastPlayedTurn);
		game.setPlayersTurn(false);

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

		// Only tile placements (type 3) are logged with the number of tiles played.
		if (lastPlayedTurn.getType() == 3) {
			tagger.tagTurnPlayed("place_tiles", lastPlayedTurn.getPlayedTiles().length, game);
		}

		mSoundPlayer.playPlay();
		animateStarTurn(com.drabenex.apalabrados.lite.R.id.player_box, false);

		// The play animation starts only after the game state and interface reflect the finished
		// turn.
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
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setTiles(Tiles);
				turn.setType("PLACE_TILE");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				// The testLanguage flag selects the overload that passes the flag to the data
				// source.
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
				// The show-error flag is cleared before super.onException runs, and the toasts
				// below carry the message instead.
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
				PlayTurnDTO turn = new PlayTurnDTO();
				turn.setType("REJECT");
				turn.setTurnsPlayed(game.getTurnsPlayed());
				mApalabradosDataSource.getTurnPlayedStatus(
						mCredentialsManager.getUserId(),
						game.getId(), turn);
				// The server response is ignored, and success alone ends the game locally.
				return null;
			}

			@Override
			protected void onPostExecute(GameFragment client, Void v) {
				super.onPostExecute(client, v);
				// Rejecting ends the game, giving status 1 and turn type 7 for the last turn.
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
		Tile[] tiles = game.getLastTurn().getPlayedTiles();
		if (tiles != null) {
			setTilesState(tiles, false, isMoveable);
		}
	}
	
	private void setTilesState(Tile[] tiles, boolean isMoveable, boolean isRecentlyMoved) {
		for (Tile tile : tiles) {
			// The row width is taken from getRows(), so the board must have as many columns as
			// rows. For example, position 17 on a 15-row board gives row 1, column 2.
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
		UsageLogger.notifySignificantEvent();
		// Every turn counts as a significant event toward the rate-app prompt.
		if(UsageLogger.isPromptTime()) {
			RateAppDialogFragment.newFragment(GameFragment.this).
					show(getChildFragmentManager(), "rate_app_dialog");
		}
		mApalabradosAnalyticsManager.onGameTurnChanged(type);
	// Except for a pass, a swap or a finished game, the after-play layer is not shown here. The
	// flag is set so it can be shown later.
	if(type != 1 && type != 6 && !game.isStatus(1)){
			fireAfterPlayTask = true;
			
			return;
		}
		
		fireAfterPlayTask = false;
		// Pass, swap and game over show the after-play layer once the badge duration has passed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showAfterPlayLayer();
			}
		}, Duration.BADGE.getValue().intValue());
		
		
	}

}
