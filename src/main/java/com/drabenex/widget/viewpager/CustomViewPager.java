/*
 * A ViewPager that treats any exception thrown while checking whether a child can scroll as
 * "cannot scroll". It prints the stack trace instead of letting the error end the touch handling.
 */
package com.drabenex.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {
    // ----------------------------------------
    // Constructor and Initialization
    // ----------------------------------------

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ----------------------------------------
    // Event Handle
    // ----------------------------------------

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // canScroll decides whether a horizontal drag of dx at x,y belongs to a child view.
        // Returning false after an error lets the pager take the swipe.
        try {
            return super.canScroll(v, checkV, dx, x, y);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
