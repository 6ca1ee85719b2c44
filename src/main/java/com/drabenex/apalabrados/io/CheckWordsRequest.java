/*
 * Asks the server to check words: POSTs them as a comma-separated list to the dictionary path for
 * a language and returns the reply as parsed JSON.
 */
package com.drabenex.apalabrados.io;

import android.text.TextUtils;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Word;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckWordsRequest extends ApalabradosAPIRequest {

    private String langCode;
    private Word[] words;

    public CheckWordsRequest(String langCode, Word[] words) {
        super(ApalabradosAPIRequest.METHOD_POST);
        this.langCode = langCode;
        this.words = words;
    }

    @Override
    public String getData() {
        // The body is plain CSV, not JSON. Each Word contributes its toString value, so words
        // printing as "CASA" and "SOL" give "CASA,SOL".
        final String csv = TextUtils.join(",", words);
        return csv;
    }

    @Override
    public String getServicePath() {
        // For example, langCode "ES" gives "dictionaries/ES".
        return "dictionaries/" + langCode;
    }

    @Override
    public JSONObject parseResponse(HttpResponse response)
            throws IllegalStateException, IOException, JSONException,
            APIException {
        return parseToJSON(response);
    }

}
