// Stand-in for the Smart AdServer SDK (an ad service, not served): loads and shows a blank ad and reports it to the response handler; no ad server is reached.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.List;

public abstract class SASAdView extends FrameLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent stateChangeEvent);
    }

    public static class StateChangeEvent {
        private final int type;

        StateChangeEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** The type of the event sent when the ad is hidden. */
    protected static final int HIDDEN = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnStateChangeListener> stateListeners = new ArrayList<OnStateChangeListener>();
    private View loaderView;
    private Runnable pending;

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoaderView(View loaderView) {
        this.loaderView = loaderView;
    }

    public void addStateChangeListener(OnStateChangeListener listener) {
        stateListeners.add(listener);
    }

    /** Shows the loader, then (on the main thread, as the SDK answers) the blank ad. */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, final AdResponseHandler handler) {
        reset();
        if (loaderView != null) {
            addView(loaderView);
        }
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                removeAllViews();
                Exception failure = showBlankAd();
                if (handler == null) {
                    return;
                }
                if (failure == null) {
                    handler.adLoadingCompleted(new SASAdElement());
                } else {
                    handler.adLoadingFailed(failure);
                }
            }
        };
        MAIN.post(pending);
    }

    /** Puts the blank ad in place; returns why it could not be shown, or null. */
    protected Exception showBlankAd() {
        addView(new View(getContext()));
        return null;
    }

    protected void fireStateChange(int type) {
        for (OnStateChangeListener listener : new ArrayList<OnStateChangeListener>(stateListeners)) {
            listener.onStateChanged(new StateChangeEvent(type));
        }
    }

    public void reset() {
        if (pending != null) {
            MAIN.removeCallbacks(pending);
            pending = null;
        }
        removeAllViews();
    }

    public void onDestroy() {
        reset();
        stateListeners.clear();
    }

    public boolean handleKeyUpEvent(int keyCode, KeyEvent event) {
        return false;
    }
}
