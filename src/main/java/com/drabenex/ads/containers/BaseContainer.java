/*
 * Common base for ad containers, laid out vertically. Subclasses start and stop their SDK and call
 * onLoaded or onFailed; this class tracks whether the container is started and forwards those
 * events to the listener. Events are posted through a Handler created with the view, so listener
 * calls run later on that Handler's thread, not inside the SDK callback. An event arriving while
 * the container is stopped is not forwarded; it calls stop again instead.
 */
package com.drabenex.ads.containers;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.drabenex.ads.IContainerEventsListener;

public abstract class BaseContainer extends LinearLayout implements IContainer {
	protected String adName;
	private IContainerEventsListener listener;
	private boolean started;
	private final Handler mHandler = new Handler();

	
	public BaseContainer(Context context) {
		super(context);
		initialize(context);
	}
	public BaseContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public void clean() {
		//Do nothing by default
	};

	/**
	 * Runs from the superclass constructors, before subclass field initialisers, so getAdName
	 * overrides must not depend on instance fields; every override shown returns a literal.
	 */
	protected void initialize(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		started = false;
		adName = getAdName();
	}

	protected abstract String getAdName();

	public void start() {
		started = true; 
		Log.d(adName, adName + " started");
	};

	public void stop() {
		started = false;
		Log.d(adName, adName + " stopped");
	};

	/**
	 * With no listener set, nothing happens, not even the stop.
	 */
	protected void onLoaded() {
		if (listener != null) {
			if (started) {
				Log.d(adName, adName + " loaded");
				// The listener field is read when the Runnable runs, so a setListener call between
				// post and run changes who is told.
				mHandler.post(new Runnable() {
					
					public void run() {
						listener.onAdLoaded(getId());						
					}
				});
			} else {
				Log.d(adName, adName + " loaded, but it is not started. It will be stopped");
				stop();
			}
		}
	}
	
	protected void onFailed() {
		if (listener != null) {
			if (started) {
				Log.d(adName, adName + " failed");
				mHandler.post(new Runnable() {
					
					public void run() {
						listener.onAdFailed(getId());						
					}
				});
			} else {
				Log.d(adName, adName + " failed, but it is not started. It will be stopped");
				stop();
			}
		}
	}

	public void setListener(IContainerEventsListener listener) {
		this.listener = listener;
	}

	public void handleKeyUpEvent(int keyCode, KeyEvent event) {
		// Do nothing by default
	}

}
