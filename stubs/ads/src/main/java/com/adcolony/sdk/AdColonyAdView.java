// Stand-in for the AdColony SDK (ad service): a blank banner of the requested size.
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {
    AdColonyAdView(Context context, AdColonyAdSize size) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public boolean destroy() {
        removeAllViews();
        return true;
    }
}
