/*
 * Lists the friends panel sections, each with a title string resource and a color resource.
 * Declaration order is also the order in which FriendsPanelItemList stacks the sections.
 */
package com.drabenex.gamescommon.menu.friends;

import com.drabenex.gamescommon.R;

public enum FriendsPanelSection {
	
	CHATS(R.string.chat_plural,R.color.blue_fb) , FRIENDS(R.string.friend_plural,R.color.graySection), SUGGESTED(R.string.suggested,R.color.blue_fb) , SEARCH_FRIENDS(R.string.other_plural,R.color.graySection), RECENT_FRIENDS(R.string.recent_searches,R.color.graySection);
	private final int title;
	private final int color;
	
	private FriendsPanelSection(int title, int color){
		this.title = title;
		this.color = color;
	}

	public int getTitleRes() {
		return title;
	}

	public int getColorRes() {
		return color;
	}
	
}
