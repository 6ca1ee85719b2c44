/*
 * Adds every key and value of a map to an Ad Manager request builder, one call per pair, and
 * returns that same builder for chaining.
 */
package com.drabenex.xmediator.mediation.google_ads

import com.google.android.gms.ads.admanager.AdManagerAdRequest

fun AdManagerAdRequest.Builder.addCustomTargeting(customTargeting: Map<String, String>): AdManagerAdRequest.Builder =
    apply { customTargeting.forEach { (key, value) -> addCustomTargeting(key, value) } }
