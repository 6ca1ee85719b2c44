/*
 * Carries a Facebook failure as an unchecked exception with an optional numeric code. ErrorMapper
 * can turn it into a message and report its code.
 */
package com.drabenex.tools.social.facebook;

import com.drabenex.tools.R;
import com.drabenex.tools.errormapper.IErrorException;

/**
 * A failed Facebook request, with the Graph API error code when there is one (0 otherwise).
 */
public class FacebookException extends RuntimeException implements IErrorException {

    private static final long serialVersionUID = 1L;

    private final int mCode;

    public FacebookException(String message) {
        // Code 0 marks a failure that has no Graph API code.
        this(message, 0);
    }

    public FacebookException(String message, int code) {
        super(message);
        mCode = code;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public int getErrorMessage() {
        // This returns the same resource as the default message, so ErrorMapper shows one message
        // whatever the code.
        return R.string.error_fb_authentication_failed;
    }

    @Override
    public int getDefaultErrorMessage() {
        return R.string.error_fb_authentication_failed;
    }
}
