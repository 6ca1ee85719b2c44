/*
 * Banner container that builds a MobFoxView on the first start in LIVE mode. It attaches a
 * listener that reports a successful load through onLoaded and a failed load or no ad through
 * onFailed, and adds the view full width and 50 dip high under the child with id mobfox. stop
 * pauses the view, and a successful load resumes it before reporting.
 */
package com.drabenex.ads.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabenex.ads.Device;
import com.drabenex.ads.R;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

public class MobfoxContainer extends BaseContainer {

	private MobFoxView mobfoxView;
	private BannerListener bannerListener;

	public MobfoxContainer(Context context) {
		super(context);
	}

	public MobfoxContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs only while mobfoxView is null, that is, on the first start; the listener is created
	 * once and kept in bannerListener.
	 */
	private void initMobfox() {
		mobfoxView = new MobFoxView(getContext(),
				"YOUR_MOBFOX_PUBLISHER_ID", Mode.LIVE, false, false);
		if (bannerListener == null) {
			bannerListener = new BannerListener() {

				public void adClicked() {
				}

				public void bannerLoadSucceeded() {
					// Resumes before reporting the load: a container stopped meanwhile is then
					// paused again by the stop that onLoaded makes.
					mobfoxView.resume();
					onLoaded();
				}

				public void bannerLoadFailed(RequestException exception) {
					onFailed();
				}

				// No ad found counts as a failure, so a listening AdsControllerLayout moves on to
				// its next container.
				public void noAdFound() {
					Log.d(adName, "Failed to get ad with MobFox");
					onFailed();
				}
			};
			mobfoxView.setBannerListener(bannerListener);
		}

		((ViewGroup) findViewById(R.id.mobfox)).addView(mobfoxView);
		mobfoxView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Device.dipsToPixels(50,
						getContext())));
	}
	
	@Override
	protected String getAdName() { return "Mobfox"; }

	@Override
	public void start() {
		if(mobfoxView==null) {
			initMobfox();
		}

		// Later starts reuse the existing view and only set the started flag.
		super.start();
	}

	@Override
	public void stop() {
		// Needs a prior start, since mobfoxView is created there.
		mobfoxView.pause();
		super.stop();
	}

}
