/*
 * Shows one achievement: onViewCreated binds the views, and init fills them from mAchievement,
 * which the getNewFragment builders set. An obtained achievement gets its full-colour icon. Any
 * other status gets a progress bar, a grey-tinted icon, locked texts and a hidden share button.
 * onResume plays the unlock sound. The close button and the back key both ask mAchievementsManager
 * to remove the view. init dereferences every bound view, so it must run after onViewCreated.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabenex.gamescommon.IConstants;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;
import com.drabenex.gamescommon.sounds.IAppSounds;
import com.drabenex.gamescommon.sounds.SoundManager;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.utils.Utils;

public class NewAchievementFragment extends NavigationFragment<NewAchievementFragment.Callbacks> implements BaseFragmentActivity.BackPressedCallbacks {

    protected ProgressBar mProgressBar;
    protected ImageView icon;
    protected TextView title;
    protected TextView description;
    protected TextView rewardsValue;
    protected TextView mRewards;
    protected TextView mAchievementAcomplished;
    protected View containerReward;
    protected View share;

    protected AchievementDTO mAchievement;

    protected SoundManager mSoundManager;
    protected AchievementsManager mAchievementsManager;

    /**
     * Defaults to true, so the one-argument getNewFragment keeps the reward container and share
     * button visible; false hides both in init.
     */
    protected boolean isUser = true;

    @Override
    public Callbacks getDummyCallbacks() {
        // A listener whose onShare does nothing.
        return new Callbacks() {
            @Override
            public void onShare(AchievementDTO achievement) {
            }
        };
    }

    public interface Callbacks {
        void onShare(AchievementDTO achievement);
    }


    public static Fragment getNewFragment(AchievementDTO achievement) {
        // Sets only the achievement, leaving isUser at its default true.
        return NewAchievementFragment_.builder().mAchievement(achievement).build();
    }

    public static Fragment getNewFragment(AchievementDTO achievement, boolean isUser) {
        return NewAchievementFragment_.builder().mAchievement(achievement).isUser(isUser).build();
    }

    /**
     * Needs mAchievement non-null and all views bound, or it throws NullPointerException.
     */
    protected void init() {
        if (!isUser) {
            containerReward.setVisibility(View.INVISIBLE);
            share.setVisibility(View.INVISIBLE);
        }

        // Drawable names use a two-digit id, e.g. "achievement_07"
        int id = mAchievement.getId();
        // Ids of 10 or more are used unchanged, e.g. 12 gives "achievement_12".
        String achivementIdString = id < 10 ? "0" + id : String.valueOf(id);
        // A result of 0 is treated as "no drawable" in both branches below, and the icon is then
        // left as the layout set it.
        int iconResourceId = Utils.getDrawableResourceIdByName(getApplicationContext(), "achievement_" + achivementIdString);

        title.setText(mAchievement.getTitle());
        rewardsValue.setText(String.valueOf(mAchievement.getRewards()));
        description.setText(mAchievement.getDescription());


        // Every status other than OBTAINED takes the locked branch.
        if (mAchievement.getStatus() == AchievementDTO.Status.OBTAINED) {
            mProgressBar.setVisibility(View.GONE);

            if (iconResourceId != 0)
                icon.setImageResource(iconResourceId);

        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(mAchievement.getPercent());
            setDisabledAchievementImage(iconResourceId);

            // GONE here overrides the INVISIBLE set for non-users, so a locked achievement never
            // shows share.
            share.setVisibility(View.GONE);
            mAchievementAcomplished.setText(R.string.achievement_locked);
            mRewards.setText(R.string.coin_reward);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        share = view.findViewById(R.id.share);
        containerReward = view.findViewById(R.id.container_rewards);
        mAchievementAcomplished = (TextView) view.findViewById(R.id.achievement_acomplished);
        mRewards = (TextView) view.findViewById(R.id.rewards);
        title = (TextView) view.findViewById(R.id.title);
        description = (TextView) view.findViewById(R.id.description);
        rewardsValue = (TextView) view.findViewById(R.id.rewards_value);
        icon = (ImageView) view.findViewById(R.id.icon);
        mProgressBar = (ProgressBar) view.findViewById(R.id.achievement_progress_bar);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Plays on every resume, not only the first, and only when the application context
        // implements IAppSounds.
        if (getApplicationContext() instanceof IAppSounds)
            mSoundManager.play(IConstants.ACHIEVEMENT_UNLOCK);
    }

    // Shows the icon tinted grey for achievements not yet obtained
    private void setDisabledAchievementImage(int iconResourceId) {
        // A missing drawable leaves the icon untouched rather than tinting anything.
        if (iconResourceId == 0)
            return;


        int color = Color.parseColor("#474747");
        // SRC_ATOP paints the grey only over the icon's opaque pixels, so its transparent areas
        // stay transparent.
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other uses of the same resource.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), iconResourceId).mutate();
        drawable.setColorFilter(color, mode);
        icon.setImageDrawable(drawable);
    }


    public void onCloseButtonClicked() {
        // When no manager is set, closing does nothing.
        if (mAchievementsManager != null) {
            mAchievementsManager.removeNewAchievementView();
        }
    }


    protected void share() {
        // Hands the shown achievement to the attached callbacks.
        mCallbacks.onShare(mAchievement);
    }

    @Override
    public boolean onBackPressedCallback() {
        // Every back press closes the view and returns true.
        onCloseButtonClicked();
        return true;
    }
}
