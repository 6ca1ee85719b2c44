/*
 * Forwards each scroll change to one Callbacks object, after ScrollView's own handling has run.
 * Calling setCallbacks again replaces the previous callbacks, and passing null stops the reports.
 */
package com.drabenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll to its callbacks.
 */
public class ObservableScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    private Callbacks mCallbacks;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so the view has finished its own scroll handling before the
        // callback sees the new and old offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(x, y, oldX, oldY);
        }
    }
}
