/*
 * A "see more" row that shows either its button text or a progress bar. enableButton and
 * enableLoading switch between the two by making one VISIBLE and the other GONE.
 */
package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;

public class FriendsPanelMoreView extends RelativeLayout {

    protected TextView seeMore;
    protected ProgressBar loading;

    public FriendsPanelMoreView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.friends_panel_more_view, this);
        seeMore = (TextView) findViewById(R.id.seeMore);
        loading = (ProgressBar) findViewById(R.id.loading);
    }

    /**
     * Sets the same item-state background that the user row uses.
     */
    protected void configure() {
        setBackgroundResource(R.drawable.navigation_panel_item_states);
    }

    public void enableButton() {
        seeMore.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
    }

    public void enableLoading() {
        seeMore.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
    }
}
