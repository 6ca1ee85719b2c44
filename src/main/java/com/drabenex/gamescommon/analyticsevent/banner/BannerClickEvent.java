/*
 * Analytics event logged when a promo banner is tapped; the detail base class takes the banner,
 * and this class supplies the fixed name.
 */
package com.drabenex.gamescommon.analyticsevent.banner;

import com.drabenex.gamescommon.datasource.dto.BannerItemDTO;

public class BannerClickEvent extends BaseDetailBannerEvent {

	private static final String EVENT_NAME = "Promo Banner - Click";

	public BannerClickEvent(BannerItemDTO banner) {
		super(banner);
	}

	@Override
	protected String getEventName() {
		return EVENT_NAME;
	}

}
