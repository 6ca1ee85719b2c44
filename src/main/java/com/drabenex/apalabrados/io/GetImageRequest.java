/*
 * Downloads an image: the given path is used as the service path, and the response body is decoded
 * into a Bitmap.
 */
package com.drabenex.apalabrados.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class GetImageRequest extends ApalabradosAPIRequest {

    private String path;

    public GetImageRequest(String path) {
        super(ApalabradosAPIRequest.METHOD_GET);
        this.path = path;
    }

    @Override
    public String getData() throws JSONException {
        return null;
    }

    @Override
    public String getServicePath() {
        // The path is passed through as given; Fetcher.getImage sends it along with a full URL.
        return path;
    }

    @Override
    public Bitmap parseResponse(HttpResponse response)
            throws IllegalStateException, IOException, JSONException,
            APIException {
        InputStream is = null;
        is = response.getEntity().getContent();
        // BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
        // null is a possible result here.
        return BitmapFactory.decodeStream(is);
    }

}
