/*
 * Contract for ad views: turn them on or off, request interstitials that report shown or failed
 * through the listener, and forward key-up events.
 */
package com.drabenex.apalabrados.ads;

import android.view.KeyEvent;

public interface IAdsShower {
	public interface IAdsInterstitialListener {
		public void onAdShown();
		public void onAdFailed();
	}
	public void turnOn();
	public void turnOff();
	public void showInterstitial(IAdsInterstitialListener listener);
	public void showDrabenexInterstitial(IAdsInterstitialListener listener);
	public void handleKeyUpEvent(int keyCode, KeyEvent event);
}
