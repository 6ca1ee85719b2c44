/*
 * Pairs a value with a section type like ListItem but is not one, so CommonListAdapter reports it
 * as UNKNOWN.
 */
package com.drabenex.tools.widget.adapter;

public class ListSuggestedOponnent<T> {
	
	private T mItem;
	private int mSectionType;

	public ListSuggestedOponnent(T item, int pSectionType) {
		mItem = item;
		mSectionType = pSectionType;
	}

	public T getItem() {
		return mItem;
	}

	public int getSectionType() {
		return mSectionType;
	}

}
