/*
 * Subclass that connects FriendsListFragment to its dependencies and views. In onCreate, before
 * the parent's onCreate runs, it reads the showActions, showInvite and showChat arguments and
 * fills every data source and manager field through each class's getInstance_. After the parent's
 * onViewCreated, its notifier calls onViewChanged, which binds the clear-filter button to
 * cancelSearch and then runs initViews and afterViews. Friend added and removed events are posted
 * to the UI thread, and FragmentBuilder_ stores the flags as arguments.
 */
package com.drabenex.gamescommon.findfriend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.ChatDataSource_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class FriendsListFragment_
    extends FriendsListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in around init_ so the listener registration there binds this
        // fragment to its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View > T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so every lookup in
        // onViewChanged checks for null.
        return((contentView_ == null)?null :((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; the fallback inflates against the
        // container without attaching to it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.friend_list_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
        mRecentlyManager = RecentlySearchedManager_.getInstance_(getActivity());
        friendsManager = FriendsManager_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mFacebookActions = FacebookActions_.getInstance_(getActivity());
        mFacebookManager = FacebookManager_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mCommonChatDataSource = ChatDataSource_.getInstance_(getActivity());
        mLoginDataSource = LoginDataSource_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent has cached its views, which afterViews depends
        // on.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_clearFilterButton = hasViews.internalFindViewById(R.id.clearFilterButton);
        if (view_clearFilterButton!= null) {
            view_clearFilterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendsListFragment_.this.cancelSearch(view);
                }
            });
        }
        initViews();
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A missing bundle or key leaves the field at its default of true.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("showActions")) {
                showActions = args_.getBoolean("showActions");
            }
            if (args_.containsKey("showInvite")) {
                showInvite = args_.getBoolean("showInvite");
            }
            if (args_.containsKey("showChat")) {
                showChat = args_.getBoolean("showChat");
            }
        }
    }

    @Override
    public void onFriendAdded(final Long userId) {
        // Posts the parent handler to the UI thread with no delay, so callers on other threads can
        // still trigger view updates.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FriendsListFragment_.super.onFriendAdded(userId);
            }
        }, 0L);
    }

    @Override
    public void onFriendRemoved(final Long userId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FriendsListFragment_.super.onFriendRemoved(userId);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FriendsListFragment>
    {


        @Override
        public FriendsListFragment build() {
            // The builder's argument bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back in onCreate.
            FriendsListFragment_ fragment_ = new FriendsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showActions(boolean showActions) {
            args.putBoolean("showActions", showActions);
            return this;
        }

        public FragmentBuilder_ showInvite(boolean showInvite) {
            args.putBoolean("showInvite", showInvite);
            return this;
        }

    }

}
