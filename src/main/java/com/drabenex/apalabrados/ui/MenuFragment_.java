/*
 * Extends MenuFragment with dependency injection and view setup. During onCreate, while its own
 * notifier is current, init_ fetches the badge, credentials, Facebook and analytics managers as
 * singletons tied to the activity and registers for view events. onCreateView keeps the root view,
 * inflating the menu layout when the superclass supplies none. After onViewCreated the notifier
 * calls onViewChanged, which runs the base class init once the views exist.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuFragment_
    extends MenuFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_ so the registration lands in this instance's
        // notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback used only when the superclass returns no view; attachToRoot is false
            // because the fragment manager attaches the view.
            contentView_ = inflater.inflate(R.layout.menu_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the stale root so lookups return null until the view is recreated.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the managers are already set when the base class's
        // onCreate executes; the activity is attached by then.
        mBadgeNotificationManager = NotificationBadgeManager_.getInstance_(this.getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(this.getActivity());
        mFacebookManager = FacebookManager_.getInstance_(this.getActivity());
        mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(this.getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass callback, so init runs against a complete view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        init();
    }

}
