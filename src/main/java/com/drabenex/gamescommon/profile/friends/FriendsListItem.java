/*
 * Row model for one user in the friends panel. It holds the user and the display flags, and when
 * the adapter asks for a view it builds or recycles a FriendsListView and fills it with that user.
 * Taps on the row go to the fragment callbacks and to the Callback below.
 */
package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.findfriend.FriendsListFragment;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemType;

public class FriendsListItem extends FriendsPanelItem {

	/**
	 * Receives taps on a row's follow button: onAddNewFriend for app users, onInvite for other
	 * users.
	 */
	public interface Callback {
		void onAddNewFriend(UserDTO user);

		void onInvite(UserDTO user);
	}

	private UserDTO friend;
	private FriendsListFragment.Callbacks mCallbacks;
	private boolean showActions;
	private boolean showInvite = false;
	private boolean showChat = true;

    private Callback friendListener;

	public FriendsListItem(FriendsPanelSection section, UserDTO friend, boolean showActions, boolean showInvite, FriendsListFragment.Callbacks callbacks, Callback friendListener, boolean showChat) {
		super(FriendsPanelItemType.USER, section);
		this.friend = friend;
		this.showActions = showActions;
		this.mCallbacks = callbacks;
        this.friendListener = friendListener;
        this.showInvite = showInvite;
        this.showChat = showChat;
	}

	@Override
	public View getView(Context context, View convertView, BaseAdapter adapter) {
		FriendsListView view;
		// Listeners are attached only when a new view is built. A recycled convertView keeps the
		// listeners it was created with and only has its data refreshed. convertView must be a
		// FriendsListView, or the cast fails.
		if (convertView == null) {
			view = FriendsListView_.build(context);
			view.setListener(mCallbacks);
            view.setFriendListener(friendListener);
		} else {
			view = (FriendsListView) convertView;
		}

		view.populateView(friend, showActions, showInvite, showChat);

		return view;
	}

	public UserDTO getFriend() {
		return friend;
	}

}
