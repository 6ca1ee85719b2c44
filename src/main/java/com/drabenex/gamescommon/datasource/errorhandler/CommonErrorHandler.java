package com.drabenex.gamescommon.datasource.errorhandler;

import com.drabenex.tools.api.errorhandler.APIErrorHandler;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Rewraps a 4xx reply of the common API as CommonException, which carries the server's error
 * code.
 */
public class CommonErrorHandler extends APIErrorHandler {

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        try {
            super.handleError(response);
        } catch (HttpClientErrorException e) {
            throw new CommonException(e);
        }
    }
}
