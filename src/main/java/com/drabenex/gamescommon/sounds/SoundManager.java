package com.drabenex.gamescommon.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.IConstants;

import java.util.ArrayList;

public class SoundManager implements IConstants {

	DrabenexGamesPreferences mPreferences;

	/**
	 * Map that contains all loaded sounds used on the applications.
	 */
	private SparseIntArray appSoundsMap;
	
	private SoundPool appSoundPool;
	
	private MediaPlayer mSplashMP;

	Context mContext;


	{
		appSoundsMap = null;
		appSoundPool = null;
		mSplashMP = null;

	}
	
	/**
	 * Safe to call more than once. The pool and map are created only while null, and sounds load
	 * only when the map is first created. Application sounds are added only if the application
	 * context implements IAppSounds.
	 */
	public void prepareSounds(){
		if (appSoundPool == null)
			appSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		if (appSoundsMap == null) {
			appSoundsMap = new SparseIntArray(35);
			loadCommonSounds();
			if ( mContext.getApplicationContext() instanceof IAppSounds){
				loadSoundsAsync(((IAppSounds)mContext.getApplicationContext()).getApplicationSounds());
			}
		}
	}
	
	/**
	 * Loads the sounds common to all applications, for internal use only.
	 */
	private void loadCommonSounds(){
		// APP Sounds
		appSoundsMap.put(ACHIEVEMENT_UNLOCK, appSoundPool.load(mContext, ACHIEVEMENT_UNLOCK, 1));
	}
	
	// Loads the application sounds on a background thread
	private void loadSoundsAsync(final ArrayList<Integer> sounds){
		// Application sounds load off the calling thread, so until a sound's entry is in the map,
		// play returns 0 for it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				loadSounds(sounds);
			}
		}).start();
	}
	
	private void loadSounds(ArrayList<Integer> sounds){
		if (appSoundsMap != null){
			try {
				// If one load throws, the rest of the list is skipped, but sounds already put stay
				// playable.
				for ( Integer sound : sounds ){
					int soundId = appSoundPool.load(mContext, sound, 1);
					synchronized (appSoundsMap) {
						appSoundsMap.put(sound, soundId);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Plays the sound ID passed as argument, if its load on the application. (Sounds
	 * can be added through {@link IAppSounds} interface on ApplicationContext).
	 *
	 *@params myID The Unique ID of the sound.
	 *@return The play ID.
	 */
	public int play(int myID){
		// A loop count of 0 plays once, and a rate of 1 is normal speed.
		return play(myID, 0, 1);
	}
	
	/**
	 * Plays the sound ID passed as argument, if its load on the application (Sounds
	 * can be added through {@link IAppSounds} interface on ApplicationContext).
	 *
	 *@params myID The Unique ID of the sound.
	 *@params loop Specified the loop counts for the sound.
	 *@params Specifies the playing rate of the sound (Use 1 for original playing rate)
	 */
	public int play(int myID, int loop, int playRate){
		// The sound preference counts as on when unset. When it is off, nothing plays and 0 is
		// returned.
		if ( mPreferences.getBoolean(DrabenexGamesPreferences.Preference.SOUND, true)){
			// The sound is on
			int index;
			int soundId = 0;
			synchronized (appSoundsMap) {
				index = appSoundsMap.indexOfKey(myID);
				if (index >= 0)
					soundId = appSoundsMap.valueAt(index);
			}
			if (index >= 0 ){
				try {
					// Full left and right volume at priority 1. Any exception from the pool is
					// dropped and 0 is returned.
					return appSoundPool.play(soundId, 1, 1, 1, loop, playRate);
				} catch(Exception e){}
			}
		}
		return 0;
	}

	
}
