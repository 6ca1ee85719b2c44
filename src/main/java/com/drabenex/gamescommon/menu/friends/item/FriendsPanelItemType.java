/*
 * Lists the kinds of friends panel row. The selectable flag decides whether the adapter lets a row
 * be clicked, and the ordinal becomes its view type.
 */
package com.drabenex.gamescommon.menu.friends.item;

public enum FriendsPanelItemType {
	
	CHAT(true), USER(true), SECTION(false), LOADING(false), VIEW_MORE(true), MESSAGE(false), SEARCH(true);
	
	private boolean selectable;
	
	private FriendsPanelItemType(boolean selectable){
		this.selectable = selectable;
	}
	
	public boolean isSelectable(){
		return selectable;
	}

}
