/*
 * Sets up the dashboard tabs activity with AndroidAnnotations support by filling its inherited
 * collaborator fields from shared getInstance_ singletons before the parent's onCreate runs. While
 * init_ and super.onCreate run, this activity's own OnViewChangedNotifier is installed as the
 * current one, so view listeners registered during that window attach to it; afterwards the
 * previous notifier is restored. Each setContentView overload fires that notifier once the content
 * exists, and the static intent method returns a builder that launches this class.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.SkinManager_;
import com.drabenex.apalabrados.SoundPlayer_;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.chat.ChatManager_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.GameLanguagesManager_;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.findfriend.FriendsManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager_;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;
import com.drabenex.gamescommon.shop.ShopManager_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardTabsActivity_
    extends DashboardTabsActivity
    implements HasViews
{

    /**
     * Per-instance notifier that collects the view-changed listeners registered during onCreate
     * and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs ours and hands back whatever was current, which is put back
        // once creation finishes so the global notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so every injected field is already set by the time the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked: the caller's target type decides T, so asking for the wrong view type
     * fails with a ClassCastException at the caller, and a missing id yields null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Each inherited field receives the shared instance returned by its getInstance_ call, built
     * against this activity as the context.
     */
    private void init_(Bundle savedInstanceState) {
        mNotificationListenerBinder = NotificationListenerBinder_.getInstance_(this);
        mShopManager = ShopManager_.getInstance_(this);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(this);
        mSoundPlayer = SoundPlayer_.getInstance_(this);
        mApalabradosDataSource = ApalabradosDataSource_.getInstance_(this);
        mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(this);
        mFacebookManager = FacebookManager_.getInstance_(this);
        mFriendsPanelDataManager = FriendsPanelDataManager_.getInstance_(this);
        mGameLanguagesManager = GameLanguagesManager_.getInstance_(this);
        mPreferences = DrabenexGamesPreferences_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
        mLoginDataSource = LoginDataSource_.getInstance_(this);
        mNotificationBadgeManager = NotificationBadgeManager_.getInstance_(this);
        mCommonDataSource = CommonDataSource_.getInstance_(this);
        mFacebookActions = FacebookActions_.getInstance_(this);
        mNotificationDataSource = NotificationDataSource_.getInstance_(this);
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(this);
        mFriendsManager = FriendsManager_.getInstance_(this);
        mChatManager = ChatManager_.getInstance_(this);
        skinManager = SkinManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notifier fires only after the layout is in place, so listeners can look up the new
        // views; the other two overloads follow the same order.
        super.setContentView(layoutResID);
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

    /**
     * Entry point for launching this activity; the builder targets this class, so the injection
     * above also happens on the launched instance.
     */
    public static DashboardTabsActivity_.IntentBuilder_ intent(Context context) {
        return new DashboardTabsActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DashboardTabsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, DashboardTabsActivity_.class);
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, Activity context,
         * then any other context. For example, a Service context falls through to plain
         * startActivity, where requestCode is dropped and no result can come back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Unlike the other branches, this call passes no lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned with the same context, whichever branch started the activity.
            return new PostActivityStarter(context);
        }

    }

}
