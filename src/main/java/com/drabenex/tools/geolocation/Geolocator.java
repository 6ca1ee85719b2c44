package com.drabenex.tools.geolocation;

import android.content.Context;

/**
 * Location bean of the profile header; the generated subclass gives it the application context.
 */
public class Geolocator {

    protected Context context;
}
