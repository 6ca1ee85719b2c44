/*
 * Banner container around a MadvertiseView taken from its inflated layout. Fetching is turned off
 * once inflation finishes and is on only between start and stop. A successful load maps to
 * onLoaded, while an unsuccessful load or an error maps to onFailed; the other callbacks are
 * ignored.
 */
package com.drabenex.ads.containers;

import android.content.Context;
import android.util.AttributeSet;

import com.drabenex.ads.R;

import de.lanrovo.android.sdk.MadvertiseView;

public class MadvertiseContainer extends BaseContainer implements MadvertiseView.MadvertiseViewCallbackListener{
	private MadvertiseView madvertiseView;

	public MadvertiseContainer(Context context) {
		super(context);
	}

	public MadvertiseContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		madvertiseView = (MadvertiseView) findViewById(R.id.mad);
		madvertiseView.setMadvertiseViewCallbackListener(this);
		madvertiseView.setFetchingAdsEnabled(false);
	}
	
	@Override
	protected String getAdName() { return "Madvertise"; }

	@Override
	public void start() {
		madvertiseView.setFetchingAdsEnabled(true);
		super.start();
	}

	@Override
	public void stop() {
		madvertiseView.setFetchingAdsEnabled(false);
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
	 * HTTP status problems are not reported as failures; only a failed onLoaded or onError reaches
	 * onFailed.
	 */
	public void onIllegalHttpStatusCode(int statusCode, String message) {
		//do nothing
	}

	public void onAdClicked() {
		//do nothing
	}

}
