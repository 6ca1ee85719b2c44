/*
 * Points the inherited interstitial flow at another Smart AdServer placement by overriding the
 * getters that loadAd reads, plus its own ad name. It shares site and format ids with the other
 * Drabenex variant and differs only in page id.
 */
package com.drabenex.ads.containers.interstitial;

import android.content.Context;

public class DrabenexSmartAdsInterstitialContainer extends SmartAdsInterstitialContainer {

	// Constants
	private static final int SITE_ID = 39090;
	private static final String PAGE_ID = "281395";
	private static final int FORMAT_ID = 17006;

	public DrabenexSmartAdsInterstitialContainer(Context context) {
		super(context);
	}

	@Override
	protected String getAdName() {
		return "DrabenexBolsaDePalabras";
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

}
