/*
 * Resigns the current game. It zooms the board out and sends a RESIGN turn with no tiles to the
 * server. On success it marks the game over in the model, refreshes the fragment's UI and header
 * timer, shows the game-over layer and tags the end of the game. The constructor's fragment is
 * used before and during the request, while the callbacks use the fragment passed to them.
 */
package com.drabenex.apalabrados.ui.game.tasks;

import android.support.v4.app.FragmentActivity;

import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.TurnStatusDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

import org.springframework.web.client.ResourceAccessException;

public class ResignGameTask extends AuthDialogErrorManagedAsyncTask<GameFragment, TurnStatusDTO>
{
	private final GameFragment fragment;

	public ResignGameTask(String descriptionError, GameFragment fragment)
	{
		super(descriptionError);
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute(FragmentActivity activity)
	{
		// The zoom-out runs before the base pre-execute step.
		fragment.getFlexView().fullZoomOut();
		super.onPreExecute(activity);
	}

	@Override
	public TurnStatusDTO doInBackground() throws Exception
	{
		PlayTurnDTO turn = new PlayTurnDTO();
		// A resignation carries no tiles; the current game's turns-played count goes with it.
		turn.setTiles(null);
		turn.setType("RESIGN");
		turn.setTurnsPlayed(fragment.getGame().getTurnsPlayed());

		return fragment.getDataSource().getTurnPlayedStatus(
				fragment.getCredentialsManager().getUserId(), fragment.getGame().getId(), turn);
	}

	@Override
	protected void onPostExecute(GameFragment fragment, TurnStatusDTO statusDTO) {
		// Base handling runs first, and the model is updated before updateInterface so the UI
		// reads the new state.
		super.onPostExecute(fragment, statusDTO);
		fragment.getGame().setStatus(1);
		fragment.getGame().getLastTurn().setTurnType(2);
		fragment.getGame().setPlayersTurn(false);
		// The server status is applied after the local fields are set.
		fragment.getGame().updateTurn(statusDTO);
		fragment.updateInterface();
		// Uses the fragment passed to this method, like the other calls.
		fragment.setHeaderTimer();
		fragment.showGameOverLayer();
		fragment.tagger.tagEndGame(UserEndedGameEvent.REASON_RESIGNED, fragment.getGameDTO(), fragment.getGame());
	}

	@Override
	protected void onException(GameFragment fragment, Exception e) {
		// For a 401 ApalabradosException or a ResourceAccessException the game is requested again;
		// in every case the base error handling follows.
		if ((e instanceof ApalabradosException && ((ApalabradosException) e).getCode() == 401) || e instanceof ResourceAccessException) {
			fragment.requestGame();
		}
		super.onException(fragment, e);
	}
}
