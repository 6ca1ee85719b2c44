/*
 * Holds a mediator name and its network mappings in final fields. The list reference is kept
 * exactly as passed, without a copy.
 */
package com.drabenex.adsinterface.mediator;

import java.util.List;

/**
 * A mediator name and the networks it mediates.
 */
public class MediatorConfiguration {

    private final String mediator;
    private final List<NetworkPackageMapping> mediatedNetworks;

    public MediatorConfiguration(String mediator, List<NetworkPackageMapping> mediatedNetworks) {
        this.mediator = mediator;
        this.mediatedNetworks = mediatedNetworks;
    }

    public String getMediator() {
        return mediator;
    }

    public List<NetworkPackageMapping> getMediatedNetworks() {
        return mediatedNetworks;
    }
}
