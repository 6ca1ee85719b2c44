// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface MediationAdRequest {

    Set<String> getKeywords();

    Date getBirthday();

    int getGender();

    Location getLocation();
}
