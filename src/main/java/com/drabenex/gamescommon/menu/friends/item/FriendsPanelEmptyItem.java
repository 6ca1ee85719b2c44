/*
 * A row that stands in for a section with no entries and is drawn as a message view.
 */
package com.drabenex.gamescommon.menu.friends.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelMessageView;

/**
 * Row shown when a list has no users: a message saying it is empty.
 */
public class FriendsPanelEmptyItem extends FriendsPanelItem {

	public FriendsPanelEmptyItem(FriendsPanelItemType type, FriendsPanelSection section) {
		super(type, section);
	}

	@Override
	public View getView(Context context, View convertView, BaseAdapter adapter) {
		// Reuses the recycled view only when it is already a message view, since the list can hand
		// back any row's view.
		FriendsPanelMessageView view = convertView instanceof FriendsPanelMessageView ? (FriendsPanelMessageView) convertView : new FriendsPanelMessageView(context);
		// The text is the same friend-list message whatever type or section the item was built
		// with.
		view.setMessage(R.string.empty_user_friendlist);
		return view;
	}
}
