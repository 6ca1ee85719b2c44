/*
 * Callbacks for an interstitial show that either succeeded or failed.
 */
package x3m.domain.service

interface ShowInterstitialListener {

    fun onSuccess()
    fun onFailedToShow()
}
