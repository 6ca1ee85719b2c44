/*
 * A view that meets the ad-showing contract while doing nothing: it can sit in a layout wherever
 * an ad view is expected, and every call returns without showing anything or notifying the
 * listener.
 */
package com.drabenex.apalabrados.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class AdPlaceDummy extends LinearLayout implements IAdsShower {

	public AdPlaceDummy(Context context) {
		super(context);	
	}
	
	public AdPlaceDummy(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}

	@Override
	public void turnOn() {}

	@Override
	public void turnOff() {}

	@Override
	public void showInterstitial(IAdsInterstitialListener listener) {
		//Do nothing
	}
	
	@Override
	public void handleKeyUpEvent(int keyCode, KeyEvent event) {
		//Do nothing
	}

	@Override
	public void showDrabenexInterstitial(IAdsInterstitialListener listener) {
		//Do nothing
	}
		
		
}
