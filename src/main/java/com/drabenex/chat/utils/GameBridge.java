package com.drabenex.chat.utils;

import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.reflection.BaseChatReflectedCallbacks;

/**
 * Passes chat errors to the host app's exception reporter, found by class name at runtime like
 * the profile callback in ChatEngine. Without one, the error is only logged.
 */
public class GameBridge {

    public static void logException(Exception e) {
        try {
            BaseChatReflectedCallbacks callbacks = (BaseChatReflectedCallbacks) Class.forName("com.drabenex.chat.ChatReflectedCallbacks").newInstance();
            callbacks.logException(e);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            CLogger.e("CHAT", "No se pudo reportar la excepción", e);
        }
    }

    /**
     * Reports the current stack with the given text.
     */
    public static void logStacktrace(String message) {
        logException(new Exception(message));
    }
}
