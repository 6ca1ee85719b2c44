package com.drabenex.gamescommon.datasource.dto;

import com.drabenex.gamescommon.mediation.MediationManager;

import java.util.Map;

/**
 * Base of the ads info the server sends: how long (in seconds) it stays valid. The time it was
 * fetched is kept with it when persisted.
 */
public class AdsDTO {

    private long ttl;
    private long fetch_time;
    /** The mediator and ad unit of each ad unit type ("banner", "interstitial", ...). */
    private Map<String, MediationManager.AdMediationConfig> mediation;

    public long getTtl() {
        return ttl;
    }

    public Map<String, MediationManager.AdMediationConfig> getMediation() {
        return mediation;
    }

    public long getFetchTime() {
        return fetch_time;
    }

    public void setFetchTime(long fetchTime) {
        this.fetch_time = fetchTime;
    }
}
