/*
 * Builds one shared FriendsManager: getInstance_ creates it once with the application context and
 * fills each protected collaborator field with that collaborator's shared instance. It then calls
 * afterInject so that preferences exists before first use. The view-change notifier is set to null
 * during construction and restored afterwards.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;

import com.drabenex.gamescommon.config.CommonAppData_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsManager_
    extends FriendsManager
{

    private static FriendsManager_ instance_;
    private Context context_;

    private FriendsManager_(Context context) {
        context_ = context;
    }

    /**
     * Not synchronized; the first call creates the instance, and the contexts passed on later
     * calls are ignored.
     */
    public static FriendsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context keeps the long-lived instance from retaining an
            // activity.
            instance_ = new FriendsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Facebook merges use the alphabetical list merger.
        friendListsMerger = FriendListsMergerAlphabetical_.getInstance_(context_);
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mCommonDataSource = CommonDataSource_.getInstance_(context_);
        mCommonAppData = CommonAppData_.getInstance_(context_);
        mRecentlyManager = RecentlySearchedManager_.getInstance_(context_);
        mFacebookActions = FacebookActions_.getInstance_(context_);
        mFacebookManager = FacebookManager_.getInstance_(context_);
        mContext = context_;
        // Must come last, because afterInject reads mContext to open the preferences file.
        afterInject();
    }

}
