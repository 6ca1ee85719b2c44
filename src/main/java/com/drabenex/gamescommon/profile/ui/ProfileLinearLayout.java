/*
 * A LinearLayout that treats itself as squeezed by a soft keyboard whenever its last laid-out
 * height is larger than the height now offered by its parent. It reports the result to an optional
 * listener on every measure pass.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ProfileLinearLayout extends LinearLayout {
    /**
     * Null means no callbacks. The listener is called on every measure, including when the state
     * has not changed.
     */
    private IOnSoftKeyboard listener;

    public ProfileLinearLayout(Context context) {
        super(context);
    }

    public ProfileLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int activityHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // getHeight() is the height from the previous layout. For example, if the layout was 1800
        // px tall and is now offered 1000 px, onKeyboard(true) is sent; if it is offered 1800 px
        // or more, onKeyboard(false) is sent.
        final int newHeight = getHeight();

        if (newHeight > activityHeight) {
            if (listener != null) {
                listener.onKeyboard(true);
            }
        } else {
            if (listener != null) {
                listener.onKeyboard(false);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setKeyboardListener(IOnSoftKeyboard listener) {
        this.listener = listener;
    }

    public interface IOnSoftKeyboard {
        void onKeyboard(boolean keyboard);
    }
}
