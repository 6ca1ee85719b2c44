/*
 * Contract for storing, reading and removing one ad per placement id.
 */
package x3m.domain.repository

internal interface AdRepository<T> {

    fun saveAd(placementId: String, ad: T)

    fun getAd(placementId: String): T?

    fun removeAd(placementId: String)
}
