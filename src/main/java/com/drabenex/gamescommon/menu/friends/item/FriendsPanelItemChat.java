/*
 * Represents a chat row that wraps a chat header and binds it into a chat view on demand. Two chat
 * rows are equal when their sections match and their headers belong to the same user id.
 */
package com.drabenex.gamescommon.menu.friends.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.datasource.dto.ChatHeaderDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelChatView;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelChatView_;

public class FriendsPanelItemChat extends FriendsPanelItem {

	protected ChatHeaderDTO chatHeader;
	
	public FriendsPanelItemChat(FriendsPanelSection section, ChatHeaderDTO chatHeader) {
		super(FriendsPanelItemType.CHAT, section);
		
		this.chatHeader = chatHeader;
	}

	public ChatHeaderDTO getChatHeader(){
		return chatHeader;
	}

	@Override
	public View getView(Context context, View convertView, BaseAdapter adapter) {
		// A recycled view is cast straight to a chat view, which holds because the adapter reports
		// the type ordinal as the view type. The data is bound again each time, since the recycled
		// view may still show another chat.
		FriendsPanelChatView view;
		if (convertView==null){
			view = FriendsPanelChatView_.build(context);
		}else{
			view = (FriendsPanelChatView)convertView;
		}
		view.loadData(chatHeader);
		return view;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		FriendsPanelItemChat other = (FriendsPanelItemChat) obj;
		// Two null headers count as equal. Otherwise the rows are compared by the id of each
		// header's user, not by the header object.
		if (chatHeader == null) {
			if (other.chatHeader != null)
				return false;
		} else if (!chatHeader.getUser().getId().equals(other.chatHeader.getUser().getId()))
			return false;
		return true;
	}
	
	
	
}
