/*
 * Subclass of NavigationPanelItemView that injects the preferences and credentials singletons and
 * runs configure once the view hierarchy is ready, using the AndroidAnnotations view notifier.
 * Each constructor ends with init_, which installs this view's own notifier, fills the two fields,
 * registers this view as a listener, then restores the previous notifier. When inflation finishes,
 * onFinishInflate fires the notifier, which calls onViewChanged and so configure.
 */
package com.drabenex.gamescommon.menu.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationPanelItemView_
    extends NavigationPanelItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NavigationPanelItemView_(Context context) {
        super(context);
        init_();
    }

    public NavigationPanelItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the notification to the first onFinishInflate call, so configure is not
        // applied twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier makes the static registration below attach to it;
        // restoring the previous one afterwards leaves any enclosing view's notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mPreferences = DrabenexGamesPreferences_.getInstance_(getContext());
        mCredentialsManager = CredentialsManager_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        configure();
    }

}
