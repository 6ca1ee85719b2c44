/*
 * Sends one HTTP request per call with the Apache client and handles session cookies. makeRequest
 * resolves the base URL from the request's secure flag, builds the method-specific request and
 * adds the caller headers, the stored cookie and the body before executing it. A 403 outside god
 * mode triggers one relogin and a retry, unless the call is itself a relogin. The static
 * current_cookie records the cookie of the last accepted request and is cleared on a 403.
 */
package com.drabenex.apalabrados.fetcher;

import android.content.Context;

import com.drabenex.apalabrados.Device;
import com.drabenex.apalabrados.Global;
import com.drabenex.apalabrados.Version;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.datasource.URLManager_;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;


@Deprecated
public class AndroidConnectionMaker implements IConnectionMaker {
    private static final String TAG = "AndroidConnectionMaker";
    private static final int TIMEOUT_SOCKET = 30000;
    private static final int TIMEOUT_CONNECTION = 30000;
    private Context context_;
    private String ip;
    
    /**
     * Shared by all instances. It is set to the stored cookie after any non-403 response, or after
     * any response in god mode, and set to null after a 403.
     */
    public static String current_cookie;

    public AndroidConnectionMaker(Context context_) {
        super();
        this.context_ = context_;

    }

    public void close() {
    };

    public String getStreamerIp() {
        return this.ip;
    }

    @Override
    public String URLencode(String param, String data) {
    	// Uses the one-argument URLEncoder.encode, which applies the platform default charset, and
    	// joins key and value as a form pair, so ("a&b", "c") gives "a%26b=c".
    	return URLEncoder.encode(param)+"="+URLEncoder.encode(data);
    }
    

    

    public HttpResponse makeRequest(IWebServiceRequest req, Hashtable<?,?> headers, boolean isRelogin)
            throws ClientProtocolException, IOException {
    	URLManager urlManager = URLManager_.getInstance_(context_);
    	return makeRequest(req.isSecure()?urlManager.getSecuredBaseURL():urlManager.getBaseURL(), req, headers, isRelogin);
    }

    public HttpResponse makeRequest(String baseUrl, IWebServiceRequest req, Hashtable<?,?> headers, boolean isRelogin)
            throws ClientProtocolException, IOException {
        String addr = baseUrl + "/" + req.getServicePath();
        // Address without the god mode password, safe to log.
        String logAddr = addr;
        
        // GET requests carry the god mode password as a query parameter.
        if(req.getMethod()==IWebServiceRequest.METHOD_GET){
        	if(StaticConfiguration.isGodModeOn()){
            	// Appends with & when the address already has a query and with ? otherwise, so
            	// "games?x=1" becomes "games?x=1&password=...".
            	addr+=addr.contains("?")?"&":"?";
            	addr+="password="+StaticConfiguration.getGodModePassword();
            }
        }
        
        Global.log(TAG, logAddr);
        
        
        // Connect and read timeouts are both 30 seconds. A fresh client is built on every call, so
        // no connection or client cookie state carries between calls.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android/"+Device.getAndroidVersion()+" Apalabrados/"+Version.getName());

        HttpUriRequest request = null;
        // Unknown method codes fall back to GET.
        switch(req.getMethod()){
        case IWebServiceRequest.METHOD_GET:
        	request = new HttpGet(addr);
        	break;
        case IWebServiceRequest.METHOD_POST:
        	request = new HttpPost(addr);
        	break;
        case IWebServiceRequest.METHOD_PUT:
        	request = new HttpPut(addr);
        	break;
        case IWebServiceRequest.METHOD_DELETE:
        	request = new HttpDelete(addr);
        	break;
    	default:
    		request = new HttpGet(addr);
        }
        
        // Keys and values are cast to String, so a table holding other types throws
        // ClassCastException here.
        if (headers != null) {
            final Enumeration<?> e = headers.keys();

            while (e.hasMoreElements()) {
                final String key = (String) e.nextElement();
                final String value = (String) headers.get(key);
                request.setHeader(key, value);
            }
        }

        CredentialsManager credentialsManager = CredentialsManager_.getInstance_(context_);
        // The stored cookie replaces any Cookie header passed in headers.
        if(credentialsManager.getCookie()!=null)
        	request.setHeader("Cookie", credentialsManager.getCookie());
        
        LoginDataSource loginDataSource = LoginDataSource_.getInstance_(context_);
        HttpResponse response;
        
        //	Build request data.
        try{
	        // Only POST and PUT requests can carry an entity. For a GET or DELETE with data, the
	        // cast fails, the exception is printed and the request goes out without a body.
	        String data = req.getData();
	        if(data!=null){
	        	Global.log(TAG, data.toString());
	       
	        	((HttpEntityEnclosingRequest) request).setEntity(new StringEntity(data, "UTF-8"));
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        // Make Http Request and check relogin.
        
        Global.log("ConnectionMaker", "Haciendo req a " + logAddr);

        response = client.execute(request);

        // On a 403 outside god mode the cookie is cleared. On a first attempt, doRelogin refreshes
        // the credentials and the same request is resent once with the new cookie. If the relogin
        // or the retry throws, the credentials are wiped and the original 403 response is
        // returned. With isRelogin true, the 403 is returned with no retry.
        if (response.getStatusLine().getStatusCode() == 403 && !StaticConfiguration.isGodModeOn()) {
            try {
            	current_cookie = null;
            	if (!isRelogin) {
            		loginDataSource.doRelogin();
                    request.setHeader("Cookie", credentialsManager.getCookie());
                    response = client.execute(request);
            	}
            } catch(Exception e) {
            	loginDataSource.cleanCredentials();
            }

        }else{
        	current_cookie = credentialsManager.getCookie();
        }

        Global.log("AndroidConnectionMaker", String.format("RESPONSE CODE: %d", response.getStatusLine().getStatusCode()));
        
        return response;
    }
    
    
 	/**
 	 * Overload that adds a JSON content type header and uses the request's default base URL.
 	 */
 	public HttpResponse makeRequest(IWebServiceRequest request, boolean isRelogin) throws IOException{
 		Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
 		return makeRequest(request, headers, isRelogin);
 	}
 	
            
    public static interface IAPIExceptionHandler {
        public void handle(String message) throws IOException;
    }

	

}
