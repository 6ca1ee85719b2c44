package com.drabenex.apalabrados.domain.error;

/**
 * A repository could not answer (store or server error).
 */
public class RepositoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(Throwable cause) {
        super(cause);
    }
}
