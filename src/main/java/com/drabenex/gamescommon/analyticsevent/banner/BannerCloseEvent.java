/*
 * Analytics event logged when a promo banner is closed; it extends the plain banner base class
 * rather than the detail one.
 */
package com.drabenex.gamescommon.analyticsevent.banner;

import com.drabenex.gamescommon.datasource.dto.BannerItemDTO;

public class BannerCloseEvent extends BaseBannerEvent {

	private static final String EVENT_NAME = "Promo Banner - Close";

	public BannerCloseEvent(BannerItemDTO banner) {
		super(banner);
	}

	@Override
	protected String getEventName() {
		return EVENT_NAME;
	}
}
