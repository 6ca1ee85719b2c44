/*
 * Readies DashboardActivity before its own onCreate: init_ assigns every inherited manager and
 * data-source field from the shared instances for this context. Each setContentView overload then
 * tells the notifier's listeners that views are available. intent() hands out a builder aimed at
 * this subclass, so any activity it starts is wired the same way. startForResult routes the launch
 * through a support fragment, a platform fragment or the context, in that order.
 */
package com.drabenex.apalabrados.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.RackStateManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.GameLanguagesManager_;
import com.drabenex.gamescommon.config.CommonAppData_;
import com.drabenex.gamescommon.datasource.ChatDataSource_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.mediation.MediationManager_;
import com.drabenex.gamescommon.menu.SlidingMenusHelper_;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager_;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.gamescommon.version.VersionManager_;
import com.drabenex.tools.errormapper.ErrorMapper_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardActivity_
    extends DashboardActivity
    implements HasViews
{

    /**
     * Owned by this activity; it collects the listeners registered while onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // For the span of super.onCreate this notifier is the current one, so registrations go to
        // this activity; the prior notifier is restored afterwards so it is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Has to precede super.onCreate, because the superclass may read these fields there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a T that does not match the view fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Each field is assigned before super.onCreate, so superclass code can use any of them
        // from its onCreate on.
        mFacebookActions = FacebookActions_.getInstance_(this);
        mRackStateManager = RackStateManager_.getInstance_(this);
        mChatDataSource = ChatDataSource_.getInstance_(this);
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(this);
        mFriendsPanelDataManager = FriendsPanelDataManager_.getInstance_(this);
        mApalabradosDataSource = ApalabradosDataSource_.getInstance_(this);
        mLoginDataSource = LoginDataSource_.getInstance_(this);
        mAppUtils = AppUtils_.getInstance_(this);
        mGameLanguagesManager = GameLanguagesManager_.getInstance_(this);
        mCommonAppData = CommonAppData_.getInstance_(this);
        mErrorMapper = ErrorMapper_.getInstance_(this);
        mCommonDataSource = CommonDataSource_.getInstance_(this);
        mSlidingMenusHelper = SlidingMenusHelper_.getInstance_(this);
        mMediationManager = MediationManager_.getInstance_(this);
        mNotificationDataSource = NotificationDataSource_.getInstance_(this);
        mPreferences = DrabenexGamesPreferences_.getInstance_(this);
        mVersionManager = VersionManager_.getInstance_(this);
        mNotificationListenerBinder = NotificationListenerBinder_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
        mFacebookManager = FacebookManager_.getInstance_(this);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after super.setContentView so listeners find the views just set; both other
        // overloads behave the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DashboardActivity_.IntentBuilder_ intent(Context context) {
        // A fresh builder per call, which the caller then starts.
        return new DashboardActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DashboardActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            // Aims at the subclass so the started activity runs init_.
            super(context, DashboardActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context; the result returns to whichever of these made the call.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat passes the options bundle across platform levels.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot take a result, so requestCode
                        // is dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller apply a transition once the launch is done.
            return new PostActivityStarter(context);
        }

    }

}
