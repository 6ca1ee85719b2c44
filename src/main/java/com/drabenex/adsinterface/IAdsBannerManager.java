/*
 * Contract for a banner ad manager that is started with a context and view id.
 */
package com.drabenex.adsinterface;

import android.content.Context;

public interface IAdsBannerManager {

    void start(Context context,String viewID);

    void destroy();

    void setPlacement(String placement);

    void stop();

}
