/*
 * Supplies a placeholder row: it inflates list_item_null_type only when no recycled view is
 * passed, otherwise returns the given view as is, and never reads the position or the item.
 */
package com.drabenex.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.R;

public class NullTypeDelegateAdapter implements DelegateAdapter {

    @Override
	public View getView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, Listable item) {
    	ViewGroup view;
		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(R.layout.list_item_null_type, parent, false);
		} else {
			view = (ViewGroup) convertView;
		}
		
		return view;
	}

}
