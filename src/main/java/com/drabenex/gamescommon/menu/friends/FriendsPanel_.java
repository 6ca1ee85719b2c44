/*
 * Extends FriendsPanel by fetching its shared data source, data manager, logger and options
 * manager at construction, and by wiring two buttons once the layout is inflated. The constructor
 * runs init_, which registers this panel as a view-change listener. The first onFinishInflate then
 * notifies it, and onViewChanged looks up the buttons and attaches click handlers that call back
 * into FriendsPanel.
 */
package com.drabenex.gamescommon.menu.friends;

import android.content.Context;
import android.view.View;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.tools.logging.AnalyticsLogger_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsPanel_
    extends FriendsPanel
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the listeners from being notified again if onFinishInflate runs a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsPanel_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after the click handlers are attached, so the parent's inflation hook sees the
        // buttons already wired.
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this panel's own notifier makes the registration below land on it rather
        // than on whatever notifier is current. Restoring the previous notifier afterwards leaves
        // any enclosing component's notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCommonDataSource = CommonDataSource_.getInstance_(getContext());
        mFriendsPanelDataManager = FriendsPanelDataManager_.getInstance_(getContext());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getContext());
        mFriendsPanelOptionsManager = FriendsPanelOptionsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        View _addFriendButton = hasViews.internalFindViewById(R.id.searchButton);
        View _retryUserFilterButton = hasViews.internalFindViewById(R.id.clearFilterButton);
        // Either button may be missing from the layout; a missing button simply gets no handler.
        if (_addFriendButton!= null) {
            _addFriendButton.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    searchButtonClicked();
                }

            }
            );
        }
        if (_retryUserFilterButton!= null) {
            _retryUserFilterButton.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    clearFilterButtonClicked();
                }

            }
            );
        }
    }

}
