/*
 * Subclass of FriendsFragment that injects its shared managers and the mLanguage argument,
 * supplies a content view, and wires the clear-filter button once that view exists. onCreate
 * installs this fragment's notifier and runs init_, which also registers this fragment as its
 * listener. It then runs the base onCreate and restores the previous notifier. After onViewCreated
 * the notifier calls onViewChanged, which looks views up through internalFindViewById on
 * contentView_ and then runs the base view setup. Friend add and remove callbacks are moved onto
 * the UI thread before they reach the base class. FragmentBuilder_ packs the arguments for a new
 * instance.
 */
package com.drabenex.apalabrados.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.findfriend.FriendsManager_;
import com.drabenex.gamescommon.findfriend.RecentlySearchedManager_;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class FriendsFragment_
    extends FriendsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View > T internalFindViewById(int id) {
        // Returns null whenever contentView_ is unset, that is, before onCreateView and after
        // onDestroyView.
        return((contentView_ == null)?null :((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This runs only when the base class supplies no view. attachToRoot is false because
            // the fragment manager adds the returned view to container itself; container only
            // provides layout parameters.
            contentView_ = inflater.inflate(R.layout.new_game_friends_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed hierarchy be collected and makes later lookups
        // return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier onCreate has just installed, which is this fragment's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected first so that mLanguage is set before the base onCreate runs.
        injectFragmentArguments_();
        mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
        mRecentlyManager = RecentlySearchedManager_.getInstance_(getActivity());
        friendsManager = FriendsManager_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mFacebookActions = FacebookActions_.getInstance_(getActivity());
        mFacebookManager = FacebookManager_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mSharedPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mPreguntadosDataSource = ApalabradosDataSource_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, so onViewChanged sees the full hierarchy returned by
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FriendsFragment_.FragmentBuilder_ builder() {
        return new FriendsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_clearFilterButton = hasViews.internalFindViewById(R.id.clearFilterButton);
        // A layout without clearFilterButton is tolerated; the click wiring is simply skipped.
        if (view_clearFilterButton!= null) {
            view_clearFilterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendsFragment_.this.cancelSearch(view);
                }
            });
        }
        // initViews sets mListView, which initView uses.
        initViews();
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("mLanguage")) {
                // Example: builder().mLanguage(lang).build() stores lang under "mLanguage", and at
                // onCreate this cast restores it. Without the key, mLanguage keeps the value the
                // base class gave it.
                mLanguage = ((Language) args_.getSerializable("mLanguage"));
            }
        }
    }

    @Override
    public void onFriendAdded(final Long userId) {
        // The callback may arrive on any thread; the base handler is run on the UI thread instead,
        // with no delay, so it may touch views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FriendsFragment_.super.onFriendAdded(userId);
            }
        }, 0L);
    }

    @Override
    public void onFriendRemoved(final Long userId) {
        // Same UI-thread hand-off as onFriendAdded, here for removals.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FriendsFragment_.super.onFriendRemoved(userId);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FriendsFragment_.FragmentBuilder_, FriendsFragment>
    {


        @Override
        public FriendsFragment build() {
            // Returns a new FriendsFragment_ carrying the builder's args bundle, so the injection
            // above runs when the system creates it.
            FriendsFragment_ fragment_ = new FriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FriendsFragment_.FragmentBuilder_ mLanguage(Language mLanguage) {
            args.putSerializable("mLanguage", mLanguage);
            return this;
        }

    }

}
