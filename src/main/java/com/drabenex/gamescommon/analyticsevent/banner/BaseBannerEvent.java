package com.drabenex.gamescommon.analyticsevent.banner;

import com.drabenex.gamescommon.analyticsevent.CommonBaseEvent;
import com.drabenex.gamescommon.datasource.dto.BannerItemDTO;

/**
 * A promo banner event: the id is the subclass's event name and the banner's id is sent with it.
 */
public abstract class BaseBannerEvent extends CommonBaseEvent {

    public BaseBannerEvent(BannerItemDTO banner) {
        setEventId(getEventName());
        setParameter("banner_id", String.valueOf(banner.getId()));
    }

    protected abstract String getEventName();
}
