package com.drabenex.chat.data.db.storage.exception;

/**
 * A directory for chat media could not be created.
 */
public class CreateDirStorageException extends Exception {

    public CreateDirStorageException(String message) {
        super(message);
    }
}
