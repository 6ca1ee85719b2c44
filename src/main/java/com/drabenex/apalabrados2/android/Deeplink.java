/*
 * Holds the last non-empty deeplink and forwards each new one to Unity. It calls the
 * OnDeeplinkReceived method on the DeeplinkListener game object through
 * UnityPlayer.UnitySendMessage.
 */
package com.drabenex.apalabrados2.android;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Deeplink {
    private static final String METHOD_NAME = "OnDeeplinkReceived";
    private static final String GAME_OBJECT_NAME = "DeeplinkListener";
    private static Deeplink _instance = null;
    /**
     * Static, so every Deeplink instance shares this one value, whether it came from getInstance
     * or from a constructor.
     */
    private static String _deeplink;

    /* Singleton */
    public static Deeplink getInstance() {
        if (_instance == null) {
            _instance = new Deeplink();
        }
        return _instance;
    }
    
    public String getDeeplink() {
        // Returns an empty string until a non-empty link has been sent.
        return _deeplink == null ? "" : _deeplink;
    }

    public void sendDeeplinkFrom(String deeplink) {
        Log.d("Drabenex", "Intent to send deeplink: " + deeplink);
        // Null or empty links are neither stored nor sent, so the previously stored link stays as
        // it was.
        if (isNotNullOrEmpty(deeplink)) {
            _deeplink = deeplink;
            
            Log.d("Drabenex", "Sending deeplink to unity: " + deeplink);
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, METHOD_NAME, deeplink);
        }
    }

    private boolean isNotNullOrEmpty(String str) {
        return str != null && !str.isEmpty();
    }
    
}
