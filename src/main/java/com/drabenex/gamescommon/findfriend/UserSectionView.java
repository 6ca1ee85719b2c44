/*
 * Section header row: inflates its layout into itself on construction, and loadData then shows the
 * section's title and background color.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;

public class UserSectionView extends RelativeLayout {

    protected TextView sectionTextView;
    protected View container;

    public UserSectionView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.new_game_friends_section_layout, this);
        sectionTextView = (TextView) findViewById(R.id.section_text_view);
        container = findViewById(R.id.section_container);
    }

    public void loadData(FriendsPanelSection section) {
        sectionTextView.setText(section.getTitleRes());
        container.setVisibility(VISIBLE);
        // getColorRes must be a color resource id; it is resolved through the view's own
        // resources.
        container.setBackgroundColor(getContext().getResources().getColor(section.getColorRes()));
    }

}
