/*
 * Binds ProfileAchievementsView to the profile achievements layout using the AndroidAnnotations
 * notifier pattern. Each constructor registers this view with its own notifier. onFinishInflate
 * inflates the layout once and triggers onViewChanged, which looks up all eight child views into
 * the inherited fields and then calls init. There is no build method here, so code that constructs
 * this view directly must call onFinishInflate before using the setters.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.widget.CustomFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileAchievementsView_ extends ProfileAchievementsView implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation and binding to a single run even if onFinishInflate is invoked again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileAchievementsView_(Context context) {
        super(context);
        init_();
    }

    public ProfileAchievementsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ProfileAchievementsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.profile_achievements, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier only for the registration call, then restores the previous
     * one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lets the notifier look up children of this view. The generic cast is unchecked, so an id of
     * the wrong view type fails at the assignment in onViewChanged.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * init must come last because it uses the title and flag views assigned just before it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        scoreBestGame = (CustomFontTextView) hasViews.internalFindViewById(R.id.scoreBestGame);
        scoreTopRound = (CustomFontTextView) hasViews.internalFindViewById(R.id.scoreTopRound);
        longestWord = (CustomFontTextView) hasViews.internalFindViewById(R.id.longestWord);
        flagBestGame = (ImageView) hasViews.internalFindViewById(R.id.flagBestGame);
        flagTopRound = (ImageView) hasViews.internalFindViewById(R.id.flagTopRound);
        flagLongestWord = (ImageView) hasViews.internalFindViewById(R.id.flagLongestWord);
        firstScoreTitle = (TextView) hasViews.internalFindViewById(R.id.firstScoreTitle);
        secondScoreTitle = (TextView) hasViews.internalFindViewById(R.id.secondScoreTitle);
        init();
    }

}
