/*
 * Routes social network actions from an activity to the manager that Communication returns for the
 * given type, and answers failures with toasts and a manager reset. The activity itself is passed
 * to the manager as the ISocialHandler through tryAction.
 */
package com.drabenex.apalabrados;

import android.os.Bundle;

public abstract class BaseSocialActivity extends BaseActivity implements ISocialHandler {

	private static String TAG = "BaseSocialActivity";

	protected DetachableResultReceiver receiver;

	public void performSocialAction(String type, BaseSocialNetworkManager.SocialAction action) {

		Global.log(TAG, "performSocialAction()");

		// An unknown type yields no manager, and the action is skipped without notice.
		BaseSocialNetworkManager socialManager = Communication.getSocialManager(type);
		if (socialManager != null) {
			socialManager.tryAction(this, action);
		}
	}

	@Override
	public void performWebLogin(String type) {
		Global.log(TAG, "performWebLogin()");
		Bundle social = new Bundle();
		// The network type is sent under the key url to the social login screen.
		social.putString("url", type);
		Navigation.toSocialLogin(social);
	}

	@Override
	public void onSocialActionComplete(String type, String authKey, String firstName, String lastName) {
	}

	@Override
	public void onSocialActionError(String type, String error) {
		Global.log(TAG, "onSocialActionError()");

		BaseSocialNetworkManager socialManager = Communication.getSocialManager(type);
		
		// Only FACEBOOK and TWITTER get a generic toast; a non-empty error text is then shown as a
		// second toast.
		if (type.equals("FACEBOOK"))
			showToast(R.string.error_fb_authentication_failed);
		else if (type.equals("TWITTER"))
			showToast(R.string.error_tw_authentication_failed);
		
		if (error != null && !error.equals(""))
			showToast(error);

		socialManager.reset();
	}

}
