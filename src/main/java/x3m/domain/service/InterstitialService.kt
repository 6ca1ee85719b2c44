/*
 * Contract to load, present in an activity, and finish an interstitial.
 */
package x3m.domain.service

import android.app.Activity

interface InterstitialService {

    fun load()
    fun present(activity: Activity, appTrackingProperties: Map<String, Any>, listener: ShowInterstitialListener)
    fun finish(success: Boolean)
}
