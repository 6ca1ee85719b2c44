/*
 * Sends a nudge for one game through the common data source in the background. On success the
 * callback runs, then a poke analytics event marked as from "game" is tagged. On failure the
 * callback's onError runs before the base error handling.
 */
package com.drabenex.apalabrados.ui.game.tasks;

import com.drabenex.apalabrados.analyticsevent.PokeEvent;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

public class PockeClickedTask extends AuthDialogErrorManagedAsyncTask<GameFragment, Void>
{

	public interface Callback
	{
		void onPostExecute();

		void onError();
	}

	private CommonDataSource commonDataSource;
	private Long gameId;
	private AnalyticsLogger analyticsLogger;
	private Callback callback;

	public PockeClickedTask(Long gameId, CommonDataSource commonDataSource,
			AnalyticsLogger analyticsLogger, Callback callback)
	{
		this.analyticsLogger = analyticsLogger;
		this.callback = callback;
		this.gameId = gameId;
		this.commonDataSource = commonDataSource;
	}

	@Override
	public Void doInBackground() throws Exception
	{
		// Nothing is returned; success only means that nudge threw no exception.
		commonDataSource.nudge(gameId);
		return null;
	}

	@Override
	protected void onPostExecute(GameFragment fragment, Void result)
	{
		super.onPostExecute(fragment, result);
		callback.onPostExecute();

		// The event is tagged only after a successful nudge.
		PokeEvent pokeEvent = new PokeEvent();
		pokeEvent.setFrom("game");
		analyticsLogger.tagEvent(pokeEvent);
	}

	@Override
	protected void onException(GameFragment fragment, Exception e)
	{
		callback.onError();
		super.onException(fragment, e);
	}
}
