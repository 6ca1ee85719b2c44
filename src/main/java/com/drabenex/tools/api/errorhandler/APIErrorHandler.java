package com.drabenex.tools.api.errorhandler;

import com.drabenex.tools.api.exception.AuthenticationException;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * Turns a reply that refuses the session (401 or 403) into AuthenticationException, so that
 * APIDataSource.doAuthenticatedRequest logs in again. Other errors are thrown as Spring's
 * HttpClientErrorException / HttpServerErrorException, which subclasses wrap in their own
 * exception types.
 */
public class APIErrorHandler extends DefaultResponseErrorHandler {

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        HttpStatus status = response.getStatusCode();
        if (status == HttpStatus.UNAUTHORIZED || status == HttpStatus.FORBIDDEN) {
            throw new AuthenticationException();
        }
        super.handleError(response);
    }
}
