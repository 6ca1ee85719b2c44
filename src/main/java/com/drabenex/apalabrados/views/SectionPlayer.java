/*
 * Row model for a player list where each entry is either a player, holding a PlayerDTO and
 * optionally marked as suggested, or a section header marked by isSection and optionally tagged
 * with a SectionType. Every constructor starts the invitation state at NOT_INVITED. The
 * package-private setters let list code in this package change the section, suggested and
 * invitation flags later.
 */
package com.drabenex.apalabrados.views;

import com.drabenex.apalabrados.datasource.dto.PlayerDTO;

public class SectionPlayer {
	
	private PlayerDTO player = null;
	private boolean isSection = false;
	private boolean isSuggested = false; 
    private InvitationState invitationState;
	
	public static enum SectionType {
		NONE,
		SUGGESTED_OPPONENTS,
		INVITE_FRIENDS,
		RECENT_OPPONENTS,
		FRIENDS_PLAYING,
		USERS_SEARCH
	}
	
	/**
	 * Invitation progress for a player row; only setInvitationState changes it after construction.
	 */
	public static enum InvitationState {
		INVITED,
		INVITING,
		NOT_INVITED
	}
	
	/**
	 * Stays null unless the two-argument section constructor is used, since there is no setter.
	 */
	SectionType sectionType;
	
	public SectionPlayer(PlayerDTO player){
	    this.player = player;
        this.invitationState = InvitationState.NOT_INVITED;
	}

    public SectionPlayer(PlayerDTO player, boolean isSuggested){
        this.player = player;
        this.isSuggested = isSuggested;
        this.invitationState = InvitationState.NOT_INVITED;
    }
	
	/**
	 * Leaves player and sectionType null, so getPlayer returns null for such a header row.
	 */
	SectionPlayer(boolean isSection){
	    this.isSection = isSection ;
        this.invitationState = InvitationState.NOT_INVITED;
	}

    public SectionPlayer(boolean isSection, SectionType sectionType) {
        this.isSection = isSection;
        this.sectionType = sectionType;
        this.invitationState = InvitationState.NOT_INVITED;
    }

    public PlayerDTO getPlayer() {
        return player;
    }

    public void setPlayer(PlayerDTO player) {
        this.player = player;
    }
	
	void setSection(boolean isSection){
		this.isSection = isSection;
	}
	
	void setSuggested(boolean suggested){
		this.isSuggested = suggested;
	}
	
	boolean isSection(){
		return isSection;
	}
	
	boolean isSuggested(){
		return isSuggested;
	}

    void setInvitationState(InvitationState state){
        this.invitationState = state;
    }

    InvitationState getInvitationState() {
        return invitationState;
    }
	
	public SectionType getSectionType() {
		return sectionType;
	}
}
