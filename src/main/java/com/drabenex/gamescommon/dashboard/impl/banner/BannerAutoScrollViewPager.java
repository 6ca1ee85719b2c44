/*
 * Auto-scrolling pager that lets one listener see every touch event the pager weighs for
 * interception, without changing the interception decision.
 */
package com.drabenex.gamescommon.dashboard.impl.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabenex.widget.viewpager.AutoScrollViewPager;

public class BannerAutoScrollViewPager extends AutoScrollViewPager {

    public interface OnInterceptTouchEventListener {
        void onInterceptTouchEvent(final MotionEvent motionEvent);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns the hook off.
     */
    private OnInterceptTouchEventListener mOnInterceptTouchListener;

    public BannerAutoScrollViewPager(final Context context) {
        super(context);
    }

    public BannerAutoScrollViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchListener(final OnInterceptTouchEventListener onInterceptTouchListener) {
        this.mOnInterceptTouchListener = onInterceptTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (mOnInterceptTouchListener != null) {
            mOnInterceptTouchListener.onInterceptTouchEvent(event);
        }
        // The listener runs first, then the base class alone decides whether to intercept.
        return super.onInterceptTouchEvent(event);
    }

}
