/*
 * Callbacks for a rewarded show: success, failure to show, or cancellation.
 */
package x3m.domain.service

interface ShowRewardedListener {

    fun onSuccess()
    fun onFailedToShow()
    fun onCanceled()
}
