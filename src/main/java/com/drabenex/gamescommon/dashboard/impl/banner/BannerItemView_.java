/*
 * AndroidAnnotations subclass of BannerItemView that binds the views' clicks: a tap on the banner
 * image calls onClick and a tap on the close button calls onClose. The binding runs once, on the
 * first onFinishInflate, through a notifier owned by each instance.
 */
package com.drabenex.gamescommon.dashboard.impl.banner;

import android.content.Context;
import android.view.View;

import com.drabenex.gamescommon.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerItemView_ extends BannerItemView implements HasViews, OnViewChangedListener {

    private boolean _alreadyInflated = false;
    private final OnViewChangedNotifier _onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerItemView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the click listeners from being bound a second time if onFinishInflate
        // runs again.
        if (!_alreadyInflated) {
        	_alreadyInflated = true;
            _onViewChangedNotifier_.notifyViewChanged(this);
        }
    	super.onFinishInflate();
    }

    private void init_() {
        // The global notifier is swapped for this instance's own only while registering, then
        // restored, so the listener lands on this view's notifier and not on another view being
        // built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(_onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        View view_banner_close_button = hasViews.internalFindViewById(R.id.banner_close_button);
        View view_banner_image = hasViews.internalFindViewById(R.id.banner_image);
        // A layout lacking either id just skips that binding.
        if (view_banner_close_button!= null) {
            view_banner_close_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BannerItemView_.this.onClose();
                }
            });
        }
        if (view_banner_image!= null) {
            view_banner_image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BannerItemView_.this.onClick();
                }
            });
        }
    }

}
