/*
 * Calls the fragment's requestGame(false, true) from onPostExecute, once an empty background step
 * has finished.
 */
package com.drabenex.apalabrados.ui.game.tasks;

import android.os.AsyncTask;

import com.drabenex.apalabrados.ui.game.GameFragment;

public class RetryLoadingGameTask extends AsyncTask<Void, Void, Void> {
	GameFragment fragment;

	public RetryLoadingGameTask(GameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// No work here; the task only defers the request.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		this.fragment.requestGame(false,true);
	}
}
