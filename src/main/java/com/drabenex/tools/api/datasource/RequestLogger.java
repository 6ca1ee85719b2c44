/*
 * Acts as a Spring interceptor around each request. It times the rest of the chain, then logs one
 * debug line and hands back the same response unchanged. APIDataSource adds it after the cookie
 * interceptor when a logger is set.
 */
package com.drabenex.tools.api.datasource;

import android.util.Log;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Logs each REST request with its method, address and reply status.
 */
public class RequestLogger implements ClientHttpRequestInterceptor {

    private static final String TAG = "RequestLogger";

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        long start = System.currentTimeMillis();
        ClientHttpResponse response = execution.execute(request, body);
        Log.d(TAG, request.getMethod() + " " + request.getURI() + " -> " + response.getRawStatusCode()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
