/*
 * Exposes one shared logging category through two extension properties on the Category companion,
 * tag and mobileFuse, both returning it.
 */
package com.weldedor.xmediator.mediation.mobile_fuse.internal

import com.drabenex.xmediator.core.utils.logging.Category

private val mobileFuseCategory: Category = Category("NW-MOBILE-FUSE")

internal val Category.Companion.tag: Category
    get() = mobileFuseCategory

internal val Category.Companion.mobileFuse: Category
    get() = mobileFuseCategory
