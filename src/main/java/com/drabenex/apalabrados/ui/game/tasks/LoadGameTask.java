/*
 * Fetches a game by id in the background, wraps it in a Game and hands it to the GameFragment,
 * with an optional load sound. A static flag shared by all instances lets only one load run at a
 * time. The flag is set in the background and cleared on success or on error.
 */
package com.drabenex.apalabrados.ui.game.tasks;

import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.utils.Logger;

public class LoadGameTask extends AuthDialogErrorManagedAsyncTask<GameFragment, Game>
{
	/**
	 * Static, so it is shared by every LoadGameTask instance.
	 */
	private static Boolean isLoading = false;

	private Long gameId;
	private ApalabradosDataSource apalabradosDataSource;
	private SoundPlayer soundPlayer;

	private Boolean playSound;

	public LoadGameTask(String descriptionError, Long gameId,
			ApalabradosDataSource apalabradosDataSource, SoundPlayer soundPlayer, Boolean playSound)
	{
		super(descriptionError);
		this.gameId = gameId;
		this.apalabradosDataSource = apalabradosDataSource;
		this.soundPlayer = soundPlayer;
		this.playSound = playSound;
	}

	@Override
	public Game doInBackground() throws Exception
	{
		// A task started while another is loading returns null at once.
		if (isLoading)
		{
			return null;
		}
		isLoading = true;
		GameDTO gameDTO = apalabradosDataSource.getGameById(gameId);
		return new Game(gameDTO);

	}

	@Override
	protected void onPostExecute(GameFragment fragment, Game game)
	{
		// For that null result it returns before clearing the flag or calling super, so the
		// running task is the one that clears it.
		if (game == null)
			return;

		// With no fragment the game is dropped, but the flag is still cleared below.
		if (fragment != null)
		{
			if (playSound)
			{
				soundPlayer.playLoadGame();
			}
			fragment.onGameLoaded(game);
		}

		isLoading = false;
		super.onPostExecute(fragment, game);
	}

	@Override
	protected void onException(GameFragment fragment, Exception e)
	{
		if (e.getMessage() != null)
			Logger.e("GET_GAME", e.getMessage());
		if (fragment != null)
			fragment.onGameLoadError();
		isLoading = false;
		super.onException(fragment, e);

	}
}
