package com.drabenex.xads.mediation.infrastructure.parser

import com.drabenex.admob.dfp.mediation.DfpSupportedNetworks
import com.drabenex.adsinterface.NetworkNameParser

/**
 * The tracking name of the network behind a Google mediation adapter class.
 */
object AdNetworkMapper {
    private val parser = NetworkNameParser(DfpSupportedNetworks().mediatedNetworks)

    fun map(adapterClassName: String?): String = parser.parseNetworkPackageName(adapterClassName)
}
