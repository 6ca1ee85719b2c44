/*
 * Shows one achievement as a grid cell with a title, an icon, and a progress bar that is visible
 * only while the achievement is not obtained. Every constructor inflates the cell layout into the
 * view itself and looks up the children once. bind then resets visibility, fills the title,
 * chooses the icon treatment from the status, and builds a spoken content description. An
 * unobtained achievement with an icon gets a tinted copy of its active image plus the progress
 * bar, and any achievement whose image id is 0 has its icon hidden instead.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;

public class AchievementGridItemView extends RelativeLayout {

    protected TextView title;
    protected ImageView achievementIcon;
    protected ProgressBar achievementProgressBar;
    /**
     * Holds the last DTO passed to bind; it stays null until bind is first called, and
     * getAchievement returns it.
     */
    private AchievementDTO achievement;

    public AchievementGridItemView(Context context) {
        super(context);
        init();
    }

    public AchievementGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AchievementGridItemView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.achievements_grid_item_layout, this);
        title = (TextView) findViewById(R.id.title);
        achievementIcon = (ImageView) findViewById(R.id.achievement_icon);
        achievementProgressBar = (ProgressBar) findViewById(R.id.achievement_progress_bar);
    }

    public void bind(final AchievementDTO newAchievement) {

        achievement = newAchievement;
        title.setText(achievement.getTitle());
        // These visibilities are reset first because a recycled cell may have hidden the icon or
        // shown the bar for a previous achievement.
        achievementIcon.setVisibility(View.VISIBLE);
        achievementProgressBar.setVisibility(View.INVISIBLE);

        // The description starts as "title: description" and is extended per status. For example,
        // an unobtained achievement at 40 percent with 25 rewards adds ". 40% 25 " followed by the
        // coin_plural string.
        String contentDescription = "";
        contentDescription += achievement.getTitle();
        contentDescription += ": ";
        contentDescription += achievement.getDescription();

        // Any status other than NOT_OBTAINED falls into the obtained branch below.
        if (achievement.getStatus() == AchievementDTO.Status.NOT_OBTAINED) {
            this.setEnabled(false);
            contentDescription += ". ";
            contentDescription += achievement.getPercent();
            contentDescription += "% ";
            contentDescription += achievement.getRewards();
            contentDescription += " ";
            contentDescription += this.getContext().getString(R.string.coin_plural);

            if (achievement.getActiveImageResourceId() != 0) {
                disableAchievementIcon(achievement);
                achievementProgressBar.setVisibility(View.VISIBLE);
                // The percent is passed straight to the bar, so it is read against whatever
                // maximum the layout gives the bar.
                achievementProgressBar.setProgress(achievement.getPercent());
            } else {
                achievementIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            this.setEnabled(true);
            contentDescription += ". ";
            contentDescription += this.getContext().getString(
                    R.string.achievement_accomplished);

            // Setting the active image here replaces any tinted drawable left over from an
            // unobtained achievement on a recycled cell.
            if (achievement.getActiveImageResourceId() != 0)
                achievementIcon.setImageResource(achievement.getActiveImageResourceId());
            else
                achievementIcon.setVisibility(View.INVISIBLE);
        }

        this.setContentDescription(contentDescription);
    }

    /**
     * mutate() gives this drawable its own state, so the SRC_ATOP colour filter tints only this
     * icon and not other drawables loaded from the same resource.
     */
    private void disableAchievementIcon(AchievementDTO achievement) {
        int color = Color.parseColor("#e9e9e9");
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        Resources resources = this.getResources();
        Drawable drawable = resources.getDrawable(achievement.getActiveImageResourceId()).mutate();

        drawable.setColorFilter(color, mode);

        achievementIcon.setImageDrawable(drawable);
    }

    public AchievementDTO getAchievement(){
        return this.achievement;
    }
}
