/*
 * Transport contract that Fetcher relies on: it turns an IWebServiceRequest into an HttpResponse,
 * either against the API with a relogin flag or against a full URL with extra parameters.
 */
package com.drabenex.apalabrados.fetcher;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

@Deprecated
public interface IConnectionMaker {

    HttpResponse makeRequest(IWebServiceRequest request, boolean reloggin)
            throws IOException;

    /**
     * Fetcher always passes true for isApalabradosURL.
     */
    HttpResponse makeRequest(String serviceURL, IWebServiceRequest request,
                             Hashtable<?, ?> params, boolean isApalabradosURL) throws ClientProtocolException, IOException;

    String URLencode(String value, String encoding);

    void close();

}
