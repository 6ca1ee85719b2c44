/*
 * Optionally wraps an OkHttpClient so that each request carries traceability headers. These are
 * org and app ids taken from the app key, a fixed SDK version string and the platform name. When
 * the toggle is off, the client passed in is returned as is.
 */
package com.drabenex.xmediator.core.utils

import okhttp3.Interceptor
import okhttp3.OkHttpClient

object HeaderInterceptorSupplier {
    const val HEADER_ETER_ORG_ID = "eter-org-id"
    const val HEADER_ETER_APP_ID = "eter-app-id"
    const val HEADER_CLIENT_SDK_VERSION = "eter-client-sdk-version"
    const val HEADER_PLATFORM = "eter-platform"

    fun addHeaderInterceptor(okHttpClient: OkHttpClient, appKey : String): OkHttpClient {
        // The toggle is read once per call, so a client built while it was off never gains the
        // interceptor.
        return if (XMediatorToggles.isTraceabilityHeadersEnabled) {
            okHttpClient.newBuilder()
                .addInterceptor(getHeaderInterceptor(appKey))
                .build()
        } else {
            okHttpClient
        }
    }

    private fun getHeaderInterceptor(appKey: String): Interceptor {
        // The ids are computed once, when the interceptor is built, not on each request.
        val (org, app) = getOrgAppHeaders(appKey)
        // header() replaces any existing value of the same name rather than adding a second one.
        return Interceptor { chain ->
            chain.proceed(
                chain.request()
                    .newBuilder()
                    .header(HEADER_ETER_APP_ID, app)
                    .header(HEADER_ETER_ORG_ID, org)
                    .header(HEADER_CLIENT_SDK_VERSION, "xmed-1.27.0")
                    .header(HEADER_PLATFORM, "android")
                    .build()
            )
        }
    }

    private fun getOrgAppHeaders(appKey: String): Pair<String, String> {
        // Every "-android" is removed first, then the key is split at the first dash only. For
        // example, "abc-android-def-ghi" becomes "abc-def-ghi", giving org "abc" and app
        // "def-ghi". A key with no dash yields one part, so org and app are the same string.
        val keys =  appKey.replace("-android", "").split("-", limit = 2)
        return keys.first() to keys.last()
    }
}
