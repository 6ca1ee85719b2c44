package com.drabenex.gamescommon.sounds;

import java.util.ArrayList;

/**
 * Implemented by an application that has sounds of its own for SoundManager to load.
 */
public interface IAppSounds {

    /**
     * The raw resource ids of the application's sounds.
     */
    ArrayList<Integer> getApplicationSounds();
}
