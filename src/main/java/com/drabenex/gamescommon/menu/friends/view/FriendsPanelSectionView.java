package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;

/**
 * Header of a section of the friends panel: its title on its color.
 */
public class FriendsPanelSectionView extends FrameLayout {

    protected TextView title;

    public FriendsPanelSectionView(Context context) {
        super(context);
    }

    /**
     * Runs once the views exist; FriendsPanelSectionView_ calls it.
     */
    protected void afterViews() {
        inflate(getContext(), R.layout.new_game_friends_section_layout, this);
        title = (TextView) findViewById(R.id.section_text_view);
    }

    public void loadData(FriendsPanelSection section) {
        title.setText(section.getTitleRes());
        setBackgroundColor(getContext().getResources().getColor(section.getColorRes()));
    }
}
