/*
 * Wraps a failed login API reply and turns its numeric error code into a string resource for the
 * user. Callers compare codes against the constants here, and getErrorMessage looks them up in a
 * static table filled once when the class loads.
 */
package com.drabenex.gamescommon.login.datasource.errorhandler;

import android.util.SparseIntArray;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.api.exception.BaseAPIException;

import org.springframework.web.client.HttpClientErrorException;

/**
 * An error of the login API. The code is the one in the server's JSON error body.
 */
public class LoginException extends BaseAPIException {

    private static final long serialVersionUID = 1L;

    public static final int ERROR_USERNAME_ALREADY_REGISTERED = 201;
    public static final int ERROR_INVALID_EMAIL = 211;
    public static final int ERROR_INVALID_USER = 212;
    public static final int ERROR_INVALID_PASSWORD = 213;
    public static final int ERROR_NO_EMAIL = 303;
    public static final int ERROR_ALREADY_LINKED = 601;
    /**
     * Has no entry in the message table, so getErrorMessage gives 0 for it.
     */
    public static final int ERROR_HAS_PASS = 602;
    public static final int ERROR_WRONG_PASS = 604;
    public static final int ERROR_WRONG_ACCESS_TOKEN = 607;
    public static final int ERROR_EMAIL_ALREADY_LINK = 609;
    public static final int ERROR_PASSWORD_RESET_RECENTLY = 610;
    public static final int ERROR_PASSWORD_RESET_WEEK_LIMIT = 611;

    /**
     * Server codes with a message of their own, as the game's other error handlers map them.
     */
    private static final SparseIntArray defaultMessages = new SparseIntArray();

    static {
        // Several codes share one message: 211 and 303 both map to the invalid e-mail text, and
        // 601 and 609 both to the Facebook link failure.
        defaultMessages.put(ERROR_USERNAME_ALREADY_REGISTERED, R.string.username_already_registered);
        defaultMessages.put(ERROR_INVALID_EMAIL, R.string.error_invalid_email);
        defaultMessages.put(ERROR_INVALID_USER, R.string.error_invalid_user);
        defaultMessages.put(ERROR_INVALID_PASSWORD, R.string.error_invalid_password);
        defaultMessages.put(ERROR_NO_EMAIL, R.string.error_invalid_email);
        defaultMessages.put(ERROR_ALREADY_LINKED, R.string.facebook_link_failed);
        defaultMessages.put(ERROR_WRONG_PASS, R.string.password_incorrect);
        defaultMessages.put(ERROR_WRONG_ACCESS_TOKEN, R.string.facebook_credentials_invalid);
        defaultMessages.put(ERROR_EMAIL_ALREADY_LINK, R.string.facebook_link_failed);
        defaultMessages.put(ERROR_PASSWORD_RESET_RECENTLY, R.string.password_reseted_recently);
        defaultMessages.put(ERROR_PASSWORD_RESET_WEEK_LIMIT, R.string.password_reset_week_limit);
    }

    public LoginException(HttpClientErrorException cause) {
        super(cause);
    }

    /**
     * Builds an exception from a code alone, passing null for the base class's other two
     * arguments.
     */
    public LoginException(int code) {
        super(code, null, null);
    }

    @Override
    public int getDefaultErrorMessage() {
        // Returns the connection error resource whatever the code.
        return R.string.error_connection;
    }

    /**
     * 0 for a code with no message of its own.
     */
    @Override
    public final int getErrorMessage() {
        // SparseIntArray.get returns 0 for a missing key, so 602 or any code not listed yields 0;
        // the method is final, so subclasses keep this lookup.
        return defaultMessages.get(getCode());
    }
}
