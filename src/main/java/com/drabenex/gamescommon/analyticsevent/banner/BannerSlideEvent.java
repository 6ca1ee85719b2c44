/*
 * Detail banner event for a promo banner being slid.
 */
package com.drabenex.gamescommon.analyticsevent.banner;

import com.drabenex.gamescommon.datasource.dto.BannerItemDTO;

public class BannerSlideEvent extends BaseDetailBannerEvent {

	/**
	 * A compile-time constant, so it is ready when the base constructor calls getEventName.
	 */
	private static final String EVENT_NAME = "Promo Banner - Slide";

	public BannerSlideEvent(BannerItemDTO banner) {
		super(banner);
	}

	@Override
	protected String getEventName() {
		return EVENT_NAME;
	}
}
