package com.weldedor.android.xmediator.core.internal

/**
 * Reports the revenue of shown ads; a record ties one report to its ad.
 */
internal class RevenueReporter {
    data class ReportRecord(val ad: CacheableAd)
}
