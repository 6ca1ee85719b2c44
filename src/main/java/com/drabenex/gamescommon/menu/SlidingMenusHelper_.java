/*
 * Subclass that wires SlidingMenusHelper from a Context: getInstance_ builds a new object per
 * call, and init_ sets the activity when the context is a FragmentActivity, fetches four
 * collaborators from their getInstance_ factories, then calls checkInstance.
 */
package com.drabenex.gamescommon.menu;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager_;
import com.drabenex.gamescommon.menu.friends.FriendsPanelOptionsManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;

public final class SlidingMenusHelper_
    extends SlidingMenusHelper
{
    private Context context_;

    private SlidingMenusHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static SlidingMenusHelper_ getInstance_(Context context) {
        return new SlidingMenusHelper_(context);
    }

    private void init_() {
        // Any other context leaves mActivity unchanged and only logs a warning.
        if (context_ instanceof FragmentActivity) {
            mActivity = ((FragmentActivity) context_);
        } else {
            Log.w("SlidingMenusHelper_", ("Due to Context class "+ context_.getClass().getSimpleName()) +", the @RootContext FragmentActivity won't be populated");
        }
        mFriendsPanelOptionsManager = FriendsPanelOptionsManager_.getInstance_(context_);
        mFriendsPanelDataManager = FriendsPanelDataManager_.getInstance_(context_);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(context_);
        mCommonDataSource = CommonDataSource_.getInstance_(context_);
        // Runs after every field above is assigned.
        checkInstance();
    }

    /**
     * Repeats the full wiring, replacing all four collaborators with instances for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
