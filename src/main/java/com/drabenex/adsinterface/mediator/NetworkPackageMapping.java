package com.drabenex.adsinterface.mediator;

/**
 * Maps a package of mediation adapter classes to the short name of its ad network.
 */
public class NetworkPackageMapping {

    private final String packageName;
    private final String networkName;

    public NetworkPackageMapping(String packageName, String networkName) {
        this.packageName = packageName;
        this.networkName = networkName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNetworkName() {
        return networkName;
    }
}
