/*
 * Keeps the friends panel rows grouped per section and exposes them as one flat list indexed by
 * position. Sections sit end to end in the declaration order of FriendsPanelSection, and size and
 * get walk them in that same order to turn a flat position into a section and an offset. Callers
 * can replace a section's contents, append to a section without duplicates, or empty one section
 * or all of them.
 */
package com.drabenex.gamescommon.menu.friends;

import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsPanelItemList {
	
	/**
	 * Holds one list per section, all created up front, so a lookup by any section constant finds
	 * a list.
	 */
	Map<FriendsPanelSection, List<FriendsPanelItem>> itemList;
	
	public FriendsPanelItemList(){
		itemList = new HashMap<FriendsPanelSection, List<FriendsPanelItem>>();
		for (FriendsPanelSection section : FriendsPanelSection.values()){
			itemList.put(section, new ArrayList<FriendsPanelItem>());
		}
	}
	
	/**
	 * Returns null when position is negative or not below size(). Example: CHATS holds 2 rows and
	 * FRIENDS holds 3; position 3 skips CHATS (length becomes 2) and returns FRIENDS row 3 - 2 =
	 * 1.
	 */
	public FriendsPanelItem get(int position){
		int length = 0;
		for (FriendsPanelSection section : FriendsPanelSection.values()){
			List<FriendsPanelItem> list = itemList.get(section);
			int listLength = list.size();
			if (position >= length && position < length 
					+ listLength){
				return list.get(position - length);
			}else{
				length += listLength;
			}
		}
		return null;
	}
	
	public int size(){
		int count = 0;
		for (FriendsPanelSection section : FriendsPanelSection.values()){
			List<FriendsPanelItem> list = itemList.get(section);
			count += list.size();
		}
		return count;
	}
	
	/**
	 * Replaces the section's contents as given, without removing duplicates.
	 */
	public void setSectionItems(FriendsPanelSection section, Collection<? extends FriendsPanelItem> items){
		List<FriendsPanelItem> list = itemList.get(section);
		list.clear();
		list.addAll(items);
	}
	
	/**
	 * First drops a trailing VIEW_MORE row, then appends only items not equal to one already
	 * present; this also drops repeats inside items, because each added item is then in the list.
	 */
	public void addSectionItems(FriendsPanelSection section, Collection<? extends FriendsPanelItem> items){
		List<FriendsPanelItem> list = itemList.get(section);
        if (!list.isEmpty()){
        	int lastIndex = list.size() - 1;
        	if (list.get(lastIndex).getType()==FriendsPanelItemType.VIEW_MORE){
        		list.remove(lastIndex);
        	}	
        }
        for (FriendsPanelItem item : items){
        	if (!list.contains(item))
        		list.add(item);
        }	
	}

	public void clearSection(FriendsPanelSection section) {
		itemList.get(section).clear();
	}
	
	public void clear(){
		for (List<FriendsPanelItem> list : itemList.values()){
			list.clear();
		}
	}
	
}
