/*
 * Base for API requests that fixes the HTTP method at construction and turns responses into
 * results. Any status of 300 or more is read as a JSON error body whose "message" and "code"
 * become an APIException. The three parse helpers differ only in what they return on success. The
 * nested subclass marks a request as secure, which selects the secured base URL in
 * AndroidConnectionMaker.
 */
package com.drabenex.apalabrados.fetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class ApalabradosAPIRequest implements IWebServiceRequest {
	private final int method;
	
	protected ApalabradosAPIRequest(int method){
		this.method = method;
	}
	
	@Override
	public final int getMethod(){
		return method;
	}
	
	/**
	 * Reads the body only on error, so a successful response's entity is left unread.
	 */
	protected void parse(HttpResponse response) throws IOException, JSONException, APIException{
        int code = response.getStatusLine().getStatusCode();
        
        if (code >= 300) {
            String content = getContent(response);
            JSONObject result;

        	result = new JSONObject(content);
            throw new APIException(result.getString("message"), result.getInt("code"));
        }
    }
	
	/**
	 * The body is parsed before the status check, so a success body that is not a JSON object
	 * throws JSONException.
	 */
	protected JSONObject parseToJSON(HttpResponse response) throws APIException, JSONException, IOException{
    	int code = response.getStatusLine().getStatusCode();
        String content = getContent(response);
        JSONObject result = new JSONObject(content);

        if (code >= 300) {
            throw new APIException(result.getString("message"), result.getInt("code"));
        }
        
        return result;
    }
    
    protected String parseToString(HttpResponse response) throws IllegalStateException, IOException, JSONException, APIException{
    	int code = response.getStatusLine().getStatusCode();
        String content = getContent(response);

        if (code >= 300) {
        	JSONObject result;

        	result = new JSONObject(content);
        	throw new APIException(result.getString("message"), result.getInt("code"));
        }
        
        return content;
    }
    
    /**
     * readLine strips line breaks, so a multi-line body comes back joined on one line. The reader
     * uses the platform default charset.
     */
    private String getContent(HttpResponse response) throws IllegalStateException, IOException{
    	StringBuilder content = new StringBuilder();
        final BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 1024);
        String line;

        while ((line = in.readLine()) != null) {
            content.append(line);
        }
        
        return content.toString();
    }
	
	@Override
	public boolean isSecure() {
		return false;
	}
	
	public static abstract class SecureApalabradosAPIRequest extends ApalabradosAPIRequest{
		protected SecureApalabradosAPIRequest(int method) {
			super(method);
		}

		@Override
		public boolean isSecure() {
			return true;
		}
	}

}
