package com.drabenex.chat.data.db.storage.exception;

/**
 * The device has no room left to write a chat file.
 */
public class NoSpaceException extends Exception {

    public NoSpaceException(String message) {
        super(message);
    }
}
