// Stand-in for the Unity engine's player (unity-classes.jar, not on a registry): no engine runs; UnitySendMessage calls are recorded.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    private static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sentMessages.add(new String[]{gameObject, methodName, message});
    }

    /** The messages sent to the Unity side, oldest first, each as {gameObject, methodName, message}. */
    public static List<String[]> getSentMessages() {
        return new ArrayList<>(sentMessages);
    }

    public static void clearSentMessages() {
        sentMessages.clear();
    }
}
