/*
 * Maps a class name to an ad network name by finding a configured network's package name inside
 * it, and returns "undefined" for null or unmatched names.
 */
package com.drabenex.adsinterface;

import com.drabenex.adsinterface.mediator.NetworkPackageMapping;

import java.util.List;

public class NetworkNameParser {

    private final List<NetworkPackageMapping> validNetworks;

    public NetworkNameParser(List<NetworkPackageMapping> validNetworks) {
        this.validNetworks = validNetworks;
    }

    public String parseNetworkPackageName(String classname) {
        if (classname != null) {
            return getNetworkNameFromPackage(classname);
        } else {
            return "undefined";
        }
    }

    private String getNetworkNameFromPackage(String classname) {
        String innerNetworkName = "undefined";
        // Uses substring matching in list order, and the first match wins. With "com.a" listed
        // before "com.a.b", the name "com.a.b.X" yields the first network.
        for (NetworkPackageMapping network : validNetworks) {
            if (classname.contains(network.getPackageName())) {
                innerNetworkName = network.getNetworkName();
                break;
            }
        }
        return innerNetworkName;
    }
}
