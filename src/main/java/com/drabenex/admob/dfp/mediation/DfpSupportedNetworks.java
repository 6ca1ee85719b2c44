/*
 * Lists the package-to-network mappings for the mediated networks this integration recognises.
 * Each call returns a new list of four entries.
 */
package com.drabenex.admob.dfp.mediation;

import com.drabenex.adsinterface.mediator.NetworkPackageMapping;

import java.util.ArrayList;
import java.util.List;

public class DfpSupportedNetworks {
    public List<NetworkPackageMapping> getMediatedNetworks() {
        List<NetworkPackageMapping> supportedNetworks = new ArrayList<>();
        // Each entry pairs a package name with the short network name given to the parser.
        supportedNetworks.add(new NetworkPackageMapping("com.mopub.mobileads", "mopub"));
        supportedNetworks.add(new NetworkPackageMapping("com.google.android.gms.ads.mediation", "adx"));
        supportedNetworks.add(new NetworkPackageMapping("com.google.ads.mediation.admob", "admob"));
        supportedNetworks.add(new NetworkPackageMapping("com.vungle.mediation", "vungle"));
        return supportedNetworks;
    }
}
