package com.drabenex.apalabrados2.android.fcm.service;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Utility class to communicate with Unity
 */
public class UnityBridge {

    /**
     * Messages go to the Unity GameObject with this name, so renaming it on the Unity side breaks
     * delivery.
     */
    private static final String RECEIVER_NAME = "AndroidFCMReceiver";
    private static final String ON_MESSAGE = "OnMessage";
    private static final String TAG = "UnityUtil";

    /**
     * General method for sending data to unity
     *
     * @param methodName The unity method name
     * @param data       The data
     */
    public static void sendMessage(String methodName, String data) {
        // UnitySendMessage is native. If the Unity library is not loaded, UnsatisfiedLinkError is
        // caught and logged instead of crashing the caller.
        try {
            UnityPlayer.UnitySendMessage(RECEIVER_NAME, methodName, data);
        } catch (UnsatisfiedLinkError unityException) {
            Log.v(TAG, "Failed to send message to unity");
            unityException.printStackTrace();
        }
    }

    /**
     * Sends a notificationPayload to the Unity receiver
     *
     * @param data           The notificationPayload data
     * @param notificationId The id of the associated notification
     */
    public static void sendNotificationToUnity(String data, int notificationId) {
        Log.v(TAG, "Sending notificationPayload to Unity Player");
        try {
            // Same receiver as sendMessage, fixed to the OnMessage method.
            UnityPlayer.UnitySendMessage(RECEIVER_NAME, ON_MESSAGE, data);
        }catch (UnsatisfiedLinkError e){
            Log.e(TAG, "Failed to process notificationPayload", e);
        }
    }

}
