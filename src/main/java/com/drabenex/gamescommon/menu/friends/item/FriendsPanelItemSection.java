/*
 * Builds the header row for a section, reusing a recycled header view when one is passed in.
 */
package com.drabenex.gamescommon.menu.friends.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelSectionView;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelSectionView_;

public class FriendsPanelItemSection extends FriendsPanelItem {
	
	public FriendsPanelItemSection(FriendsPanelSection section){
		super(FriendsPanelItemType.SECTION, section);
	}
	
	@Override
	public View getView(Context context, View convertView, BaseAdapter adapter) {
		FriendsPanelSectionView view;
		if (convertView==null){
			view = FriendsPanelSectionView_.build(context);
		}else{
			view = (FriendsPanelSectionView)convertView;
		}
		// The view is filled from the section itself, as this item holds no other data.
		view.loadData(getSection());
		return view;
	}

}
