/*
 * Shows a placeholder loading row for a section. It carries no data, so a recycled view is
 * returned unchanged. Base equality covers section and type, so addSectionItems skips a loading
 * row for a section that already has one.
 */
package com.drabenex.gamescommon.menu.friends.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelLoadingView;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelLoadingView_;

public class FriendsPanelItemLoading extends FriendsPanelItem {

	public FriendsPanelItemLoading(FriendsPanelSection section){
		super(FriendsPanelItemType.LOADING, section);
	}

	@Override
	public View getView(Context context, View convertView, BaseAdapter adapter) {
		if (convertView==null){
			convertView = FriendsPanelLoadingView_.build(context);
		}else{
			convertView = (FriendsPanelLoadingView)convertView;
		}
		return convertView;
	}

}
