/*
 * Adds the APS log category, written under the tag XMediator-NW-APS, to Category's companion.
 */
package com.drabenex.xmediator.mediation.aps.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-APS")

val Category.Companion.aps get() = logCategory
