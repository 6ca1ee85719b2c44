package com.drabenex.gamescommon.analyticsevent.banner;

import com.drabenex.gamescommon.datasource.dto.BannerItemDTO;

/**
 * Adds the banner's type, target, position and action to the base banner event.
 */
public abstract class BaseDetailBannerEvent extends BaseBannerEvent {

    public BaseDetailBannerEvent(BannerItemDTO banner) {
        super(banner);
        setParameter("banner_type", banner.getType());
        setParameter("banner_target", banner.getTarget());
        setParameter("banner_order", String.valueOf(banner.getOrder()));
        if (banner.getAction() != null) {
            setParameter("banner_action", banner.getAction().toString());
        }
    }
}
