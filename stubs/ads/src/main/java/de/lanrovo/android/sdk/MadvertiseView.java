// Stand-in for the madvertise SDK (an ad service, not served): while fetching is on, the view shows a blank ad and reports it to its callback listener; no ad server is reached.
package de.lanrovo.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MadvertiseView extends FrameLayout {

    public interface MadvertiseViewCallbackListener {
        void onLoaded(boolean succeed, MadvertiseView madView);
    }

    private MadvertiseViewCallbackListener listener;
    private boolean fetching;

    public MadvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMadvertiseViewCallbackListener(MadvertiseViewCallbackListener listener) {
        this.listener = listener;
    }

    /** Turning fetching on asks for an ad (answered on the main thread); off keeps the view as it is. */
    public void setFetchingAdsEnabled(boolean enabled) {
        boolean start = enabled && !fetching;
        fetching = enabled;
        if (start) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!fetching) {
                        return;
                    }
                    removeAllViews();
                    addView(new View(getContext()));
                    if (listener != null) {
                        listener.onLoaded(true, MadvertiseView.this);
                    }
                }
            });
        }
    }
}
