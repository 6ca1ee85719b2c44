/*
 * Binds HeaderSection to its layout through the AndroidAnnotations view-notifier mechanism. Each
 * constructor registers this view as a listener on a private notifier. onFinishInflate inflates
 * the header layout once and notifies that listener; onViewChanged then looks up the child views
 * into the inherited fields before calling init. The static build methods serve headers created in
 * code, which are not inflated from XML, so they invoke onFinishInflate themselves.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Tournament;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderSection_ extends HeaderSection implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and bound at most once per instance, however many times
     * onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderSection_(Context context) {
        super(context);
        init_();
    }

    public HeaderSection_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HeaderSection_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public HeaderSection_(Context context, Tournament tournament) {
        super(context, tournament);
        init_();
    }

    public HeaderSection_(Context context, Section section) {
        super(context, section);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_white, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily installs this instance's notifier as the current one so that registration goes
     * to it. The previous notifier is then restored, so other views under construction keep
     * theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Calls onFinishInflate by hand because a view created in code is not inflated from XML.
     * Without it the child fields stay null and loadData would fail on them.
     */
    public static HeaderSection build(Context context, HeaderSection.Section section) {
        HeaderSection_ instance = new HeaderSection_(context, section);
        instance.onFinishInflate();
        return instance;
    }

    public static HeaderSection build(Context context, Tournament tournament) {
        HeaderSection_ instance = new HeaderSection_(context, tournament);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The title view is looked up with an id from the com.facebook R class. All assignments must
     * precede init, which reads them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        header = (TextView) hasViews.internalFindViewById(com.facebook.R.id.title);
        background = (View) hasViews.internalFindViewById(R.id.header_background);
        trashView = (ImageView) hasViews.internalFindViewById(R.id.item_trash);
        tournamentIcon = (ImageView) hasViews.internalFindViewById(R.id.tournament_icon);
        roundTextView = (TextView) hasViews.internalFindViewById(R.id.round);
        init();
    }

}
