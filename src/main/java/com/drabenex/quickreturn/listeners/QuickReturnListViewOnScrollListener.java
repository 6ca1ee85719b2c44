package com.drabenex.quickreturn.listeners;

import android.view.View;
import android.widget.AbsListView;

/**
 * Slides a view that sits over the top of a list out of sight while the list scrolls down, and
 * back in as soon as it scrolls up.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final View mQuickReturnView;
    private int mLastFirstItem = -1;
    private int mLastFirstTop;

    public QuickReturnListViewOnScrollListener(View quickReturnView) {
        mQuickReturnView = quickReturnView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        int top = first != null ? first.getTop() : 0;
        if (mLastFirstItem >= 0) {
            int dy;
            if (firstVisibleItem == mLastFirstItem) {
                dy = mLastFirstTop - top;
            } else {
                // A whole row passed: count the visible row's height in the scrolled direction.
                int rowHeight = first != null ? first.getHeight() : 0;
                dy = firstVisibleItem > mLastFirstItem ? rowHeight : -rowHeight;
            }
            float translation = mQuickReturnView.getTranslationY() - dy;
            translation = Math.max(-mQuickReturnView.getHeight(), Math.min(0, translation));
            if (firstVisibleItem == 0 && top >= 0) {
                translation = 0;
            }
            mQuickReturnView.setTranslationY(translation);
        }
        mLastFirstItem = firstVisibleItem;
        mLastFirstTop = top;
    }
}
