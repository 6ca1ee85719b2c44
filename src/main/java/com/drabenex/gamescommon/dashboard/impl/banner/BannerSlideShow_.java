/*
 * AndroidAnnotations subclass of BannerSlideShow that supplies its dependencies and runs
 * afterViews. Construction fetches the persistence manager, credentials manager and analytics
 * logger through getInstance_, and registers this view on its own notifier. The first
 * onFinishInflate then calls onViewChanged, which runs afterViews once. The AttributeSet
 * constructor lets the view be created from an XML layout, where onFinishInflate is called.
 */
package com.drabenex.gamescommon.dashboard.impl.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerSlideShow_ extends BannerSlideShow implements HasViews, OnViewChangedListener {

    private boolean _alreadyInflated = false;
    private final OnViewChangedNotifier _onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerSlideShow_(Context context) {
        super(context);
        init_();
    }

    public BannerSlideShow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps afterViews from running twice, which would build a second adapter.
        if (!_alreadyInflated) {
        	_alreadyInflated = true;
            _onViewChangedNotifier_.notifyViewChanged(this);
        }
    	super.onFinishInflate();
    }

    private void init_() {
        // The global notifier is swapped only while registering, then restored, so the
        // registration stays on this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(_onViewChangedNotifier_);
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(getContext());
        mCredentialManager = CredentialsManager_.getInstance_(getContext());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
