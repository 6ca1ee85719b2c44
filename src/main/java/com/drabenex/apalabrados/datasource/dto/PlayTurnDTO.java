/*
 * Request body for submitting a turn, holding the turn count, a type string and the played tiles
 * flattened into one comma-separated string.
 */
package com.drabenex.apalabrados.datasource.dto;

import android.text.TextUtils;

import com.drabenex.apalabrados.model.Tile;

public class PlayTurnDTO {

    private int turns_played;
    private String type;
    private String played_tiles;

    public int getTurnsPlayed() {
        return turns_played;
    }

    public void setTurnsPlayed(int value) {
        turns_played = value;
    }

    public void setType(String value) {
        type = value;
    }

    /**
     * TextUtils.join uses each Tile's toString, so two tiles become their two strings separated by
     * one comma. A null array leaves any earlier value in place.
     */
    public void setTiles(Tile[] tiles) {
        if (tiles != null) {
            played_tiles = TextUtils.join(",", tiles);
        }
    }
}
