/*
 * Represents one letter tile, on the rack or the board, with its score, board position and display
 * flags. The constructor normalises the text. toString writes the tile back in the
 * "letter|position" form that Game parses for the board, or as a bare letter when the position is
 * negative.
 */
package com.drabenex.apalabrados.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Tile implements Serializable{

	public boolean isWildcard;
	public boolean isNumber;
	private String letter;
	private Drawable drawable = null;
	private int points;
	private int boardPosition;
	private boolean recentlyMoved;
    private boolean isMoveable;
    private boolean isValid;
    
	public Tile(String letter) {
	    // letter must be non-empty; a leading digit keeps only that digit, a lone dash becomes a
	    // blank wildcard, and anything else is uppercased.
	    this.isNumber = Character.isDigit(letter.charAt(0));
		this.isWildcard = letter.equals("-");
		this.letter = isNumber ? ""+letter.charAt(0): isWildcard ? " " : letter.toUpperCase();
		this.recentlyMoved = false;
		this.isMoveable = false;
	}
	
	public Tile(String letter, int boardPosition) {
		this(letter);
		this.boardPosition = boardPosition;
	}

	public int getBoardPosition() {
		return boardPosition;
	}
	
	public String getLetter(){
		return letter;
	}
	
	public int getPoints(){
		return points;
	}
	
	public Drawable getDrawable(){
		return this.drawable;
	}
	
	public boolean isMoveable(){
		return this.isMoveable;
	}
	
	public boolean isRecentlyMoved() {
		return recentlyMoved;
	}

    public boolean isValid(){
        return isValid;
    }

	public void setBoardPosition(int boardPosition) {
		this.boardPosition = boardPosition;
	}

	public void setLetter(String letter) {
		// null becomes a blank, matching how wildcards are shown.
		this.letter = letter != null ? letter.toUpperCase() : " ";
	}

	public void setMoveable(boolean isMoveable){
		this.isMoveable = isMoveable;
	}
	
	public void setPoints(Integer points){
		// null scores are stored as 0.
		if( points != null){
			this.points = points;
		}else{
			this.points = 0;
		}
	}

	public void setRecentlyMoved(boolean recentlyMoved) {
		this.recentlyMoved = recentlyMoved;
	}

    public void setValid(boolean b) {
        this.isValid = b;
    }
	
	@Override
	public String toString() {
		// The one-argument constructor leaves the position at 0, so the board form is used unless
		// a negative position is set; a wildcard A at 113 gives "-A|113".
		if(boardPosition < 0) {
            return isWildcard ? "-" : letter;
        } else {
            return String.format("%s%s|%d", isWildcard || isNumber ? "-" : "", letter, boardPosition);
		}
	}
}
