/*
 * Creates Retrofit implementations of a service interface T for a base URL. Every request is
 * stamped with a cookie and two agent headers built from the build, device and market parameters.
 * Each getService call makes a fresh OkHttp client, cache and Retrofit instance, and the
 * interceptor recomputes both agent strings on every request, so values such as Wi-Fi state stay
 * current.
 */
package com.drabenex.apalabrados.repo;

import android.content.Context;

import com.drabenex.tools.api.datasource.EterAgent;
import com.drabenex.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Locale;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelper<T> {

	public HttpHelper(BuildParams buildParams, DeviceParams deviceParams, MarketParams marketParams) {
		// Any null source raises InvalidParameterException at once instead of failing later inside
		// a request.
		if (buildParams == null || deviceParams == null || marketParams == null) {
			throw new InvalidParameterException();
		}

		this.buildParams = buildParams;
		this.deviceParams = deviceParams;
		this.marketParams = marketParams;
	}

	private BuildParams buildParams;
	private DeviceParams deviceParams;
	private MarketParams marketParams;

	public T getService(Context context, Class<T> klass, String url, final String cookie) {
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		// The disk cache holds 10 * 1024 * 1024 = 10,485,760 bytes under an httpcache folder in
		// the app cache directory.
		clientBuilder.cache(new Cache(new File(context.getCacheDir(), "httpcache"), 10 * 1024 * 1024));

		clientBuilder.addInterceptor(new Interceptor() {

			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				// header() replaces any existing value with the same name, so these three headers
				// override the ones the service call set; the method and body pass through
				// unchanged.
				Request original = chain.request();

				// Request customization: add request headers
				Request.Builder requestBuilder = original.newBuilder().header("Cookie", cookie).header("User-Agent", getUserAgent()).header("Eter-Agent", getEterAgent())
						.method(original.method(), original.body());

				Request request = requestBuilder.build();
				return chain.proceed(request);
			}
		});

		OkHttpClient client = clientBuilder.build();
		// Lenient parsing lets Gson accept slightly malformed JSON.
		Gson gson = new GsonBuilder().setLenient().create();

		// Retrofit requires the base URL to end in a slash, hence the appended "/"; pass url
		// without one.
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(url + "/")
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(client);
		Retrofit retrofit = builder.build();

		return retrofit.create(klass);
	}

	String getUserAgent() {
		// For example, SDK 23, maker M, model X, package p and version 1.0 give "Android/SDK-23(M
		// X) Package:p/Version:1.0".
		return "Android/SDK-" + deviceParams.getSdkInt() + "(" + deviceParams.getManufacturer() + " " + deviceParams.getModel() + ") " + "Package:" + buildParams.getPackageName()
				+ "/" + "Version:" + buildParams.getVersion();
	}

	String getEterAgent() {
		EterAgent agent = new EterAgent();
		// Each call that may throw is wrapped on its own, so a failure only leaves that field
		// unset. With BuildParamsImpl, a missing package yields "NOT FOUND" instead of reaching
		// the version catch.
		try {
			agent.setPlatformMarket(marketParams.getPlatformMarket());
		} catch (Exception e) {
			Logger.e("APIDataSource", e.getMessage());
		}
		agent.setDevice(deviceParams.getManufacturer() + " " + deviceParams.getModel());
		try {
			agent.setIsTablet(deviceParams.isTablet());
		} catch (Exception e) {
			Logger.e("APIDataSource", e.getMessage());
		}
		agent.setOs("Android " + deviceParams.getSdkInt());
		try {
			agent.setIsPaid(buildParams.isPro());
		} catch (Exception e) {
			Logger.e("APIDataSource", e.getMessage());
		}

		try {
			agent.setAppVersion(buildParams.getVersion());
		} catch (Exception e) {
			Logger.e("APIDataSource", "package could not be found");
		}

		agent.setAppLang(deviceParams.getAppLang());
		agent.setOsLang(Locale.getDefault().getLanguage());
		agent.setOsCountry(Locale.getDefault().getCountry());

		try {
			agent.setIsWifi(deviceParams.isWifiOn());
		} catch (Exception e) {
			Logger.e("APIDataSource", "network type not detected");
		}

		Logger.d("APIDataSource", agent.toString());

		return agent.toString();
	}

}
