/*
 * Fetches tournament ad data with a GET to "ads" and maps the JSON object onto TournamentAdsInfo
 * with Gson.
 */
package com.drabenex.apalabrados.io;

import com.google.gson.Gson;
import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.TournamentAdsInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdsRequest extends ApalabradosAPIRequest {

    public GetAdsRequest() {
        super(ApalabradosAPIRequest.METHOD_GET);
    }

    @Override
    public String getData() throws JSONException {
        return null;
    }

    @Override
    public String getServicePath() {
        return "ads";
    }

    @Override
    public TournamentAdsInfo parseResponse(HttpResponse response)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        JSONObject data = parseToJSON(response);
        // The parsed JSONObject is turned back into a string because Gson reads JSON text; fields
        // are matched by TournamentAdsInfo's own mapping.
        return new Gson().fromJson(data.toString(), TournamentAdsInfo.class);
    }



}
