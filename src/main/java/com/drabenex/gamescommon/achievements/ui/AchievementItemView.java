/*
 * Shows one achievement as a list row with a title, a description, an icon, and a ViewSwitcher on
 * the right. Child 0 of the switcher goes with the percent and reward texts, and child 1 with the
 * accomplished case. The only constructor inflates the row layout into the view and looks up the
 * children once. bind picks the switcher child and icon treatment from the status and builds an
 * accessibility description. Unobtained icons are drawn as a tinted mutated copy, while obtained
 * ones use the resource drawable with its filter cleared.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;

public class AchievementItemView extends RelativeLayout {

	protected TextView title;
	protected TextView description;
	protected TextView completedPercentage;
    protected TextView rewardCoins;
    protected LinearLayout achievementRewardsRequirement;
    protected ImageView achievementIcon;
	protected ViewSwitcher rightInfoContainer;

	public AchievementItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.achievements_list_item_layout, this);
		title = (TextView) findViewById(R.id.title);
		description = (TextView) findViewById(R.id.description);
		completedPercentage = (TextView) findViewById(R.id.completed_percentage);
        rewardCoins = (TextView) findViewById(R.id.reward_coins);
        achievementRewardsRequirement = (LinearLayout) findViewById(R.id.achievement_rewards_requirement);
        achievementIcon = (ImageView) findViewById(R.id.achievement_icon);
		rightInfoContainer = (ViewSwitcher) findViewById(R.id.right_info_container);
	}

	public void bind(final AchievementDTO achievement) {
		title.setText(achievement.getTitle());
		description.setText(achievement.getDescription());
        // Reset because a recycled row may have hidden the icon for a previous achievement that
        // had none.
        achievementIcon.setVisibility(View.VISIBLE);

        String contentDescription = "";
        contentDescription += achievement.getTitle();
        contentDescription += ": ";
        contentDescription += achievement.getDescription();

        // Child 0 is shown only for NOT_OBTAINED; any other status shows child 1.
        if (achievement.getStatus() == AchievementDTO.Status.NOT_OBTAINED) {
            rightInfoContainer.setDisplayedChild(0);
			contentDescription += ". ";
			contentDescription += achievement.getPercent();
			contentDescription += "% ";
			contentDescription += achievement.getRewards();
			contentDescription += " ";
			contentDescription += this.getContext().getString(R.string.coin_plural);
			// For example, percent 40 and rewards 25 display "40%" and "25", and the description
			// gains ". 40% 25 " plus the coin_plural string.
			completedPercentage.setText(achievement.getPercent() + "%");
			rewardCoins.setText(String.valueOf(achievement.getRewards()));

            // An image id of 0 means there is no icon, so the icon is hidden instead of loading a
            // resource.
            if (achievement.getActiveImageResourceId() != 0)
                disableAchievementIcon(achievement);
            else
                achievementIcon.setVisibility(View.INVISIBLE);
		} else {
			rightInfoContainer.setDisplayedChild(1);
			contentDescription += ". ";
			contentDescription += this.getContext().getString(
					R.string.achievement_accomplished);
            if (achievement.getActiveImageResourceId() != 0)
                enableAchievementIcon(achievement);
            else
                achievementIcon.setVisibility(View.INVISIBLE);

		}

        this.setContentDescription(contentDescription);
	}

    /**
     * mutate() gives the drawable its own state, so the colour filter does not tint other
     * drawables loaded from the same resource.
     */
    private void disableAchievementIcon(AchievementDTO achievement) {
        int color = Color.parseColor("#e9e9e9");
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        Resources resources = this.getResources();
        Drawable drawable = resources.getDrawable(achievement.getActiveImageResourceId()).mutate();

        drawable.setColorFilter(color, mode);

        achievementIcon.setImageDrawable(drawable);
    }

    /**
     * Loads the active image without mutate() and clears any colour filter on it, so obtained rows
     * show the image untinted.
     */
    private void enableAchievementIcon(AchievementDTO achievement) {
        Resources resources = this.getResources();
        Drawable drawable = resources.getDrawable(achievement.getActiveImageResourceId());

        drawable.setColorFilter(null);

        achievementIcon.setImageDrawable(drawable);
    }

}
