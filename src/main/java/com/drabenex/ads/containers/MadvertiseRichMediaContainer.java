/*
 * Rich-media banner container around the MadvertiseView with id mad_rich in its inflated layout.
 * Fetching is turned off when inflation finishes and enabled only between start and stop. A
 * successful load is reported through onLoaded, while a failed load or an error goes to onFailed;
 * pause, resume, click and status-code callbacks do nothing.
 */
package com.drabenex.ads.containers;

import android.content.Context;
import android.util.AttributeSet;

import com.drabenex.ads.R;

import de.lanrovo.android.sdk.MadvertiseView;

public class MadvertiseRichMediaContainer extends BaseContainer implements MadvertiseView.MadvertiseViewCallbackListener{
	private MadvertiseView madvertiseViewRichMedia;

	public MadvertiseRichMediaContainer(Context context) {
		super(context);
	}

	public MadvertiseRichMediaContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		madvertiseViewRichMedia = (MadvertiseView) findViewById(R.id.mad_rich);
		madvertiseViewRichMedia.setMadvertiseViewCallbackListener(this);
		madvertiseViewRichMedia.setFetchingAdsEnabled(false);
	}
	
	@Override
	protected String getAdName() { return "Madvertise-Rich-Media";}

	@Override
	public void start() {
		madvertiseViewRichMedia.setFetchingAdsEnabled(true);
		super.start();
	}

	@Override
	public void stop() {
		madvertiseViewRichMedia.setFetchingAdsEnabled(false);
		super.stop();
	}

	public void onApplicationPause() {
		//do nothing		
	}

	public void onApplicationResume() {
		//do nothing		
	}

	public void onLoaded(boolean succeed, MadvertiseView madView) {
		if (succeed) { 
			onLoaded();
		} else {
			onFailed();
		}
	}

	public void onError(Exception exception) {
		onFailed();
	}

	/**
	 * Bad HTTP status codes are ignored here, so they reach neither onLoaded nor onFailed.
	 */
	public void onIllegalHttpStatusCode(int statusCode, String message) {
		//do nothing
	}

	public void onAdClicked() {
		//do nothing		
	}


}
