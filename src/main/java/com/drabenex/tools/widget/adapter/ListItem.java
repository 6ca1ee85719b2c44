/*
 * Wraps one row value with a section type, and removal matches it by identity.
 */
package com.drabenex.tools.widget.adapter;

public class ListItem<T> {

	private T mItem;
	private int mSectionType;

	public ListItem(T item, int pSectionType) {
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
