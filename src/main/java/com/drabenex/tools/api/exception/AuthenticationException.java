/*
 * Exception telling the user to log in again: both message getters return the same re-login string
 * resource, and the code is fixed at 403.
 */
package com.drabenex.tools.api.exception;

import com.drabenex.tools.R;
import com.drabenex.tools.errormapper.IErrorException;

public class AuthenticationException extends RuntimeException implements IErrorException {

    private static final long serialVersionUID = 1L;

    @Override
    public int getDefaultErrorMessage() {
        return R.string.error_relogin;
    }

    @Override
    public int getErrorMessage() {
        return R.string.error_relogin;
    }

    @Override
    public int getCode() {
        return 403;
    }

}
