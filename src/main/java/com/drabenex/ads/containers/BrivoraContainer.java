/*
 * Banner container that builds a new BrivoraBannerLib on each start and registers itself for the
 * library's receive and fail notifications, which it maps to onLoaded and onFailed.
 */
package com.drabenex.ads.containers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.drabenex.ads.AdsControllerLayout;
import com.brivora.banner.AdNotification;
import com.brivora.banner.BrivoraBannerLib;

public class BrivoraContainer extends BaseContainer implements AdNotification {

	private BrivoraBannerLib brivora;

	public BrivoraContainer(Context context) {
		super(context);
	}

	public BrivoraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getAdName() { return "Brivora";}

	@Override
	public void start() {
		// Each start replaces the previous library object, so stop reaches only the latest one.
		brivora = new BrivoraBannerLib(getContext(), "apalabrados/home", new Handler());
		brivora.setLocalizacion(0.0, 0.0);
		brivora.setAdNotificationListener(this);
		brivora.setPosicion(-1);
		// AdsControllerLayout.setCurrent must already hold an activity whose content view has a
		// child; the id of that first child is passed to the library.
		Activity act = AdsControllerLayout.getCurrentActivity();
		int mainViewId = ((ViewGroup)act.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).getId();
		brivora.setIds(mainViewId);
		brivora.anuncio();
		// The started flag is set only after the request is issued. A notification delivered
		// synchronously inside anuncio would therefore be handled as arriving while stopped,
		// unless the container was already started.
		super.start();
	}

	@Override
	public void stop() {
		brivora.stopAll();
		super.stop();
	}

	public void didFailToReceiveAd() {
		onFailed();
	}

	public void didReceiveAd() {
		onLoaded();
	}

}
