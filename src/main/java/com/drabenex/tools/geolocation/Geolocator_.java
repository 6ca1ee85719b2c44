/*
 * Lazily builds one shared Geolocator_ per process, holding the application context rather than
 * the caller's, and passes that context to the inherited context field through init_.
 */
package com.drabenex.tools.geolocation;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Geolocator_ extends Geolocator {
	private Context context_;
	private static Geolocator_ instance_;

	private Geolocator_(Context context) {
		context_ = context;
	}

	public static Geolocator_ getInstance_(Context context) {
		if (instance_ == null) {
			// The view-change notifier is cleared while the instance is built and restored
			// afterwards.
			final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new Geolocator_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		context = context_;
	}

}
