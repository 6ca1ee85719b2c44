// Stand-in for the Smart AdServer SDK (an ad service, not served): loads and shows a blank ad and reports it to the response handler; no ad server is reached.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;

/** The view shown while an ad loads (a plain view here). */
public class SASRotatingImageLoader extends View {

    public SASRotatingImageLoader(Context context) {
        super(context);
    }
}
