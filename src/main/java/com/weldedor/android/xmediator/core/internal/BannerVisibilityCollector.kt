/*
 * Resumes the banner while the app is in the foreground and the banner is shown, and pauses it
 * otherwise. The app-state and shown-state flows are combined, which emits only after both have
 * produced a value. distinctUntilChanged stops repeated equal states from calling resume or pause
 * again. The returned Job stops the collection when cancelled.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BannerVisibilityCollector(
    private val owner: BannerController,
    private val banner: Banner,
) {
    fun collect(scope: CoroutineScope): Job = owner.appStateProvider.appStateFlow
        .combine(banner.viewable!!.beingShownFlow) { appState, shownState ->
            appState == AppState.Foreground && shownState == BannerShowState.Shown
        }
        .distinctUntilChanged()
        .onEach { isBeingShown ->
            if (isBeingShown) {
                banner.resume()
            } else {
                banner.pause()
            }
        }
        .launchIn(scope)
}
