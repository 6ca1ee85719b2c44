/*
 * Shows a Smart AdServer banner inside the container. Attaching to a window looks up the
 * SASBannerView with id banner in the inflated layout, gives it a rotating loader and builds the
 * response handler, and detaching destroys it. start() loads an ad and stop() resets the banner,
 * each before delegating to BaseContainer. The response handler forwards load success and failure
 * to onLoaded and onFailed. Subclasses change the placement by overriding getSiteId, getPageId and
 * getFormatId, which loadAd reads on each call.
 */
package com.drabenex.ads.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.drabenex.ads.R;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

public class SmartAdsContainer extends BaseContainer {

	// Constants
	private static final int SITE_ID = 36782;
	private static final String PAGE_ID = "281218";
	private static final int FORMAT_ID = 15838;

	// Attributes
	private SASBannerView mBannerView;

	/**
	 * Built by initResponseHandler and passed to every loadAd call; the interstitial subclass
	 * reuses this same field.
	 */
	protected SASAdView.AdResponseHandler bannerResponseHandler;

	public SmartAdsContainer(Context context) {
		super(context);
	}

	public SmartAdsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getAdName() {
		return "Yoc";
	}

	protected int getSiteId() {
		return SITE_ID;
	}

	protected String getPageId() {
		return PAGE_ID;
	}

	protected int getFormatId() {
		return FORMAT_ID;
	}

	// ~
	// ------------------------------------------------------ Activity

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// initAdsView must run before start(), because loadAd dereferences mBannerView without a
		// null check.
		initAdsView();
	}

	@Override
	protected void onDetachedFromWindow() {
		clean();

		super.onDetachedFromWindow();
	}

	// ~
	// **************************************************************** IAdsContainer

	@Override
	public void start() {
		loadAd();
		super.start();
	}

	@Override
	public void stop() {
		reset();
		super.stop();
	}

	// ~
	// ------------------------------------------------------ Ad Loading

	protected void loadAd() {
		// Reads the overridable getters rather than the constants, so a subclass's placement ids
		// are the ones sent.
		mBannerView.loadAd(getSiteId(), getPageId(), getFormatId(), true, "", bannerResponseHandler);
	}

	protected void reset() {
		if (mBannerView != null) {
			mBannerView.reset();
		}
	}

	// ~
	// ------------------------------------------------------ Clean

	@Override
	public void clean() {
		if (mBannerView != null) {
			mBannerView.onDestroy();
			// Nulling the field turns later reset, clean and key calls into no-ops until
			// initAdsView runs again.
			mBannerView = null;
		}
	}

	// ~
	// ------------------------------------------------------ KeyEvent

	@Override
	public void handleKeyUpEvent(int keyCode, KeyEvent event) {
		if (mBannerView != null) {
			mBannerView.handleKeyUpEvent(keyCode, event);
		}
	}

	// ~
	// ------------------------------------------------------ Banner view

	protected void initAdsView() {
		// The inflated layout must contain a SASBannerView with id banner, or this cast fails.
		mBannerView = (SASBannerView) findViewById(R.id.banner);
		final View loaderView = new SASRotatingImageLoader(getContext());
		// ARGB colour: translucent black behind the spinner.
		loaderView.setBackgroundColor(0x66000000);
		mBannerView.setLoaderView(loaderView);

		initResponseHandler();
	}

	protected void initResponseHandler() {
		// Recreated on each initAdsView, so a reattached container gets a fresh handler bound to
		// this instance.
		bannerResponseHandler = new SASAdView.AdResponseHandler() {
			@Override
			public void adLoadingCompleted(SASAdElement adElement) {
				SmartAdsContainer.this.onLoaded();
			}

			@Override
			public void adLoadingFailed(Exception e) {
				SmartAdsContainer.this.onFailed();
			}
		};
	}

}
