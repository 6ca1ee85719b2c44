/*
 * Adds the Yandex log category, written under the tag XMediator-NW-YANDEX, to Category's
 * companion.
 */
package com.drabenex.xmediator.mediation.yandex

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-YANDEX")

val Category.Companion.yandex get() = logCategory
