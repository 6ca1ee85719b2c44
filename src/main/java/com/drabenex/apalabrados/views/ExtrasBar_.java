/*
 * Subclass of ExtrasBar that connects its child views through the AndroidAnnotations view
 * notifier. Construction registers this view as a listener on its own notifier and fetches the
 * analytics manager. The first onFinishInflate fires onViewChanged, which looks up the three extra
 * buttons and the coin widgets by id and then calls the parent's init(). The parent's view fields
 * are therefore set only after inflation finishes, and init() sees them filled.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.lite.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExtrasBar_
    extends ExtrasBar
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a repeated onFinishInflate, so view lookup and init() run once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExtrasBar_(Context context) {
        super(context);
        init_();
    }

    public ExtrasBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own so the registration below
        // attaches to it. The previous notifier is restored afterwards so any outer inflation
        // keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T
        extends View >
    T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong id fails with
        // ClassCastException where the result is assigned.
        return(T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnStockPile = (ExtrasBarButton) hasViews.internalFindViewById(R.id.extra_letters_button);
        btnValidate = (ExtrasBarButton) hasViews.internalFindViewById(R.id.extra_validate_button);
        btnDictionary = (ExtrasBarButton) hasViews.internalFindViewById(R.id.extra_dictionary_button);
        txtCoins = (TextView) hasViews.internalFindViewById(R.id.extra_coins);
        imgCoins = (ImageView) hasViews.internalFindViewById(R.id.image_coins);
        coinsHolder = (RelativeLayout) hasViews.internalFindViewById(R.id.extra_coins_holder);
        init();
    }

}
