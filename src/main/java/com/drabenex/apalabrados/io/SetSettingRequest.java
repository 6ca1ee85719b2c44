/*
 * Builds a POST that changes one of a user's settings, sending a JSON body with a single key, the
 * setting name, mapped to its value.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSettingRequest extends ApalabradosAPIRequest
{
    private long _id;
    private String _setting;
    private String _value;

    public SetSettingRequest( long id, String sett, String value )
    {
        super( ApalabradosAPIRequest.METHOD_POST );
        _id = id;
        _setting = sett;
        _value = value;
    }

    @Override
    public String getData() throws JSONException
    {
        // With setting "sound" and value "off", the body is {"sound":"off"}.
        return new JSONObject().put( _setting, _value ).toString();
    }

    @Override
    public String getServicePath()
    {
        // This is the same path the GET settings request uses; only the method differs.
        return "users/" + _id + "/settings";
    }

    @Override
    public Boolean parseResponse( HttpResponse response ) throws APIException, JSONException, IOException
    {
        // Any status from 200 through 299 inclusive returns true.
        return response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 300;
    }
}
