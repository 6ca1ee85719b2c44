package com.drabenex.tools.social.handler;

import android.app.Activity;
import android.content.Intent;

import com.drabenex.tools.social.facebook.FacebookManager;

/**
 * Hands the results of the social networks' sign-in screens back to their managers.
 */
public class SocialHandler {

    private final FacebookManager mFacebookManager;

    public SocialHandler(FacebookManager facebookManager) {
        mFacebookManager = facebookManager;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
    }
}
