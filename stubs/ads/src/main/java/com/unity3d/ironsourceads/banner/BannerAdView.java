// Stand-in for the ironSource ads SDK (ad service): a blank banner view.
package com.unity3d.ironsourceads.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }
}
