/*
 * Extends the dialog-managed task so that authentication failures open a single shared dialog
 * instead of the usual error message. showErrorMessage sends an AuthenticationException to
 * showAuthDialog, and other errors go to the parent. The dialog is found and reused by the
 * "auth_dialog" tag, so repeated failures do not stack dialogs, and a successful result dismisses
 * it. Both showing and accepting are reported to the Application when it implements
 * IApplicationAuthAsyncTaskListener.
 */
package com.drabenex.tools.taskv2;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.drabenex.tools.R;
import com.drabenex.tools.api.exception.AuthenticationException;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

public abstract class AuthDialogErrorManagedAsyncTask <Host, Result> extends DialogErrorManagedAsyncTask<Host, Result>{
	
	public AuthDialogErrorManagedAsyncTask() {
		super();
	}
	
	public AuthDialogErrorManagedAsyncTask(String loadingString) {
		super(loadingString);
	}
	
	@Override
	protected void onPostExecute(Host host, Result result) {
		// The parent first hides the loading dialog; then any auth dialog left from an earlier
		// failure is closed, without throwing if the activity state was already saved.
		super.onPostExecute(host, result);
		if(getActivity() != null && !getActivity().isFinishing()){
			AuthAcceptDialogFragment dialog = (AuthAcceptDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("auth_dialog");
			if(dialog != null){
				dialog.dismissAllowingStateLoss();
			}
		}
	}

	@Override
	protected void showErrorMessage(final Exception exception, final String defaultErrorMessage) {
		if(exception instanceof AuthenticationException){
			showAuthDialog(defaultErrorMessage, getActivity().getString(R.string.ok));
		}
		else{
			super.showErrorMessage(exception, defaultErrorMessage);
		}
	}
	
	protected void showAuthDialog(final String text, final String buttonText) {
		if(getActivity() != null && !getActivity().isFinishing()){
			AuthAcceptDialogFragment dialog = (AuthAcceptDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("auth_dialog");
			if(dialog == null){
				dialog = AuthAcceptDialogFragment.newFragment(text, buttonText);
			}
			// The listener is notified only when the dialog is newly shown, not when a dialog with
			// the same tag is already on screen.
			if(!dialog.isAdded()){
				dialog.show(getActivity().getSupportFragmentManager(), "auth_dialog");
				notifyShowAuthDialog(getActivity());
			}
		}
	}
	
	public static class AuthAcceptDialogFragment extends AcceptDialogFragment implements AcceptDialogFragment.IDialogOnAcceptListener {
		
		public static AuthAcceptDialogFragment newFragment(String text, String buttonText) {
			AuthAcceptDialogFragment auth = new AuthAcceptDialogFragment();
			auth.setArguments(getBundle(text, buttonText));
			return auth;
		}
		
		/**
		 * Cancelling, such as with the back button, is handled the same as pressing the button, so
		 * the application hears about the outcome either way.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			onAccept(null);
		}

		@Override
		public void onAccept(Bundle data) {
			if(getActivity() != null){
				Application app = getActivity().getApplication();
				if(app instanceof IApplicationAuthAsyncTaskListener){
					((IApplicationAuthAsyncTaskListener)app).onAuthenticationDialogAccept(getActivity());
				}
			}
		}
	}
	
	private void notifyShowAuthDialog(FragmentActivity activity){
		Application app = activity.getApplication();
		if(app instanceof IApplicationAuthAsyncTaskListener){
			((IApplicationAuthAsyncTaskListener)app).onAuthenticationDialogShow(activity);
		}
	}
}
