/*
 * Stores ads in a plain mutable map keyed by placement id; getAd returns null for unknown ids.
 */
package x3m.infrastructure.repository

import x3m.domain.repository.AdRepository

internal class InMemoryAdRepository<T> : AdRepository<T> {

    private val adMap = mutableMapOf<String, T>()

    override fun saveAd(placementId: String, ad: T) {
        // A second save for the same id replaces the earlier ad.
        adMap[placementId] = ad
    }

    override fun getAd(placementId: String): T? {
        return adMap[placementId]
    }

    override fun removeAd(placementId: String) {
        adMap.remove(placementId)
    }
}
