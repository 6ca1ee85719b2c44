/*
 * Wraps one interstitial container, chosen by key or at random, and relays its load and failure
 * events to the caller's listener. The constructor creates the container matching the key for the
 * given activity and registers itself as its listener. turnOn starts the container, turnOff calls
 * clean, and key-up events are forwarded. Relayed events carry 0 instead of the container's id.
 * When the key makes no container, turnOn, turnOff and key handling do nothing.
 */
package com.drabenex.ads;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import com.drabenex.ads.containers.IContainer;
import com.drabenex.ads.containers.interstitial.CampainSmartAdsInterstitialContainer;
import com.drabenex.ads.containers.interstitial.DrabenexSmartAdsInterstitialContainer;
import com.drabenex.ads.containers.interstitial.SmartAdsInterstitialContainer;

import java.util.Random;

public class AdsInterstitialController implements IContainerEventsListener {
	public static final int SMART_ADS = 0;
	public static final int CAMPAIN_SMART_ADS = 1;
	public static final int DRABENEX_SMART_ADS = 2;
	public static final int NONE = -1;
	private static final String TAG = "AdsInterstitialController";

	/**
	 * ADS and FREQS_ACUM are parallel arrays. FREQS_ACUM holds cumulative bounds, so 0.7 gives
	 * SMART_ADS about 70% of picks and CAMPAIN_SMART_ADS 30%. DRABENEX_SMART_ADS is never picked at
	 * random.
	 */
	private static final int[] ADS = {SMART_ADS, CAMPAIN_SMART_ADS};
	private static final Float[] FREQS_ACUM = {0.7F, 1F};
	private IContainerEventsListener interstitialListener;

	private IContainer container;
	

	public AdsInterstitialController(Activity currentActivity, IContainerEventsListener interstitialListener, int interstitialKey) {
		this.interstitialListener = interstitialListener;
		initialize(currentActivity, interstitialKey);
	}

	public AdsInterstitialController(Activity currentActivity,
			IContainerEventsListener interstitialListener) {
		this(currentActivity, interstitialListener, generateRandom());
	}

	/**
	 * NONE reports failure to the listener at once, inside the constructor, before the caller can
	 * call turnOn. Any other unlisted key leaves container null and makes no callback.
	 */
	private void initialize(Activity currentActivity, int interstitialKey) {
		switch (interstitialKey) {
		case NONE:	interstitialListener.onAdFailed(0);	break;
		case SMART_ADS:	container = new SmartAdsInterstitialContainer(currentActivity);	break;
		case CAMPAIN_SMART_ADS:	container = new CampainSmartAdsInterstitialContainer(currentActivity);	break;
		case DRABENEX_SMART_ADS:	container = new DrabenexSmartAdsInterstitialContainer(currentActivity);	break;
		}
		if (container != null) {
			container.setListener(this);
		}
	}

	/**
	 * Draws a float in [0,1) and takes the first cumulative bound above it, then sets i past the
	 * end to leave the loop. Example: 0.42 is below 0.7, giving SMART_ADS; 0.85 fails 0.7 and
	 * passes 1, giving CAMPAIN_SMART_ADS. With these bounds the draw is always below the last
	 * bound of 1, so NONE is not returned.
	 */
	private static int generateRandom(){
		Float randomFloat = new Random().nextFloat();
		int selected = NONE;
		for(int i = 0; i<FREQS_ACUM.length; i++){
			Float f = FREQS_ACUM[i];
			if (randomFloat < f) {
				selected = ADS[i];
				i = FREQS_ACUM.length;
			}
		}
		return selected;
	}

	public void turnOn() {
		if (container != null) {
			container.start();
		}
	}

	/**
	 * Calls clean rather than stop; the container reference is kept, not cleared.
	 */
	public void turnOff() {
		if (container != null) {
			container.clean();
		}
	}

	public void onAdLoaded(int res) {
		interstitialListener.onAdLoaded(0);
		Log.d(TAG, "interstitial loaded");

	}

	public void onAdFailed(int res) {
		interstitialListener.onAdFailed(0);
		Log.d(TAG, "interstitial failed");
	}

	public void handleKeyUpEvent(int keyCode, KeyEvent event) {
		if (container != null) { 
			container.handleKeyUpEvent(keyCode, event);
		}
	}
}
