/*
 * Lists the three ad formats, each paired with a lowercase type name string.
 */
package x3m.domain.service

enum class AdType(val typeName: String) {

    Rewarded("rewarded"),
    Interstitial("interstitial"),
    Banner("banner")
}
