/*
 * Shows a row of four achievement cells and opens the achievement behind a clicked cell. Both
 * constructors inflate the layout and bind the cells through init. onClick reads the achievement
 * from the clicked cell and passes it, with the isUser flag, to mAchievementsManager, which the
 * AchievementsProfileListItemView_ subclass assigns after inflation.
 */
package com.drabenex.gamescommon.profile.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.achievements.ui.AchievementGridItemView;
import com.drabenex.gamescommon.achievements.ui.AchievementsManager;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;

public class AchievementsProfileListItemView extends LinearLayout implements View.OnClickListener {

    private AchievementGridItemView achievement01;
    private AchievementGridItemView achievement02;
    private AchievementGridItemView achievement03;
    private AchievementGridItemView achievement04;

    /**
     * Null until a subclass assigns it, and onClick depends on it being set.
     */
    AchievementsManager mAchievementsManager;
    /**
     * Stays true, since no shown code changes it.
     */
    private boolean isUser = true;

    public AchievementsProfileListItemView(Context context) {
        super(context);
        init();
    }

    public AchievementsProfileListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.new_achievements_list_item_layout, this);
        achievement01 = (AchievementGridItemView) findViewById(R.id.grid_item_01);
        achievement02 = (AchievementGridItemView) findViewById(R.id.grid_item_02);
        achievement03 = (AchievementGridItemView) findViewById(R.id.grid_item_03);
        achievement04 = (AchievementGridItemView) findViewById(R.id.grid_item_04);

    }

    @Override
    public void onClick(View v) {
        // The cast assumes this listener is attached only to AchievementGridItemView cells; any
        // other view throws ClassCastException.
        AchievementDTO achievement = ((AchievementGridItemView) v).getAchievement();
        mAchievementsManager.showNewAchievementView(achievement, isUser);
    }


}
