/*
 * Decides whether a Facebook-linked action can go ahead, linking the player's Facebook account
 * first when needed, and reports the result through a FacebookActionCallback. Each entry method
 * stores the activity and callback in static fields and checks the Facebook sign-in state. It then
 * reports success at once, asks the player through FBAskDialog, runs a LinkFacebookAsyncTask, or
 * reports cancellation. Every outcome path ends in clean(), which clears the static activity and
 * callback. Because they are static, a second request started before the first finishes replaces
 * them for both.
 */
package com.drabenex.gamescommon.social;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.task.LinkFacebookAsyncTask;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

public class FacebookActions {
	
	protected FacebookManager mFacebookManager;
	protected LoginDataSource mLoginDataSource;
	protected CredentialsManager mCredentialsManager;	
	protected DrabenexGamesPreferences mSharedPreferences;
	protected AnalyticsLogger mAnalyticsLogger;

	/**
	 * Static, so it is shared by every FacebookActions instance and can be set by the static
	 * FBAskDialog before linking.
	 */
	protected static FragmentActivity mActivity;
	private static FacebookActionCallback mCallback;

	/**
	 * Does nothing when no activity is stored, for example after clean() ran. When showLoading is
	 * true the task gets the loading text; otherwise it gets null.
	 */
	private void performSocialLink(boolean showLoading) {
		if (mActivity == null) {
			return;
		}		

		String loadingMessage = showLoading ? mActivity.getString(R.string.loading) : null;

		new LinkFacebookAsyncTask<FragmentActivity, FragmentActivity>(loadingMessage, mFacebookManager, mLoginDataSource, mCredentialsManager) {
			
			// Shadows the outer static callback. setCallback copies it in before execute, so the
			// task keeps it even after clean() clears the static field.
			protected FacebookActionCallback mCallback;
			
			public LinkFacebookAsyncTask<FragmentActivity, FragmentActivity> setCallback(FacebookActionCallback callback) {
				mCallback = callback;
				return this;
			}
			
			@Override
			protected void onLinkSuccess(FragmentActivity sender) {
				super.onLinkSuccess(sender);				
				if (mCallback != null) {
					mCallback.onLinkSuccess();
				}
				FacebookActions.this.clean();
			}

			@Override
			protected void onLinkError(FragmentActivity sender, FacebookManager facebookManager) {
				super.onLinkError(sender, facebookManager);
				if (mCallback != null) {
					mCallback.onLinkError();
				}
				FacebookActions.this.clean();
			}

			// An account that is already linked counts as success for the caller.
			@Override
			protected void onAlreadyLinked(FragmentActivity sender) {
				super.onAlreadyLinked(sender);
				if (mCallback != null) {
					mCallback.onLinkSuccess();
				}
				FacebookActions.this.clean();
			}

			// Failed authentication is reported to the caller as a link error.
			@Override
			protected void onAuthenticationFailed(FragmentActivity sender, String exceptionMessage) {
				super.onAuthenticationFailed(sender, exceptionMessage);
				if (mCallback != null) {
					mCallback.onLinkError();
				}
				FacebookActions.this.clean();
			}

			@Override
			protected void onLinkCancelled() {
				super.onLinkCancelled();				
				if (mCallback != null) {
					mCallback.onLinkCancelled();
				}
				FacebookActions.this.clean();
			};
			
		}.setCallback(mCallback).execute(mActivity);
		
		
	}

	/**
	 * Holds its target FacebookActions in a static field set by newFragment. Every handler nulls
	 * that field after use, so one answer triggers at most one action.
	 */
	public static class FBAskDialog extends AcceptCancelDialogFragment implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {
		
		protected static FacebookActions mFacebookActions;
		
		public static FBAskDialog newFragment(String dialogText, String OkButton, String cancelButton, FacebookActions facebookActions) {

			mFacebookActions = facebookActions;			
			FBAskDialog frag = new FBAskDialog();
			Bundle args = getBundle(dialogText, OkButton, cancelButton);

			frag.setArguments(args);
			return frag;
		}

		@Override
		public void onAccept(Bundle data) {
			if (mFacebookActions == null) {
				return;
			}
			// clean() may already have cleared the static activity. Restoring it from this
			// dialog's host lets performSocialLink run instead of returning early.
			FacebookActions.mActivity = getActivity();
			mFacebookActions.performSocialLink(true);
			mFacebookActions = null;
		}

