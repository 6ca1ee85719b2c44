/*
 * Holds one skin's data as read from JSON through Gson, where each SerializedName maps a
 * snake_case key onto a camelCase field. Setters let callers change the selection, purchase and
 * display state, and getLetterByType picks one letter out of the letter list.
 */
package com.drabenex.apalabrados.datasource.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so a skin can be put into an Android Bundle, which is how the skin dialogs receive
 * it under the key "mSkin".
 */
public class SkinDTO implements Serializable {

    private boolean selected, bought;
    private int price;
    @SerializedName("alpha_tile")
    private int alphaTile;
    @SerializedName("hexa_tile_color")
    private String hexaTileColor;
    private List<LetterDTO> letters;
    @SerializedName("skin_id")
    private String skinId;
    @SerializedName("skin_code")
    private String skinCode;
    /**
     * Trial timeout as an int; the unit is not set here and the value is only passed on through
     * the getter.
     */
    @SerializedName("skin_trial_timeout")
    private int skinTrialTimeout;

    public boolean isBought() {
        return bought;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPrice() {
        return price;
    }

    public int getSkinTrialTimeout() {
        return skinTrialTimeout;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public String getSkinId() {
        return skinId;
    }

    public String getSkinCode() {
        return skinCode;
    }

    public String getHexaTileColor() {
        return hexaTileColor;
    }

    public int getAlphaTile() {
        return alphaTile;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSkinCode(String skinCode) {
        this.skinCode = skinCode;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public void setLetters(List<LetterDTO> letters) {
        this.letters = letters;
    }

    public void setHexaTileColor(String hexaTileColor) {
        this.hexaTileColor = hexaTileColor;
    }

    public void setAlphaTile(int alphaTile) {
        this.alphaTile = alphaTile;
    }

    /**
     * Scans the letters in list order and returns the first whose type is the same enum constant
     * (compared with ==). It returns null when none matches or the list is empty. letters must be
     * non-null, because the loop reads the field directly.
     */
    public LetterDTO getLetterByType(LetterDTO.LETTER_TYPE letterType) {
        for (LetterDTO letterDTO : letters) {
            if (letterDTO.type == letterType) {
                return letterDTO;
            }
        }
        return null;
    }
}
