/*
 * Dashboard row for a suggested opponent: it inflates its layout into itself and keeps the
 * opponent name, avatar and item text views.
 */
package com.drabenex.gamescommon.dashboard.impl;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.view.AvatarView;

public class SuggestedOpponentView extends RelativeLayout {

	private TextView mOpponentTextView;
	private AvatarView mTileLeftView;
	private TextView mDashboardItemText;

	public SuggestedOpponentView(final Context context) {
		super(context);
		init();
	}

	private void init() {
		// The lookups below work only after this inflate, which attaches the layout's views to
		// this view.
		inflate(getContext(), R.layout.suggested_item_layout, this);
		mOpponentTextView = (TextView) findViewById(R.id.opponent_text_view);
		mTileLeftView = (AvatarView) findViewById(R.id.tile_left_view);
        mDashboardItemText = (TextView) findViewById(R.id.dashboard_item_text);
    }
}
