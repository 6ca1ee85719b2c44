/*
 * Loads a full-screen Smart AdServer interstitial instead of a banner. It keeps the parent's
 * start, stop and clean flow but overrides each step to act on a SASInterstitialView that is built
 * in code rather than found in the layout. The constructor builds that view at once, so an ad can
 * be loaded before the container is attached. Subclasses only swap the placement getters and the
 * ad name.
 */
package com.drabenex.ads.containers.interstitial;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.drabenex.ads.containers.SmartAdsContainer;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

public class SmartAdsInterstitialContainer extends SmartAdsContainer {

	// Constants
	private static final int SITE_ID = 36782;
	private static final String PAGE_ID = "281196";
	private static final int FORMAT_ID = 16235;

	// Attributes
	private SASInterstitialView mInterstitialView;

	public SmartAdsInterstitialContainer(Context context) {
		super(context);

		// Creating the view here lets start() load an ad before attachment; a later
		// onAttachedToWindow runs initAdsView again, which replaces this view.
		initAdsView();
	}

	@Override
	protected String getAdName() {
		return "SmartAdsInterstitial";
	}

	@Override
	protected int getSiteId() {
		return SITE_ID;
	}

	@Override
	protected String getPageId() {
		return PAGE_ID;
	}

	@Override
	protected int getFormatId() {
		return FORMAT_ID;
	}

	// ~
	// ------------------------------------------------------ Ad loading

	@Override
	protected void loadAd() {
		// Reuses the parent's handler field, so load results still reach onLoaded and onFailed.
		mInterstitialView.loadAd(getSiteId(), getPageId(), getFormatId(), true, "", bannerResponseHandler);
	}

	@Override
	protected void reset() {
		if (mInterstitialView != null) {
			mInterstitialView.reset();
		}
	}

	// ~
	// ------------------------------------------------------ Clean

	@Override
	public void clean() {
		if (mInterstitialView != null) {
			mInterstitialView.onDestroy();
			mInterstitialView = null;
		}
	}

	// ~
	// ------------------------------------------------------ Banner view

	protected View getLoader() {
		// Overridable hook; the loader gets an opaque white background, unlike the banner's
		// translucent one.
		final View loaderView = new SASRotatingImageLoader(getContext());
		loaderView.setBackgroundColor(0xFFFFFFFF);
		return loaderView;
	}

	@Override
	protected void initAdsView() {
		// Destroys any previous view before replacing it, so the constructor call followed by the
		// attach call does not leave the first view alive.
		if (mInterstitialView != null) {
			mInterstitialView.onDestroy();
		}
		mInterstitialView = new SASInterstitialView(getContext());
		mInterstitialView.setLoaderView(getLoader());

		// Set the default loading timeout to 12 seconds
		SASInterstitialView.setDefaultAdLoadingTimeout(12000);

		initResponseHandler();

		// add a listener to be notified when the interstitial is hidden
		mInterstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
			@Override
			public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
				int eventType = stateChangeEvent.getType();

				// Only the hidden event type is matched, and it only logs; every other type is
				// ignored.
				switch (eventType) {
				case 2: // interstitial hidden
					Log.i("Sample", "Interstitial hidden. CLEAN??");
					break;
				}
			}
		});
	}

	@Override
	public void handleKeyUpEvent(int keyCode, KeyEvent event) {
		if (mInterstitialView != null) {
			mInterstitialView.handleKeyUpEvent(keyCode, event);
		}
	}

}
