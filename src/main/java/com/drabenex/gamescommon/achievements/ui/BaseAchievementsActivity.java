/*
 * Hosts the achievements screen, starting with the fragment from getNewFragment, and routes back
 * presses. When the fragment tagged new_achievement_fg exists and is visible, the manager removes
 * it instead of leaving the screen. onShare has an empty body, so sharing does nothing here.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.datasource.dto.AchievementDTO;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.navigation.BaseFragmentActivity;

public class BaseAchievementsActivity extends BaseFragmentActivity implements NewAchievementFragment.Callbacks {

    protected AchievementsManager mAchievementsManager;

    protected CredentialsManager mCredentialsManager;

    @Override
    protected Fragment getInitialContent() {
        return AchievementsFragment_.getNewFragment();
    }

    @Override
    public void onBackPressed() {
        Fragment achievementViewerFragment;
        achievementViewerFragment = getSupportFragmentManager().findFragmentByTag("new_achievement_fg");
        // Only a viewer that is present and visible is closed this way; otherwise the default back
        // handling runs.
        if (achievementViewerFragment != null && achievementViewerFragment.isVisible()) {
            mAchievementsManager.removeNewAchievementView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onShare(AchievementDTO achievement) {
    }
}
