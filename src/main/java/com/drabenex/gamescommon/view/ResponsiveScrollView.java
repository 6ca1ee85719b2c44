package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ResponsiveScrollView extends ScrollView {

    /**
     * Listener that implements {@code onScrollStopped} to be notified
     * when scrolling has stopped.
     */
    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    /**
     * Delay in milliseconds between checks of the scroll position.
     */
    private int newCheck = 100;
    private int lastScrollY;
    private OnScrollStoppedListener onScrollStoppedListener;

    private int onLayoutScrollX = 0;
    private int onLayoutScrollY = 0;

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener onScrollStoppedListener) {
        this.onScrollStoppedListener = onScrollStoppedListener;
    }

    /**
     * Set the scroll position on how the layout should be positioned when it's ready
     * @param x X position
     * @param y Y position
     */
    public void setScrollOnLayout(int x, int y){
        this.onLayoutScrollX = x;
        this.onLayoutScrollY = y;
    }

    /**
     * Started when the finger lifts; re-posts itself every newCheck ms while the vertical scroll
     * still moves. Once Y holds still it notifies the listener, if one is set, and stops polling.
     */
    private Runnable scrollerTask = new Runnable() {
        public void run() {
            if (getScrollY() == lastScrollY) {
                if (onScrollStoppedListener != null) {
                    onScrollStoppedListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(scrollerTask, newCheck);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, newCheck);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only positive offsets are applied. The pending position is reset to 0,0 so later layout
        // passes do not jump back to it.
        if (onLayoutScrollX > 0 || onLayoutScrollY > 0){
            scrollTo(onLayoutScrollX, onLayoutScrollY);
            setScrollOnLayout(0, 0);
        }
    }
}
