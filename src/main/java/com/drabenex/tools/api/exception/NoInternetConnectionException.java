/*
 * Exception for a missing network connection: both message getters return the same string
 * resource, and its code is fixed at 1.
 */
package com.drabenex.tools.api.exception;

import com.drabenex.tools.R;
import com.drabenex.tools.errormapper.IErrorException;

@Deprecated
public class NoInternetConnectionException extends RuntimeException implements IErrorException {

    private static final long serialVersionUID = 1L;

    @Override
    public int getDefaultErrorMessage() {
        return R.string.no_internet_connection;
    }

    @Override
    public int getErrorMessage() {
        return R.string.no_internet_connection;
    }

    @Override
    public int getCode() {
        return 1;
    }

}
