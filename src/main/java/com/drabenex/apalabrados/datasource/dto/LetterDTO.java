/*
 * Describes the look of one letter tile: a colour string bound to the hexa_color key, and a public
 * type whose values name played, last-played and rack states.
 */
package com.drabenex.apalabrados.datasource.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LetterDTO implements Serializable {

    public enum LETTER_TYPE {
        PLAYED,LAST_PLAYED, RACK;
    }

    @SerializedName("hexa_color")
    private String hexaColor;

    public LETTER_TYPE type;

    public void setHexaColor(String color) {
        this.hexaColor = color;
    }

    public String getHexaColor(){
        return this.hexaColor;
    }
}
