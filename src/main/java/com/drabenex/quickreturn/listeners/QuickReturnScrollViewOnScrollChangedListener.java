package com.drabenex.quickreturn.listeners;

import android.view.View;
import android.widget.ScrollView;

import com.drabenex.quickreturn.views.NotifyingScrollView;

/**
 * Slides a view that sits over the top of a scroll view out of sight while the content scrolls
 * down, and back in as soon as it scrolls up.
 */
public class QuickReturnScrollViewOnScrollChangedListener implements NotifyingScrollView.OnScrollChangedListener {

    private final View mQuickReturnView;

    public QuickReturnScrollViewOnScrollChangedListener(View quickReturnView) {
        mQuickReturnView = quickReturnView;
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        float translation = mQuickReturnView.getTranslationY() - (y - oldy);
        translation = Math.max(-mQuickReturnView.getHeight(), Math.min(0, translation));
        // At the very top the view is always fully shown.
        if (y <= 0) {
            translation = 0;
        }
        mQuickReturnView.setTranslationY(translation);
    }
}
