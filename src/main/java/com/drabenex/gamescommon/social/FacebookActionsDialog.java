/*
 * Shows a Facebook menu dialog with three choices: invite friends, open the app's Facebook page,
 * and link the account. Invite goes through FacebookActions.checkLinkAndExecuteAction and sends
 * the invite only once linking reports success. Link runs a LinkFacebookAsyncTask directly and
 * forwards success to the ActionsCallbacks given to setActionsCallbacks. Each choice dismisses the
 * dialog right after starting its work, so results arrive after it has closed. When a Facebook id
 * is already stored, the link choice and its separator are hidden.
 */
package com.drabenex.gamescommon.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analyticsevent.InviteEvent;
import com.drabenex.gamescommon.analyticsevent.LikeEvent;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.task.LinkFacebookAsyncTask;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;

import java.util.List;

public class FacebookActionsDialog extends BaseDialogFragment {
	 
	protected FacebookManager mFacebookManager;	
	protected LoginDataSource mLoginDataSource;    	
	protected CredentialsManager mCredentialsManager;
	protected AnalyticsLogger mAnalyticsLogger;
    protected FacebookActions mFacebookActions;
    protected ErrorMapper mErrorMapper;

	private ActionsCallbacks mCallbacks;
	private View mView;

	/**
	 * Builds the FacebookActionsDialog_ subclass and stores from under the "FROM" key, which the
	 * link task reads later.
	 */
	public static FacebookActionsDialog newFragment(String from) {
		FacebookActionsDialog facebookActionsDialog = new FacebookActionsDialog_();
		
		Bundle extras = new Bundle();
		extras.putString("FROM", from);
		
		facebookActionsDialog.setArguments(extras);
		
		return facebookActionsDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		

		mView = inflater.inflate(R.layout.facebook_actions, container);   

		setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);				 

		( (RelativeLayout) mView.findViewById(R.id.btnFacebookInvite)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					// Kept as a final local because the invite callbacks run after dismiss(), when
					// getActivity() may no longer return the activity.
					final Activity activity = getActivity();
					mFacebookActions.checkLinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {
						
						@Override
						public void onLinkSuccess() {	
							mFacebookManager.invite(activity, String.format(activity.getString(R.string.try_out), 
									activity.getString(R.string.app_name)),
									new FacebookManager.FacebookDialogRequestCallback<List<String>>() {

										@Override
										public void onCompleted(List<String> requests) {
											
											analyticsInviteEvent();
											Toast.makeText(activity, R.string.facebook_invite_success, Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onCancel() {
										}

										@Override
										public void onError(String error) {
											if (activity != null) {
												Toast.makeText(activity, R.string.facebook_invite_failure, Toast.LENGTH_SHORT).show();
												// The raw Facebook error text is shown only when
												// StaticConfiguration reports a debug build.
												if (StaticConfiguration.isDebug()) {
													Toast.makeText(activity, "Facebook Error: " + error, Toast.LENGTH_SHORT).show();
												}
											}
										}
									});							
						}

						@Override
						public void onLinkError() {
						}

						@Override
						public void onLinkCancelled() {
						}
					});
					// Dismissed right after the check starts, so any login or link prompt and the
					// invite result come after this dialog closes.
					FacebookActionsDialog.this.dismiss();	
				}							
			}
		});

		RelativeLayout facebookLayout = (RelativeLayout) mView.findViewById(R.id.btnFacebookLike);

		( (CustomFontTextView) mView.findViewById(R.id.txtFbLike)).setText(
				String.format(getActivity().getString(R.string.facebook_like), getActivity().getString(R.string.app_name)));

		facebookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like event is logged on every tap, even when no activity is available to
				// open the page.
				analyticsLikeEvent();
				if (getActivity() != null) { 					
					Intent intent;
					try {
						// Use the Facebook app to open the page
						getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getActivity().getString(R.string.facebook_app_profile_id)));
					} catch (Exception e) {
						// Use the mobile web browser to open the page
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.facebook_mobile_web)));							
					}
					getActivity().startActivity(intent);;
				}
				FacebookActionsDialog.this.dismiss();
			}
		});



		RelativeLayout facebookLink = (RelativeLayout) mView.findViewById(R.id.btnFacebookLink);        

		facebookLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the task in FacebookActions, this one also gets the analytics logger and
				// the FROM argument.
				new LinkFacebookAsyncTask<FragmentActivity, FacebookActionsDialog>(getString(R.string.loading), mFacebookManager, mLoginDataSource, mCredentialsManager, mAnalyticsLogger, getArguments().getString("FROM")) {
					@Override
					protected void onLinkSuccess(FragmentActivity sender) {
						super.onLinkSuccess(sender);
						
						// Only success is forwarded to mCallbacks; errors and cancellation are
						// not.
						if (mCallbacks != null) {
							mCallbacks.onLinkSuccess();
						}				
					}
					
				}.execute(getActivity());

				FacebookActionsDialog.this.dismiss();
			}
		});

		// With a stored Facebook id, the link row and its separator are hidden, and the like row
		// switches to the top-item background.
		if (mCredentialsManager.getFacebookId() != null) {
			facebookLink.setVisibility(View.GONE);
			(mView.findViewById(R.id.sepFacebookLink)).setVisibility(View.GONE);
			facebookLayout.setBackgroundResource(R.drawable.social_item_background_top);
		} else {
			facebookLayout.setBackgroundResource(R.drawable.social_item_background);
		}        			

		return mView;
	}

	public interface ActionsCallbacks {
		void onLinkSuccess();
	}
	
	public void setActionsCallbacks(ActionsCallbacks callbacks) {
		mCallbacks = callbacks;
	}
	
	private void analyticsLikeEvent() {
		// Logging is skipped when no analytics logger is set.
		if (mAnalyticsLogger != null)
			mAnalyticsLogger.tagEvent(new LikeEvent());
	}
	
	private void analyticsInviteEvent() {
		if (mAnalyticsLogger != null)
			mAnalyticsLogger.tagEvent(new InviteEvent());
	}
}