		@Override
		public void onCancel(Bundle data) {
			if (mFacebookActions != null) {
				mFacebookActions.notifyLinkCancelled();
			}
			mFacebookActions = null;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Both cancel handlers null the target, so if both fire for the same dialog only the
			// first one notifies.
			if (mFacebookActions != null) {
				mFacebookActions.notifyLinkCancelled();
			}
			mFacebookActions = null;
			super.onCancel(dialog);			
		}							
	}
	
	protected void displayFBLoginDialog() {		

		if (mActivity != null) {
			FBAskDialog loginDialog = FBAskDialog.newFragment(mActivity.getString(R.string.facebook_not_logged_in),
					mActivity.getString(R.string.login),
					mActivity.getString(R.string.no_thanks),
					this);
			loginDialog.show(mActivity.getSupportFragmentManager(), "display_fb_login");
		}

	}

	/**
	 * The link prompt text is formatted with the app name.
	 */
	protected void displayFBLinkDialog() {

		if (mActivity != null)  {							
			FBAskDialog loginDialog = FBAskDialog.newFragment(String.format(mActivity.getString(R.string.facebook_not_linked), mActivity.getString(R.string.app_name)),
					mActivity.getString(R.string.link),
					mActivity.getString(R.string.cancel),
					this);
			loginDialog.show(mActivity.getSupportFragmentManager(), "display_fb_link");
		}
	}

	/**
	 * Links silently, with no loading message, when not signed in; it never shows a dialog.
	 */
	public void LinkAndExecuteAction(FragmentActivity activity, FacebookActionCallback callback) {
		mActivity = activity;
		mCallback = callback;
		
		if (!mFacebookManager.isSignedIn()) {
			performSocialLink(false);
		} else {
			notifyLinkSuccess();			
		}
	}
	
	/**
	 * Signed in reports success. Not signed in with a stored Facebook id links with a loading
	 * message if the session is active, and otherwise asks the player to log in. With no stored
	 * id, it asks the player to link.
	 */
	public void checkLinkAndExecuteAction(FragmentActivity activity, FacebookActionCallback callback) {		
		
		mActivity = activity;
		mCallback = callback;

		if (!mFacebookManager.isSignedIn()) {

			if (mCredentialsManager.getFacebookId() != null) {
				if (mFacebookManager.isSessionActive()) {
					performSocialLink(true);
				} else {
					displayFBLoginDialog();
				}
			} else {
				displayFBLinkDialog();
			}

		} else {
			notifyLinkSuccess();
		}		
	}
	
	/**
	 * Same checks as checkLinkAndExecuteAction but with no dialog: each case that would need the
	 * player's input is reported as cancelled.
	 */
	public void executeActionIfLinked(FragmentActivity activity, FacebookActionCallback callback) {
		mActivity = activity;
		mCallback = callback;

		if (!mFacebookManager.isSignedIn()) {
			if (mCredentialsManager.getFacebookId() != null) {
				// Do not show loading screen for linking 
				if (mFacebookManager.isSessionActive()) {
					performSocialLink(false);
				} else {
					notifyLinkCancelled();
				}
			} else {
				notifyLinkCancelled();
			}
		} else {
			notifyLinkSuccess();
		}
	}
	
	/**
	 * With a null callback this only clears the stored state.
	 */
	private void notifyLinkSuccess() {		
		if (mCallback != null) {
			mCallback.onLinkSuccess();
		}
		clean();
	}
	
	private void notifyLinkCancelled() {
		if (mCallback != null) {
			mCallback.onLinkCancelled();
		}
		clean();
	}

	/**
	 * Asks Facebook for the permission to publish for the player, then goes on whatever the answer
	 * ("from" names the place that asks).
	 */
	public void addPublishActionPermission(FragmentActivity activity, String from, final IFacebookPublishListener listener) {
		// Error, completion and cancellation all end in listener.onFinish(), so the caller cannot
		// tell them apart.
		mFacebookManager.requestPublishPermission(activity, new FacebookManager.IFacebookListener() {
			@Override
			public void onError(String errorReason) {
				listener.onFinish();
			}

			@Override
			public void onComplete() {
				listener.onFinish();
			}

			@Override
			public void onCancel() {
				listener.onFinish();
			}
		});
	}

	public interface IFacebookPublishListener {
		void onFinish();
	}

	public interface FacebookActionCallback {
		void onLinkSuccess();
		void onLinkCancelled();
		void onLinkError();
	}
	
	/**
	 * Clears the static state shared by all instances, so it also drops a request that another
	 * instance started.
	 */
	public void clean() {
		mActivity = null;
		mCallback = null;
	}
}
