/*
 * Game data a row needs: the opponent for name and avatar, the random-opponent flag, the tile side
 * and the language for the flag.
 */
package com.drabenex.gamescommon.dashboard.impl.populator;

import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.language.Language;

public interface IGamePopulable {
    public IUserPopulable getOpponent();
    public boolean isRandomOpponent();
    public boolean isImageTileLeft();
    public Language getLanguageCode();
}
