/*
 * Represents a user row, binding a UserDTO into a user view and reusing a recycled view of the
 * same row type. Two user rows are equal when they share a section and a user id, so
 * addSectionItems ignores a user already in that section.
 */
package com.drabenex.gamescommon.menu.friends.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelUserView;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelUserView_;

public class FriendsPanelItemUser extends FriendsPanelItem {

	private UserDTO user;
	
	public FriendsPanelItemUser(FriendsPanelSection section, UserDTO user) {
		super(FriendsPanelItemType.USER, section);
		
		this.user = user;
	}

	public UserDTO getUser(){
		return user;
	}

	@Override
	public View getView(Context context, View convertView, BaseAdapter adapter) {
		FriendsPanelUserView view;
		if (convertView==null){
			view = FriendsPanelUserView_.build(context);
		}else{
			view = (FriendsPanelUserView)convertView;
		}
		view.loadData(user);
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
		FriendsPanelItemUser other = (FriendsPanelItemUser) obj;
		// Null users on both sides count as equal. Otherwise only the ids are compared, so other
		// user fields may differ.
		if (user == null) {
			if (other.user != null)
				return false;
		} else if (!user.getId().equals(other.user.getId()))
			return false;
		return true;
	}
	
}
