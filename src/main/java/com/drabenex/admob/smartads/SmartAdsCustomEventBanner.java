/*
 * Serves mediation banner ads by reading ids from the server parameter JSON through
 * SmartAdsHelper, building a SmartAdsBannerContainer with them and loading it with the mediation
 * listener. The container is kept in a field so destroy can release it later.
 */
package com.drabenex.admob.smartads;

import android.app.Activity;

import com.drabenex.admob.custom.BaseCustomEventBanner;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONObject;

public class SmartAdsCustomEventBanner extends BaseCustomEventBanner {

	private SmartAdsBannerContainer mSmartAdsContainer;

	@Override
	public void destroy() {
		// destroy can be called when no container was ever created, so the field may still be
		// null.
		if (mSmartAdsContainer != null)
			mSmartAdsContainer.destroy();
	}

	@Override
	protected void requestCustomBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			JSONObject serverParameter, AdSize size, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		try {
			SmartAdsHelper smartAdsHelper = new SmartAdsHelper(serverParameter);
			mSmartAdsContainer = new SmartAdsBannerContainer(activity, smartAdsHelper.getSiteId(), smartAdsHelper.getPageId(), smartAdsHelper.getFormatId());
			mSmartAdsContainer.loadAd(listener);
		} catch (Exception e) {
			// Any exception from parsing the parameters or building the container is reported as a
			// failed ad instead of propagating.
			listener.onFailedToReceiveAd();
		}
	}
}
