/*
 * A concrete subclass of SkinListItemView that supplies its skin manager and child views through
 * AndroidAnnotations. The constructors call init_, which registers this view on its own notifier
 * and fetches the SkinManager singleton. build then calls onFinishInflate, which inflates
 * skin_list_item into this view once and fires the notifier. onViewChanged then binds the buttons,
 * texts and thumbnail and finally calls init to attach the click handlers.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.SkinManager_;
import com.drabenex.apalabrados.lite.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkinListItemView_
    extends SkinListItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate call, so a repeat call neither inflates a second copy of
     * the layout nor rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    public SkinListItemView_(Context context) {
        super(context);
        init_();
    }

    public SkinListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view made with new alone keeps every child field null; build forces the inflation and
     * binding at once.
     */
    public static SkinListItemView build(Context context) {
        SkinListItemView_ instance = new SkinListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.skin_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own during registration and then
        // restored, so this listener is tied only to this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        skinManager = SkinManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View>
        T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // The green, blue and yellow buttons fill the buy, use and try roles in that order, which
        // is the mapping onClick, selected and reset rely on.
        buyButton = hasViews.internalFindViewById(R.id.skin_green_button);
        useButton = hasViews.internalFindViewById(R.id.skin_blue_button);
        tryButton = hasViews.internalFindViewById(R.id.skin_yellow_button);
        inUseText = hasViews.internalFindViewById(R.id.in_use_text);
        inUseLayout = hasViews.internalFindViewById(R.id.in_use_layout);
        skinThumb = ((ImageView) hasViews.internalFindViewById(R.id.skin_thumb));
        priceText = ((TextView) hasViews.internalFindViewById(R.id.price_text));
        descriptionText = ((TextView) hasViews.internalFindViewById(R.id.description_text));
        // init must come last because it sets click listeners on the buttons bound just above.
        init();
    }
}
