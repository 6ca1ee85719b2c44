/*
 * Contract for loading a banner and receiving its view once one is available.
 */
package x3m.domain.service

import android.view.View

interface BannerService {

    fun load()
    fun doWhenABannerIsAvailable(appTrackingProperties: Map<String, Any>, completion: (View) -> Unit)
}
