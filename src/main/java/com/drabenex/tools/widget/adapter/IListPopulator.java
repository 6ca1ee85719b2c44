/*
 * Callbacks CommonListAdapter relies on: create a header or item view when nothing is recycled,
 * bind a section or item to a view, and style an item by whether it is first, last, alone or
 * inside its group.
 */
package com.drabenex.tools.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

public interface IListPopulator<T> {
    View newSectionView(Context context);

    View newItemView(Context context);

    void populateSection(View sectionView, ListSection<?> section);

    @SuppressWarnings("rawtypes")
	void populateItem(BaseAdapter adapter, View itemView, ListItem<T> item);

    void configureDefaultItemBackground(View itemView);

    void configureSingleItemBackground(View itemView);

    void configureFirstItemBackground(View itemView);

    void configureLastItemBackground(View itemView);
}
