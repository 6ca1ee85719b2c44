/*
 * Describes one API call: the transport reads its method code, path, security flag and body, then
 * Fetcher hands the response back to parseResponse.
 */
package com.drabenex.apalabrados.fetcher;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

@Deprecated
public interface IWebServiceRequest {

    /**
     * getMethod returns one of these four codes.
     */
    int METHOD_GET = 0;
    int METHOD_POST = 1;
    int METHOD_PUT = 2;
    int METHOD_DELETE = 3;

    boolean isSecure();

    int getMethod();

    String getServicePath();

    String getData() throws JSONException;

    Object parseResponse(HttpResponse httpResponse)
            throws IllegalStateException, IOException, JSONException,
            APIException;

}
