/*
 * One OkHttpClient, built once on first use, with 10-second connect and read timeouts.
 */
package com.drabenex.builder.infrastructure

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object DefaultHttpClient {
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
