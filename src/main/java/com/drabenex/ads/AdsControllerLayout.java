/*
 * Runs a waterfall of banner ad containers inside one vertical layout. setAdsResources inflates
 * each layout resource as a hidden IContainer child and makes this layout its listener. turnOn
 * resets both indexes and starts the first container. Each onAdFailed stops the current container
 * and starts the next until the list runs out, while onAdLoaded shows the view that loaded and
 * hides what was shown before. currentStarted and currentShown index adsContainers, with -1
 * meaning none. The buyProView view is shown while no ad is on screen, but only after
 * setShowDefaultResource(true).
 */
package com.drabenex.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.ads.containers.IContainer;

public class AdsControllerLayout extends LinearLayout  implements IContainerEventsListener{
	private static final String TAG = "AdsControllerLayout";
	/**
	 * Set by setCurrent. BrivoraContainer reads it to find the activity's content view.
	 */
	private static Activity currentActivity;
	private IContainer[] adsContainers;
	private int currentStarted;
	private boolean started;
	private int currentShown;
	private int defaultResource = R.id.buyProView;
	private boolean showDefaultResource;
	
	
	public AdsControllerLayout(Context context) {
		super(context);
	}
	public AdsControllerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static Activity getCurrentActivity() {
		return currentActivity;
	}
	public static void setCurrent(Activity currentActivity) {
		AdsControllerLayout.currentActivity = currentActivity;
	}

	
	/**
	 * The root view of each resource must implement IContainer, or the cast throws
	 * ClassCastException. Views are added in array order, so adsContainers[i] comes from
	 * adsResources[i], and that order is the waterfall order.
	 */
	public void setAdsResources(int[] adsResources) {
		adsContainers = new IContainer[adsResources.length];
		for (int i = 0; i < adsContainers.length; i++) {
			int res = adsResources[i];
			View view = inflate(getContext(), res, null);
			addView(view);
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			view.setVisibility(GONE);
			IContainer container = (IContainer) view;
			container.setListener(this);
			adsContainers[i] = container;
		}
	}
	
	/**
	 * turnOff first stops any running container. reset then sets currentStarted to -1, so the
	 * pre-increment starts index 0. If setAdsResources was never called or got an empty array, the
	 * index access throws, the exception is only logged, and started stays false.
	 */
	public void turnOn() {
		try {
			turnOff();
			reset();
			adsContainers[++currentStarted].start();
			started = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public void turnOff() {
		try{
			if (started) {
				started = false;
				stopResource(currentStarted);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * res is the id of the view that loaded; it is made visible and currentStarted is recorded as
	 * shown. If the default view was up (currentShown -1), it is hidden. If a different container
	 * was showing, it is stopped and hidden. When the same container reloads, nothing is hidden.
	 */
	public void onAdLoaded(int res) {
		try{
			if (currentShown == -1) {
				this.findViewById(defaultResource).setVisibility(GONE);
			} else 
			if (currentShown != currentStarted) {
				IContainer previous = adsContainers[currentShown]; 
				previous.stop();
				((View)previous).setVisibility(GONE);
			}
			
			this.findViewById(res).setVisibility(VISIBLE);
			currentShown  = currentStarted;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Example with three containers: a failure at index 1 stops it and starts index 2. A failure
	 * at index 2 wraps currentStarted to 0 and clears started without starting anything, so the
	 * waterfall rests until the next turnOn.
	 */
	public void onAdFailed(int res) {
		try{
			stopResource(currentStarted);
			currentStarted++;
			if (currentStarted == adsContainers.length) { 
				currentStarted = 0;
				started = false;
			} else {
				adsContainers[currentStarted].start();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Stops no container; turnOn calls turnOff first for that.
	 */
	private void reset() {
		try {
			showDefaultResource();
			currentStarted = -1;
			currentShown  = -1;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Only when the stopped container is the one on screen does this hide it, bring back the
	 * default view and mark nothing as shown.
	 */
	private void stopResource(int index) {
		IContainer ad = adsContainers[index];
		ad.stop();
		if (index == currentShown) {
			((View)ad).setVisibility(GONE);
			showDefaultResource();			
			currentShown = -1;
		}

	}
	
	/**
	 * Forwards to the container currently being tried, which is not necessarily the one on screen.
	 */
	public void handleKeyUpEvent(int keyCode, KeyEvent event) {
		if (started) {
			IContainer container = adsContainers[currentStarted];
			container.handleKeyUpEvent(keyCode, event);
		}
	}
	
	/**
	 * Affects only later calls to showDefaultResource; a default view that is already visible is
	 * not hidden here.
	 */
	public void setShowDefaultResource(boolean showDefaultResource) {
		this.showDefaultResource = showDefaultResource;
	}
	
	private void showDefaultResource() {
		if (showDefaultResource) {
			this.findViewById(defaultResource).setVisibility(VISIBLE);
		}
	}
}
