/*
 * Plays short game sound effects, honouring the SOUND preference, from MediaPlayer instances
 * cached by raw resource id. init starts a background task that creates a player for each of
 * sixteen resources and fills the id fields; until a field is set, its play method logs and stays
 * silent. A sound that failed to load is not cached and is retried on the next play. play and the
 * loader synchronise on the same object because both use the shared _sound field.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import com.drabenex.gamescommon.DrabenexGamesPreferences;

import java.util.Hashtable;

/**
 * Sound loading and playback management.
 */
public class SoundPlayer {

    private static String TAG = "soundplayer";
    protected DrabenexGamesPreferences mPreferences;
    protected Context _context;

    private Integer sndBottleOpenId;
    private Integer sndClickId;
    private Integer sndClick2Id;
    private Integer sndClick5Id;
    private Integer sndShuffleId;
    private Integer sndSlideId;
    private Integer sndGameOver2Id;
    private Integer sndLiftId;
    private Integer sndNewMessageId;
    private Integer sndSendMessageId;
    private Integer sndWon2Id;
    private Integer sndWordOkId;
    private Integer sndWordOk2Id;
    private Integer sndWordOk4Id;
    private Integer sndWordWrong2Id;
    private Integer sndCountdownId;
    /**
     * Scratch slot for the player being loaded or started; only touched while holding this
     * object's monitor.
     */
    private MediaPlayer _sound;
    /**
     * Keyed by raw resource id; holds one player per sound that loaded.
     */
    private Hashtable<Integer, MediaPlayer> _sounds;

    protected void init() {
        _sounds = new Hashtable<Integer, MediaPlayer>();
        new LoadSoundsTask().execute();
    }

    private void loadSound(Integer soundId) {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, so only
            // successful loads are cached.
            _sound = MediaPlayer.create(_context, soundId);
            if (_sound != null)
                _sounds.put(soundId, _sound);
        } catch (Exception e) {
            Log.d(TAG, "Exception in loadSound: " + e.getMessage());
        }
    }

    private void setSound(Integer soundId) {
        if (soundId == null) {
            _sound = null;
            Log.d(TAG, "setSound: soundId is null");
        } else {
            _sound = _sounds.get(soundId);

            // Lazy fallback: loadSound leaves the new player in _sound, so play starts it right
            // away.
            if (_sound == null)
                loadSound(soundId);
        }
    }

    private synchronized void play(Integer soundId) {
        // Sound counts as on when the preference has never been written.
        if (mPreferences.getBoolean(DrabenexGamesPreferences.Preference.SOUND, true)) {
            setSound(soundId);
            if (_sound != null) {
                _sound.start();
            }
        }
    }

    public void playButtonClick() {
        play(sndClick5Id);
    }

    public void playMessageReceived() {
        play(sndNewMessageId);
    }

    public void playPlay() {
        play(sndWordOk2Id);
    }

    public void playCountingPoints() {
        play(sndWordOk4Id);
    }

    /**
     * Several actions share a sound: shuffle, swap and recall use the shuffle effect, and the tile
     * popup, language and game-type selections use the same click.
     */
    public void playShuffle() {
        play(sndShuffleId);
    }

    public void playSwap() {
        play(sndShuffleId);
    }

    public void playTakeTile() {
        play(sndLiftId);
    }

    public void playLeaveTile() {
        play(sndClick2Id);
    }

    public void playWin() {
        play(sndWon2Id);
    }

    public void playLose() {
        play(sndGameOver2Id);
    }

    public void playError() {
        play(sndWordWrong2Id);
    }

    public void playPartialWord() {
        play(sndWordOkId);
    }

    public void playTileSlide() {
        play(sndSlideId);
    }

    public void playTileSelectorPopup() {
        play(sndClickId);
    }

    public void playLanguageSelect() {
        play(sndClickId);
    }

    public void playGameTypeSelect() {
        play(sndClickId);
    }

    public void playRecall() {
        play(sndShuffleId);
    }

    public void playLoadGame() {
        play(sndBottleOpenId);
    }

    public void playCountdown() {
        play(sndCountdownId);
    }

    private class LoadSoundsTask extends AsyncTask<Void, Void, Void> {

        private Integer loadSoundFromResource(int res_id) {
            Integer sound_id = res_id;
            synchronized (SoundPlayer.this) {
                loadSound(sound_id);
                // Clears the slot so preloading never leaves a player selected for a later play.
                _sound = null;
            }
            return sound_id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; each id field is set only after its player was attempted, in
            // this order.
            sndBottleOpenId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.bottle_open);
            sndClickId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.click);
            sndClick2Id = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.click_2);
            sndClick5Id = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.click_5);
            sndShuffleId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.shuffle);
            sndSlideId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.slide);
            sndGameOver2Id = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.game_over_2);
            sndLiftId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.lift);
            sndNewMessageId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.new_message);
            sndSendMessageId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.send_message);
            sndWon2Id = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.won_2);
            sndWordOkId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.word_ok);
            sndWordOk2Id = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.word_ok_2);
            sndWordOk4Id = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.word_ok_4);
            sndWordWrong2Id = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.word_wrong_2);
            sndCountdownId = loadSoundFromResource(com.drabenex.apalabrados.lite.R.raw.countdown);

            return null;
        }

    }

}
