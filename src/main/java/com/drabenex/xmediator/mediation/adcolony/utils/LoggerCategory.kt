/*
 * Exposes one shared AdColony logging category through an extension on the Category companion.
 */
package com.drabenex.xmediator.mediation.adcolony.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-ADCOLONY")

val Category.Companion.adColony get() = logCategory
