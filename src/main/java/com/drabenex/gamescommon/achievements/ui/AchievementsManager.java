/*
 * Builds the full list off the main thread by fetching obtained and then not-obtained achievements
 * and giving each one its drawable id. It stores the result in a static field shared by all
 * instances, then hands it to the listener on the main thread. The show and remove methods use
 * mContext's support fragment manager to add or remove one fragment under NEW_ACHIEVEMENT_TAG over
 * the window's content view.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;
import com.drabenex.gamescommon.datasource.dto.AchievementListDTO;
import com.drabenex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's achievements from the game server, keeps the last list, and shows or removes
 * the detail view of one achievement in the screen it belongs to (mContext).
 */
public class AchievementsManager {

    public interface IAchievementsListener {
        void onAchievementsReceived(List<AchievementDTO> achievementList);
    }

    /**
     * Tag under which the detail fragment is added and later found again for removal.
     */
    static final String NEW_ACHIEVEMENT_TAG = "new_achievement_fg";

    /**
     * The last list loaded, shared by every screen of the process.
     */
    private static List<AchievementDTO> sAchievements;

    protected Context mContext;

    protected CommonDataSource mCommonDataSource;

    /**
     * Returns the list loaded last (null before the first load) and loads it again in the
     * background; the listener gets the new list on the main thread.
     */
    public List<AchievementDTO> getAllAchievements(final IAchievementsListener listener) {
        // Created on the calling thread but bound to the main looper, so the post below reaches
        // the UI thread wherever this is called from.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<AchievementDTO> achievements = new ArrayList<AchievementDTO>();
                    // Obtained achievements come first in the list, then the not-obtained ones.
                    addAll(achievements, mCommonDataSource.getAchievements(AchievementDTO.Status.OBTAINED));
                    addAll(achievements, mCommonDataSource.getAchievements(AchievementDTO.Status.NOT_OBTAINED));
                    // Stored before the post, so later calls return the new list even when no
                    // listener was passed.
                    sAchievements = achievements;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAchievementsReceived(achievements);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure the listener is not called and the previous list stays in place.
                    Log.e("AchievementsManager", "could not load the achievements", e);
                }
            }
        }).start();
        // Returned without waiting for the thread started above.
        return sAchievements;
    }

    private void addAll(List<AchievementDTO> into, AchievementListDTO list) {
        if (list == null) {
            return;
        }
        for (AchievementDTO achievement : list) {
            // Pads ids below 10 to two digits: id 7 gives achievement_07, id 12 gives
            // achievement_12.
            String id = achievement.getId() < 10 ? "0" + achievement.getId() : String.valueOf(achievement.getId());
            achievement.setActiveImageResourceId(Utils.getDrawableResourceIdByName(mContext, "achievement_" + id));
            into.add(achievement);
        }
    }

    public void showNewAchievementView(AchievementDTO achievement) {
        showNewAchievementView(NewAchievementFragment.getNewFragment(achievement));
    }

    public void showNewAchievementView(AchievementDTO achievement, boolean isUser) {
        showNewAchievementView(NewAchievementFragment.getNewFragment(achievement, isUser));
    }

    private void showNewAchievementView(Fragment fragment) {
        // Only a FragmentActivity has a support fragment manager; any other context makes this a
        // no-op.
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        // Removing first means a new detail view replaces the one shown instead of adding a second
        // fragment with the same tag.
        removeNewAchievementView();
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, NEW_ACHIEVEMENT_TAG)
                .commitAllowingStateLoss();
    }

    public void removeNewAchievementView() {
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) mContext;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(NEW_ACHIEVEMENT_TAG);
        if (fragment != null) {
            // commitAllowingStateLoss lets this run after the activity saved its state, at the
            // cost of the change being lost if that state is restored.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
