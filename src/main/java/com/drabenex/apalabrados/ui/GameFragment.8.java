package com.drabenex.apalabrados.ui;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.drabenex.R;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.UsageLogger;
import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.datasource.dto.TurnStatusDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import java.util.List;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.ResourceAccessException;

/**
 * Screen for one game. Every move (pass, swap, place, reject, resign) is sent as a PlayTurnDTO
 * carrying the game's current turns-played count. The task's onPostExecute then updates the Game
 * model and the play bar through the host it is handed.
 */
@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements View.OnTouchListener, INotificationListener, ExtrasBar.IExtrasListener, MiniShopDialogFragment.IShopListener, GameHeaderTimerView.GameHeaderTimerListener,
		MiniNewGameDialog.IMiniNewGameCallback {
	
	@Bean
	protected DtoPersistanceManager	mDtoPersistanceManager;
	
	@ViewById(resName = "flex")
	protected FlexLayout			flexView;
	
	@ViewById(resName = "board")
	protected BoardTilesLayout		boardView;
	
	@ViewById(resName = "badge")
	protected BadgeLayout			badgeView;
	
	@ViewById(resName = "swap_bar")
	protected BoardTilesLayout		swapRackView;
	
	@ViewById(resName = "btn_pass")
	protected PlayBarButton			btnPass;
	
	@ViewById(resName = "btn_swap")
	protected PlayBarButton			btnSwap;
	
	@ViewById(resName = "btn_reject")
	protected PlayBarButton			btnReject;
	
	@ViewById(resName = "btn_resign")
	protected PlayBarButton			btnResign;
	
	@ViewById(resName = "extras")
	protected ExtrasBar				extrasView;
	
	@Bean
	protected CredentialsManager	mCredentialsManager;
	
	@Bean
	protected ApalabradosDataSource	mApalabradosDataSource;
	
	private boolean					showSmartAd;
	private boolean					tilesOnBoard;
	private boolean					fireAfterPlayTask;
	private boolean					isSwapViewOpen;
	
	private Game					game;
	private TurnDTO					lastPlayedTurn;
	private Tile[]					beingPlayedTiles;
	private List<Tile>				saveMoveTiles;
	private AsyncTask<TurnDTO, Word, Void>	animatePlayTask;
	
	// Test language
	private boolean testLanguage = false;
	
	public interface Callbacks {
		void goToChat(long userId, String username);
		
		void goToProfile(long userId);
		
		void goToSettings();
	}
	
	/**
	 * Sends a PASS move. On success it is no longer the player's turn, the last turn is marked
	 * with type 1, and onTurnEvent(1) schedules the after-play layer.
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
					// Requires a "fastGameConfig" DTO to have been persisted. The next turn's
					// clock is reset to its turn time.
					GameConfigDTO gameConfig = currentHost.mDtoPersistanceManager.getDto("fastGameConfig",GameConfigDTO.class);
					currentHost.game.setFastGameRemainingTime(gameConfig.getTurnTime());
				}
				
				currentHost.animateStarTurn(R.id.player_box, false);
				currentHost.updateInterface();
				currentHost.btnPass.setVisibility(View.GONE);
				setHeaderTimer();
				
				// After any move, reject is no longer offered and resign takes its place.
				if (currentHost.btnReject.getVisibility() == View.VISIBLE) {
					currentHost.btnReject.setVisibility(View.GONE);
					currentHost.btnResign.setVisibility(View.VISIBLE);
					currentHost.btnResign.enable();
				}
				
				// Status 1 is the value that shows the game-over layer. The same check follows
				// every move type.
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
				// A 401 code or a network failure reloads the game with requestGame() before the
				// base handler runs.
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
	 * Precondition: the bag must hold at least tiles.length tiles. Otherwise only a toast is shown
	 * and no request is sent.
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
					
					// A null result gives no replacements. The string is a comma-separated letter
					// list. For example, "A,B,C" fills swap-rack slots 0, 1 and 2 in order, so the
					// rack needs at least as many children as letters.
					String swaps;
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
							// Points come from the game's own letter table, not from the server
							// string.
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
					// Type 6 marks a swap. onTurnEvent(6) below handles it the same way as a pass.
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
						// Code 100 gets the same toast as the local bag check, and the generic
						// error dialog is turned off.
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
	 * Checks the move locally through game.play(). Result types 5 and 4 only show a toast and send
	 * nothing. A request is made only while it is still the player's turn.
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
	 * Sends a PLACE_TILE move. postFacebook decides whether a Facebook post runs before the play
	 * animation.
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

				// Replacement letters refill the rack, and the bag count drops by their number.
				// For example, "E,S" subtracts 2. An empty string refills nothing and leaves the
				// count unchanged.
				if (result.getReplacementTiles() != null) {
					currentHost.fillRackFromString(result.getReplacementTiles());

					if (result.getReplacementTiles().length() > 0) {
						String[] letters = result.getReplacementTiles().split(",");
						
						currentHost.game.setRemainingTiles(currentHost.game.getRemainingTiles() - letters.length);
					}
				}
				currentHost.showSmartAd = result.isAd();
				
				// Update game status
				currentHost.game.updateTurn(result);
				currentHost.badgeView.removeAllViews();
				
				// The tiles just placed are locked and flagged as recently moved.
				if (currentHost.beingPlayedTiles != null) {
					currentHost.setTilesState(currentHost.beingPlayedTiles, false, true);
				}
				// This must run before setLastTurn below. At this point game.getLastTurn() is
				// still the previous turn, so the call clears that turn's highlight and not this
				// move's.
				currentHost.setLastTurnTilesState(false);
				
				Tile[] tiles = currentHost.lastPlayedTurn.getPlayedTiles();
				
				if (tiles != null) {
					for (Tile t : tiles) {
						t.setMoveable(false);
						t.setRecentlyMoved(true);
					}
				}
				
				currentHost.tilesOnBoard = false;
				
				// Replaces whatever last turn updateTurn(result) stored with the locally played
				// turn.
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
				// Error, completion and cancel all end the turn the same way, so the animation
				// plays whatever happens to the post.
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
			

			// Plays the sound and starts AnimatePlayTask with lastPlayedTurn. onTurnEvent then
			// receives the locally played turn's type.
			private void endTurn() {
				Media.getSoundPlayer().playPlay();
				animateStarTurn(R.id.player_box, false);
				animatePlayTask = new AnimatePlayTask();
				animatePlayTask.execute(lastPlayedTurn);
				onTurnEvent(lastPlayedTurn.getType());
			}			
			
			@Override
			protected void onException(GameFragment currentHost, Exception exception) {
				// No error dialog is shown for failures here; toasts below carry the message
				// instead.
				setShowError(false);
				
				if (exception instanceof ApalabradosException && ((ApalabradosException) exception).getCode() == 401) {
					currentHost.requestGame();
				}
				
				if (exception instanceof ApalabradosException) {
					int errorCode = ((ApalabradosException) exception).getCode();
					
					// -1 shows the connection toast. Every other code ends with the invalid-word
					// toast, 401 included after it runs updateInterface().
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
	 * Sends a REJECT move and ignores the response body. The game is then ended locally with
	 * status 1 and turn type 7.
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
	 * Sends a RESIGN move with no tiles.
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
				
				// updateTurn(result) runs after the status and turn type 2 are set, so values it
				// applies take precedence.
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
		
		// Every finished turn counts as a usage event and may bring up the rate-app dialog.
		UsageLogger.notifySignificantEvent();
		if (UsageLogger.isPromptTime()) {
			RateAppDialogFragment.newFragment(this).show(getChildFragmentManager(), "rate_app_dialog");
		}
		
		// After a pass (1), a swap (6) or a finished game, the after-play layer appears 1500 ms
		// later. Otherwise fireAfterPlayTask is set and the layer is left to whoever reads that
		// flag.
		if (type == 1 || type == 6 || game.getStatus() == 1) {
			fireAfterPlayTask = false;
			
			// A Handler created with no arguments uses the calling thread's looper. Callers here
			// run on the main thread, from onPostExecute.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showAfterPlayLayer();
				}
			}, 1500);
		} else {
			fireAfterPlayTask = true;
		}
	}
	
	/**
	 * Works on whatever game.getLastTurn() holds at call time. A turn without played tiles is
	 * skipped.
	 */
	private void setLastTurnTilesState(boolean wereRecentlyMoved) {
		Tile[] playedTiles = game.getLastTurn().getPlayedTiles();
		
		if (playedTiles != null) {
			setTilesState(playedTiles, false, wereRecentlyMoved);
		}
	}
	
	/**
	 * A board position is one linear index, split using the row count for both parts, so the board
	 * is taken to have as many columns as rows. For example, with 15 rows, position 47 gives row
	 * 47 / 15 = 3 and column 47 % 15 = 2. Empty cells are skipped.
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

}
