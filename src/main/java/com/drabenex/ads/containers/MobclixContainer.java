/*
 * Banner container that creates its Mobclix banner view lazily on the first start, adds it under
 * the child with id mobclix, and requests an ad on every start. stop pauses the view, and a
 * successful load resumes it before reporting. Failed loads go to onFailed; the other listener
 * callbacks do nothing, and keywords and query return fixed strings.
 */
package com.drabenex.ads.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabenex.ads.Device;
import com.drabenex.ads.R;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class MobclixContainer extends BaseContainer implements MobclixAdViewListener {
	private MobclixMMABannerXLAdView mobclixView;


	public MobclixContainer(Context context) {
		super(context);
	}

	public MobclixContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The layout must contain a ViewGroup with id mobclix for this cast. The banner is centred,
	 * wraps its content in width and is 50 dip high, converted to pixels.
	 */
	private void initMobClix() {
		mobclixView = new MobclixMMABannerXLAdView(getContext());
		mobclixView.setTag("adspace");
		mobclixView.addMobclixAdViewListener(this);
		((ViewGroup)findViewById(R.id.mobclix)).addView(mobclixView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Device.dipsToPixels(50, getContext()));
		lp.gravity = Gravity.CENTER; 
		mobclixView.setLayoutParams(lp);
	}
	
	@Override
	protected String getAdName() { return "Mobclix"; }
	
	@Override
	public void start() {
		if (mobclixView == null) { 
			initMobClix();
		} 
		
		// Every start asks for a new ad, even when the view already exists.
		mobclixView.getAd();
		super.start();
	}


	/**
	 * Fixed strings handed back through the listener's keywords and query callbacks.
	 */
	public String keywords() { return "scrabble,game"; }

	public String query() { return "query"; }

	public void onAdClick(MobclixAdView adView) {
		//do nothing	
	}

	public void onCustomAdTouchThrough(MobclixAdView adView, String touchThroughUrl) {
		//do nothing		
	}

	public void onFailedLoad(MobclixAdView adView, int errorCode) {
		onFailed();
	}

	/**
	 * Returns false for every allocation.
	 */
	public boolean onOpenAllocationLoad(MobclixAdView adView, int allocation) {
		return false;
	}

	public void onSuccessfulLoad(MobclixAdView adView) {
		// Resumes before reporting the load: a container stopped meanwhile is then paused again by
		// the stop that onLoaded makes.
		mobclixView.resume();
		onLoaded();
	}

	@Override
	public void stop() {
		// Needs a prior start, since mobclixView is created only there.
		mobclixView.pause();
		super.stop();
	}

}
