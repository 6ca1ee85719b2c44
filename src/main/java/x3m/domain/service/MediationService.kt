/*
 * Suspending setup contract given an activity, app key, user id and tags.
 */
package x3m.domain.service

import android.app.Activity

interface MediationService {

    suspend fun initialize(activity: Activity, appKey: String, userId: String, tags: Set<String>)
}
