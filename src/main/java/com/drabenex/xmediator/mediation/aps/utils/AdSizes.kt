package com.drabenex.xmediator.mediation.aps.utils

import android.content.Context
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

internal fun getBannerSize(bannerSize: BannerSize, bidSlot: BidSlot): DTBAdSize =
    DTBAdSize(bannerSize.width, bannerSize.height, bidSlot.bidID)

internal fun getInterstitialSize(bidSlot: BidSlot): DTBAdSize = DTBAdSize.DTBInterstitialAdSize(bidSlot.bidID)

/**
 * The video player fills the screen (in dp); without a context a portrait phone screen is asked for.
 */
internal fun getVideoSize(context: Context?, bidSlot: BidSlot): DTBAdSize {
    val metrics = context?.resources?.displayMetrics
    val width = metrics?.let { (it.widthPixels / it.density).toInt() } ?: 320
    val height = metrics?.let { (it.heightPixels / it.density).toInt() } ?: 480
    return DTBAdSize.DTBVideo(width, height, bidSlot.bidID)
}
