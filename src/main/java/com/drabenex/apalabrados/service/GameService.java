/*
 * Runs as a bound service: an activity binds, gets this instance through LocalBinder.getService,
 * subscribes itself, then calls requestGame. The game is fetched on a background thread by
 * LoadGameTask, and the result is handed back on the main thread to whichever activity is
 * subscribed when the fetch ends.
 */
package com.drabenex.apalabrados.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.ui.GameActivity;

public class GameService extends Service {
	
	private final IBinder binder = new LocalBinder();
	public GameActivity gameActivity;
	private boolean playsound;
	
	public class LocalBinder extends Binder {
		
		public GameService getService(){
			return GameService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	
	/**
	 * The sound flag is a single shared field, so a later request overwrites it even while an
	 * earlier task is still running.
	 */
	public void requestGame(long userId, long gameId, boolean playSound){
		this.playsound = playSound;
		new LoadGameTask(userId, gameId).execute();
	}
	
	public void subscribe(GameActivity gameActivity){
		this.gameActivity = gameActivity;
	}
	
	public void clearSubscriptions(){
		this.gameActivity = null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.gameActivity = null;
	}
	
	private class LoadGameTask extends AsyncTask<Void, Void, Game> {

		private long gameId;
		private long userId;

		public LoadGameTask(long userId, long gameId) {
			this.userId = userId;
			this.gameId = gameId;
		}

		@Override
		protected Game doInBackground(Void... params) {
			Game game = null;
			// Any failure leaves game null, and that null is still passed to onGameLoaded.
			try {
				game = Communication.getFetcher().getGameFromUser(userId, gameId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return game;
		}

		@Override
		protected void onPostExecute(Game result) {
			// With no subscriber the result is dropped and the sound flag stays set.
			if (gameActivity != null){
				if (playsound){
					// Cleared so the sound plays at most once per request that asked for it.
					playsound = false;
					Media.getSoundPlayer().playLoadGame();
				}
				gameActivity.onGameLoaded(result);
			}
		}

	}

}
