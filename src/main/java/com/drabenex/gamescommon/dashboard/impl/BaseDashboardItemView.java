/*
 * Base view for one dashboard row: it inflates a row layout into itself, binds the opponent name,
 * avatar and flag image views, and lays its children out vertically.
 */
package com.drabenex.gamescommon.dashboard.impl;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.view.AvatarView;

/**
 * Base class for the individual elements of the dashboard list *
 */
public class BaseDashboardItemView <T extends Object> extends LinearLayout {

	protected TextView mOpponentTextView;
	protected AvatarView mTileLeftView;
	protected ImageView mDashboarItemFlagImage;

	public BaseDashboardItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Subclasses may override this to inflate another layout, which must still hold the three ids
	 * initViews looks up; it runs from the constructor, before subclass fields are set.
	 */
	protected void inflateLayout() {
		inflate(getContext(), R.layout.dashboard_item_layout, this);
	}

	protected void initViews() {
		inflateLayout();

		mOpponentTextView = (TextView) findViewById(R.id.opponent_text_view);
		mTileLeftView = (AvatarView) findViewById(R.id.tile_left_view);
		mDashboarItemFlagImage = (ImageView) findViewById(R.id.dashboard_item_flag_image);
		setOrientation(VERTICAL);
	}
}
