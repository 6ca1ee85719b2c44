/*
 * Builds the log text when invoked: the replaced report's ad unit, its eCPM, and the reported_ecpm
 * that replaced it.
 */
package com.weldedor.android.xmediator.core.internal

internal class EcpmReplacedLog(
    private val replacedReport: RevenueReporter.ReportRecord,
    private val revenue: AdRevenue,
    private val reportedEcpm: Float?,
) : () -> String {
    override fun invoke() = "${replacedReport.ad.metadata.adUnit} ecpm=${revenue.ecpm} was replaced by the reported_ecpm=$reportedEcpm"
}
