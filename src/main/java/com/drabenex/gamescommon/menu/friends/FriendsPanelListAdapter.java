/*
 * Backs an Android list view with a FriendsPanelItemList, asking each item for its own view, type
 * and enabled state. Every mutator forwards to the list and then notifies observers so the list
 * redraws.
 */
package com.drabenex.gamescommon.menu.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemType;

import java.util.Collection;

public class FriendsPanelListAdapter extends BaseAdapter{

	FriendsPanelItemList mItems;
	Context mContext;
	
	public FriendsPanelListAdapter(Context context) {
		mContext = context;
		mItems = new FriendsPanelItemList();
	}

	/**
	 * Uses the type ordinal as the view type, which keeps it within 0 to getViewTypeCount()-1. A
	 * recycled view given to an item's getView was therefore built for the same row type. Position
	 * must be below getCount().
	 */
	@Override
	public int getItemViewType(int position) {
		return mItems.get(position).getType().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return FriendsPanelItemType.values().length;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * The id is just the position, so it shifts when rows are added or removed above.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isEnabled(int position) {
		return mItems.get(position).getType().isSelectable();
	}

	/**
	 * Returning false makes the list consult isEnabled, so section header, loading and message
	 * rows cannot be clicked.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	public void setSectionItems(FriendsPanelSection section, Collection<? extends FriendsPanelItem> items){
		mItems.setSectionItems(section, items);
		this.notifyDataSetChanged();
	}
	
	public void addSectionItems(FriendsPanelSection section, Collection<? extends FriendsPanelItem> items){
		mItems.addSectionItems(section, items);
		this.notifyDataSetChanged();
	}

	public void removeSection(FriendsPanelSection section) {
		mItems.clearSection(section);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Uses invalidated rather than changed, which tells observers the data is gone rather than
	 * updated.
	 */
	public void clear(){
		mItems.clear();
		this.notifyDataSetInvalidated();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mItems.get(position).getView(mContext, convertView, this);
	}
	
}
