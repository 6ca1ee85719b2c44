/*
 * Buys a skin on the server for the current user in the background, then hands the skin to the
 * callback on success or when the server reports too few coins. The base task's error display is
 * switched off for every exception before the base handler runs.
 */
package com.drabenex.apalabrados.ui.game.tasks;

import android.support.v4.app.FragmentActivity;

import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ResultDTO;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

public class BuySkinTask extends AuthDialogErrorManagedAsyncTask<FragmentActivity, ResultDTO>
{

	public interface Callback
	{
		void onPostExecute(SkinDTO skin);

		void onNotEnoughtCoins(SkinDTO skin);
	}

	private CredentialsManager credentialsManager;
	private ApalabradosDataSource apalabradosDataSource;
	private Callback callback;
	private SkinManager skinManager;
	private SkinDTO skin;

	public BuySkinTask(SkinDTO skin, ApalabradosDataSource apalabradosDataSource,
			CredentialsManager credentialsManager, SkinManager skinManager,
			Callback callback)
	{
		this.apalabradosDataSource = apalabradosDataSource;
		this.credentialsManager = credentialsManager;
		this.skinManager = skinManager;
		this.callback = callback;
		this.skin = skin;
	}

	@Override
	public ResultDTO doInBackground() throws Exception
	{
		// The user id is read from the credentials manager when the task runs; the skin id comes
		// from the SkinDTO given to the constructor.
		return apalabradosDataSource.buySkin(credentialsManager.getUserId(), skin.getSkinId());
	}

	@Override
	protected void onPostExecute(FragmentActivity activity, ResultDTO resultDTO)
	{
		// Base handling runs before the callback gets the skin; the ResultDTO is not passed on.
		super.onPostExecute(activity, resultDTO);
		callback.onPostExecute(skin);

	}

	@Override
	protected void onException(FragmentActivity activity, Exception e)
	{
		// Set before super.onException runs, so the base handler is told not to show an error for
		// any exception, coin-related or not.
		this.setShowError(false);
		if (e instanceof ApalabradosException)
		{
			ApalabradosException apalabradosException = (ApalabradosException) e;
			// 2011: not enough coins
			if (apalabradosException.getCode() == 2011)
			{
				// Other codes and exception types reach no callback.
				callback.onNotEnoughtCoins(skin);
			}
		}
		super.onException(activity, e);
	}
}
