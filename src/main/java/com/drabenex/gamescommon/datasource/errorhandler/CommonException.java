/*
 * Turns an HttpClientErrorException into an API exception whose messages are Android string
 * resources. The default is a fixed connection-error resource, and a code-specific resource comes
 * from a static table.
 */
package com.drabenex.gamescommon.datasource.errorhandler;

import android.util.SparseIntArray;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.api.exception.BaseAPIException;

import org.springframework.web.client.HttpClientErrorException;

public class CommonException extends BaseAPIException {

    private static final long serialVersionUID = 1L;

    private static final SparseIntArray defaultMessages = new SparseIntArray();

    static {
        defaultMessages.put(305, R.string.chat_game_deleted);
    }

    public CommonException(HttpClientErrorException ex) {
        super(ex);
    }

    @Override
    public int getDefaultErrorMessage() {
        return R.string.error_connection;
    }

    @Override
    public final int getErrorMessage() {
        // The table holds only code 305; for any other code SparseIntArray.get returns 0.
        return defaultMessages.get(getCode());
    }
}
