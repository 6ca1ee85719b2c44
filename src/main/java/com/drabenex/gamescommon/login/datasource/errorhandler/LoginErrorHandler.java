package com.drabenex.gamescommon.login.datasource.errorhandler;

import com.drabenex.tools.api.errorhandler.APIErrorHandler;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Rewraps a 4xx reply of the login API as LoginException, which carries the server's error code.
 */
public class LoginErrorHandler extends APIErrorHandler {

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        try {
            super.handleError(response);
        } catch (HttpClientErrorException e) {
            throw new LoginException(e);
        }
    }
}
