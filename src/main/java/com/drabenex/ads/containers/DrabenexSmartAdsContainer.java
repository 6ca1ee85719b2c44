/*
 * Subclass of SmartAdsContainer that only supplies a log name and the site, page and format
 * identifiers it is asked for through these getters.
 */
package com.drabenex.ads.containers;

import android.content.Context;
import android.util.AttributeSet;

public class DrabenexSmartAdsContainer extends SmartAdsContainer{

	// Smart AdServer site id
	private static final int SITE_ID = 0;
	private static final String PAGE_ID = "YOUR_SMARTADS_PAGE_ID";
	private static final int FORMAT_ID = 17008;

	
	public DrabenexSmartAdsContainer(Context context) {
		super(context);
	}
	public DrabenexSmartAdsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected String getAdName() { return "DrabenexSmartAds";}

	@Override
	protected int getSiteId() {return SITE_ID;}

	@Override
	protected String getPageId() {return PAGE_ID;}

	@Override
	protected int getFormatId() {return FORMAT_ID;}

}
