/*
 * Base for one row of the friends panel: it records the row type and section and leaves building
 * the row view to subclasses. Equality and hash depend only on the exact class, section and type,
 * which is how FriendsPanelItemList spots duplicates.
 */
package com.drabenex.gamescommon.menu.friends.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;

public abstract class FriendsPanelItem {
	
	protected FriendsPanelItemType mType;
	protected FriendsPanelSection mSection;
	
	protected FriendsPanelItem(FriendsPanelItemType type, FriendsPanelSection section){
		mType = type;
		mSection = section;
	}
	
	public FriendsPanelItemType getType(){
		return mType;
	}
	
	public FriendsPanelSection getSection(){
		return mSection;
	}
	
	public abstract View getView(Context context, View convertView, BaseAdapter adapter);

	/**
	 * Subclasses narrow equals without overriding this. The two stay consistent, because equal
	 * objects still share section and type.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mSection == null) ? 0 : mSection.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FriendsPanelItem other = (FriendsPanelItem) obj;
		if (mSection != other.mSection)
			return false;
		if (mType != other.mType)
			return false;
		return true;
	}
	
}
