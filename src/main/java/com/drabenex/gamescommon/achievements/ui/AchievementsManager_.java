package com.drabenex.gamescommon.achievements.ui;

import android.content.Context;

import com.drabenex.gamescommon.datasource.CommonDataSource_;

/**
 * A new instance for each screen that asks, bound to that screen's context.
 */
public final class AchievementsManager_
    extends AchievementsManager
{
    private Context context_;

    private AchievementsManager_(Context context) {
        context_ = context;
        init_();
    }

    public static AchievementsManager_ getInstance_(Context context) {
        return new AchievementsManager_(context);
    }

    private void init_() {
        mContext = context_;
        mCommonDataSource = CommonDataSource_.getInstance_(context_);
    }

}
