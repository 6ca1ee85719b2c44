/*
 * Receives Firebase Cloud Messaging callbacks and logs them, then routes each incoming message
 * either to Braze's push handling or to the Unity receiver object as a JSON string.
 */
package com.drabenex.notifications.firebase.fcmmessagingservice

import android.util.Log
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

class FcmMessagingService : FirebaseMessagingService() {

    private val tag = "FcmMessagingService"

    override fun onCreate() {
        Log.v(tag, "onCreate")
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        Log.v(tag, "New token")
        super.onNewToken(token)
    }

    /**
     * The superclass call runs first for every message; afterwards exactly one of the two handlers
     * runs, chosen by Braze's own check.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.v(tag, "Received message : $remoteMessage")
        super.onMessageReceived(remoteMessage)

        if (remoteMessage.isBrazeNotification())
            remoteMessage.handleBrazeNotification()
        else
            remoteMessage.handleNotificationInForeground()
    }

    private fun RemoteMessage.handleNotificationInForeground() {
        try {
            Log.v(tag, "Sending message to Unity")
            // Copies the message's data map into JSON and adds messageId, so Unity receives both
            // the payload and the id in one string.
            val data = JSONObject(this.data)
            data.put("messageId", this.messageId)
            UnityPlayer.UnitySendMessage("AndroidFCMReceiver", "OnMessage", data.toString())
        } catch (ex: UnsatisfiedLinkError) {
            Log.v(tag, "Failed to send message to unity", ex)
        }
    }

    private fun RemoteMessage.isBrazeNotification(): Boolean =
        BrazeFirebaseMessagingService.isBrazePushNotification(this)

    private fun RemoteMessage.handleBrazeNotification() {
        Log.v(tag, "Is Braze notification, let it handle")
        BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this@FcmMessagingService, this)
    }
}
