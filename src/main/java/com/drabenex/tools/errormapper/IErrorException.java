package com.drabenex.tools.errormapper;

/**
 * An error that carries a numeric code and the string resources that describe it.
 */
public interface IErrorException {

    int getCode();

    /**
     * The message for this error's code; 0 when the code has none.
     */
    int getErrorMessage();

    /**
     * The message used when the code has no message of its own.
     */
    int getDefaultErrorMessage();
}
