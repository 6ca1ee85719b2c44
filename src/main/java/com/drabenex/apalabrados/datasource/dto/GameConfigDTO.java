/*
 * Holds a game configuration's id plus its turn and tolerance times, with Gson binding each field
 * to the snake_case key in its annotation; any int key that is missing stays 0.
 */
package com.drabenex.apalabrados.datasource.dto;

import com.google.gson.annotations.SerializedName;

public class GameConfigDTO {
    @SerializedName("id")
    private String id;
    @SerializedName("turn_time")
    private int turnTime;
    @SerializedName("tolerance_time")
    private int toleranceTime;

    public String getId() {
        return id;
    }

    public int getTurnTime() {
        return turnTime;
    }

    public int getToleranceTime() {
        return toleranceTime;
    }
}
