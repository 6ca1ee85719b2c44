package com.drabenex.tools.api.datasource;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabenex.tools.api.errorhandler.APIErrorHandler;
import com.drabenex.tools.api.exception.AuthenticationException;
import com.drabenex.tools.utils.AppUtils;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Base of the REST data sources. It builds the RestTemplate that their clients use (JSON through
 * Gson, the session cookie on every request, the subclass's error handler) and retries a request
 * once after a relogin when the server refuses the session.
 */
public abstract class APIDataSource {

    /**
     * One REST call, run by doAuthenticatedRequest (possibly twice).
     */
    public interface IAuthRequestRunnable<T> {
        T run();
    }

    protected Context mContext;
    protected AppUtils mAppUtils;
    protected RequestLogger mRequestLogger;

    private RestTemplate mRestTemplate;

    protected abstract APIErrorHandler getErrorHandler();

    /**
     * Logs in again with the stored credentials; false when that is not possible.
     */
    protected abstract boolean doRelogin();

    /**
     * The session cookie sent with every request, or null.
     */
    protected abstract String getStoredCookie();

    protected GsonBuilder getGsonBuilder() {
        return new GsonBuilder();
    }

    protected RestTemplate getRestTemplate() {
        if (mRestTemplate == null) {
            RestTemplate restTemplate = new RestTemplate(new SimpleClientHttpRequestFactory());

            List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
            GsonHttpMessageConverter gsonConverter = new GsonHttpMessageConverter();
            gsonConverter.setGson(getGsonBuilder().create());
            converters.add(new StringHttpMessageConverter());
            converters.add(gsonConverter);
            converters.add(new FormHttpMessageConverter());
            restTemplate.setMessageConverters(converters);

            restTemplate.setErrorHandler(getErrorHandler());

            List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
            interceptors.add(new ClientHttpRequestInterceptor() {
                @Override
                public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
                    String cookie = getStoredCookie();
                    if (cookie != null) {
                        request.getHeaders().set("Cookie", cookie);
                    }
                    return execution.execute(request, body);
                }
            });
            if (mRequestLogger != null) {
                interceptors.add(mRequestLogger);
            }
            restTemplate.setInterceptors(interceptors);

            mRestTemplate = restTemplate;
        }
        return mRestTemplate;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Runs the request; when the server refuses the session it logs in again and runs it once
     * more. Without a possible relogin the AuthenticationException is passed on.
     */
    protected <T> T doAuthenticatedRequest(IAuthRequestRunnable<T> request) {
        try {
            return request.run();
        } catch (AuthenticationException e) {
            if (doRelogin()) {
                return request.run();
            }
            throw e;
        }
    }
}
