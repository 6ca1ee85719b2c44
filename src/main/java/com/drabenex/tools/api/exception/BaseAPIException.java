/*
 * Abstract base for API errors that carry a numeric code and a message. These come either from the
 * caller or from the JSON body of a client HTTP error, and the getters are final so subclasses
 * cannot change them.
 */
package com.drabenex.tools.api.exception;

import com.drabenex.tools.errormapper.IErrorException;

import org.json.JSONObject;
import org.springframework.web.client.HttpClientErrorException;

public abstract class BaseAPIException extends RuntimeException implements IErrorException {

    private static final long serialVersionUID = 1L;

    private int mCode;
    private String mMessage;

    public BaseAPIException(int code, String message, Exception cause) {
        super(cause);
        this.mCode = code;
        this.mMessage = message;
    }

    public BaseAPIException(HttpClientErrorException httpClientErrorException) {
        super(httpClientErrorException);

        // The body must be a JSON object with an integer "code". If parsing fails, the original
        // HTTP exception is rethrown, so no instance of this class is produced.
        try{
            JSONObject error = new JSONObject(httpClientErrorException.getResponseBodyAsString());
            this.mCode = error.getInt("code");
            this.mMessage = error.optString("message", "no message");
        }catch(Exception e){
            throw httpClientErrorException;
        }

    }

    @Override
    public final int getCode() {
        return mCode;
    }

    @Override
    public final String getMessage() {
        return mMessage;
    }

}
