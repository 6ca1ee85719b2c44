/*
 * Demo activity that wires a banner waterfall and interstitials to buttons. onCreate loads two
 * banner layouts into the AdsControllerLayout. It binds buttons that turn the waterfall on and
 * off, force a failure to step to the next provider, and create a fresh random interstitial. The
 * interstitial field holds the latest controller, so onDestroy can clean it up and key-up events
 * can reach it.
 */
package com.drabenex.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class AdsTestActivity extends Activity {
	
	/**
	 * This order is the waterfall order: the first layout is tried first.
	 */
	private static final int[] ads_providers = {
		R.layout.yoc, 
		R.layout.drabenex_smartads 
	}; 
	private AdsInterstitialController interstitial;
	public AdsTestActivity() {
		// Registered in the constructor, before onCreate, so BrivoraContainer can reach the
		// activity once it starts.
		AdsControllerLayout.setCurrent(this);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        final AdsControllerLayout adsLayout = (AdsControllerLayout) findViewById(R.id.adslayout);
        adsLayout.setAdsResources(ads_providers);
        Button buttonOn = (Button) findViewById(R.id.turnOn);
        buttonOn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				adsLayout.turnOn();
			}
		});
        Button buttonOff = (Button) findViewById(R.id.turnOff);
        buttonOff.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				adsLayout.turnOff();
			}
		});
        Button buttonSimFail = (Button) findViewById(R.id.simFail);
        buttonSimFail.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Simulates a failure of the container currently being tried, so the layout moves
				// on to the next one; onAdFailed ignores the 0 argument.
				adsLayout.onAdFailed(0);
			}
		});
        Button buttonInterstitial = (Button) findViewById(R.id.interstitial);
        buttonInterstitial.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The previous interstitial is cleaned before its reference is replaced.
				if (interstitial != null) {
					interstitial.turnOff();					
				}
				// The two-argument constructor picks the provider at random on each tap.
				interstitial = new AdsInterstitialController(AdsTestActivity.this, new IContainerEventsListener() {
					
					public void onAdLoaded(int res) {
						System.out.println("Loaded");						
					}
					
					public void onAdFailed(int res) {
						System.out.println("Failed");						
					}
				});
				interstitial.turnOn();
			}
		});
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (interstitial != null) {
    		interstitial.turnOff();
    	}
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (interstitial != null) { 
    		interstitial.handleKeyUpEvent(keyCode, event);
    	}
    	// Key events still go to the default handling after the interstitial has seen them.
    	return super.onKeyUp(keyCode, event);
    }
    
}
