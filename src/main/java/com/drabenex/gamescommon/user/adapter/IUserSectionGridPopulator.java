/*
 * Lets UserSectionGridAdapter delegate its views: it asks for a new item or section view when none
 * is recycled, then calls the matching populate method on every getView.
 */
package com.drabenex.gamescommon.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.user.item.UserSectionItemSection;
import com.drabenex.gamescommon.user.item.UserSectionItemUsers;

public interface IUserSectionGridPopulator {

	View newItemView(Context context);
	View newSectionView(Context context);

	void populateItem(BaseAdapter mAdapter, View containerView, UserSectionItemUsers dataItem, boolean showWithAt);
	void populateSection(BaseAdapter mAdapter, View containerView, UserSectionItemSection dataItem);
}
