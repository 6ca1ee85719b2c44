/*
 * Runs the Facebook link as a background task. doTaskInBackground checks the stored Facebook id
 * and, only when none is stored, reads the current Facebook user and sends its id, name and access
 * token to the login data source as a Facebook social link. The flag set there is read later in
 * onPostExecute to choose between the already-linked path and the success path, and only the
 * success path tags an analytics event. Exceptions that are not FacebookException go to
 * onLinkError, and a cancelled sign-in goes to onLinkCancelled.
 */
package com.drabenex.gamescommon.task;

import android.support.v4.app.FragmentActivity;

import com.drabenex.gamescommon.analyticsevent.LinkAccountEvent;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.ui.ChooseFragment;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookException;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.social.facebook.graph.FacebookUser;

/**
 * Signs in to Facebook and links that account to the signed-in user. The outcome is reported to
 * onLinkSuccess, onAlreadyLinked (the user had a Facebook account linked already), onLinkError,
 * onAuthenticationFailed or onLinkCancelled.
 */
public abstract class LinkFacebookAsyncTask<Host, Result> extends FacebookAsyncTask<Host, Result> {

    protected LoginDataSource mLoginDataSource;
    protected CredentialsManager mCredentialsManager;
    protected AnalyticsLogger mAnalyticsLogger;
    protected String mFrom;

    /**
     * Written in doTaskInBackground and read in onPostExecute, so it means something only after
     * the background step has run.
     */
    private boolean mAlreadyLinked;

    public LinkFacebookAsyncTask(String loadingString, FacebookManager facebookManager, LoginDataSource loginDataSource,
                                 CredentialsManager credentialsManager) {
        // With no logger and no source, onPostExecute skips the link_account event.
        this(loadingString, facebookManager, loginDataSource, credentialsManager, null, null);
    }

    /**
     * With a logger, a successful link is logged as a "link_account" event from the given place.
     */
    public LinkFacebookAsyncTask(String loadingString, FacebookManager facebookManager, LoginDataSource loginDataSource,
                                 CredentialsManager credentialsManager, AnalyticsLogger analyticsLogger, String from) {
        super(loadingString, facebookManager);
        mLoginDataSource = loginDataSource;
        mCredentialsManager = credentialsManager;
        mAnalyticsLogger = analyticsLogger;
        mFrom = from;
    }

    @Override
    protected Result doTaskInBackground() throws Exception {
        String linkedId = mCredentialsManager.getFacebookId();
        // An empty id counts as unlinked, the same as null; for example "" gives false, so the
        // link request is sent.
        mAlreadyLinked = linkedId != null && linkedId.length() > 0;
        if (!mAlreadyLinked) {
            FacebookUser me = mFacebookManager.getMe();
            // The network name comes from ChooseFragment.FACEBOOK_NETWORK, and the trailing false
            // is passed to socialLink unchanged.
            mLoginDataSource.socialLink(me.getId(), ChooseFragment.FACEBOOK_NETWORK, mFacebookManager.getAccessToken(), me.getName(), false);
        }
        // The task produces no value, so subclasses always receive a null Result.
        return null;
    }

    @Override
    protected void onPostExecute(Host host, Result result) {
        // The superclass handling runs before either outcome hook is called.
        super.onPostExecute(host, result);
        FragmentActivity activity = getHostActivity(host);
        if (mAlreadyLinked) {
            onAlreadyLinked(activity);
        } else {
            if (mAnalyticsLogger != null) {
                LinkAccountEvent event = new LinkAccountEvent();
                event.setType("facebook");
                event.setFrom(mFrom);
                mAnalyticsLogger.tagEvent(event);
            }
            onLinkSuccess(activity);
        }
    }

    @Override
    protected void onException(Host host, Exception exception) {
        super.onException(host, exception);
        // A FacebookException is left to the superclass. Any other failure, such as one thrown by
        // socialLink, calls onLinkError.
        if (!(exception instanceof FacebookException)) {
            onLinkError(getHostActivity(host), mFacebookManager);
        }
    }

    @Override
    protected void onLoginCancelled() {
        super.onLoginCancelled();
        onLinkCancelled();
    }

    protected void onLinkSuccess(FragmentActivity activity) {
    }

    protected void onAlreadyLinked(FragmentActivity activity) {
    }

    /**
     * The link failed; the Facebook session is dropped so the next try signs in again.
     */
    protected void onLinkError(FragmentActivity activity, FacebookManager facebookManager) {
        facebookManager.clean();
    }

    protected void onLinkCancelled() {
    }
}
