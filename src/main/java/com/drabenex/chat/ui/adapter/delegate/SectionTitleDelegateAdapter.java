/*
 * Supplies the section separator row of a list. It inflates list_item_section_separator only when
 * no recycled view is given, otherwise returns the given view unchanged, and ignores the position
 * and the item.
 */
package com.drabenex.chat.ui.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.R;
import com.drabenex.chat.ui.DelegateAdapter;
import com.drabenex.chat.ui.Listable;

public class SectionTitleDelegateAdapter implements DelegateAdapter {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent, final LayoutInflater inflater, final Listable item) {
        ViewGroup view;
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.list_item_section_separator, parent, false);
        } else {
            view = (ViewGroup) convertView;
        }

        return view;
    }
    
}
