/*
 * Lets the user view and change game settings, which are kept in two places. The sound,
 * notification and ask-confirmation toggles are local: onResume reads them from Preferences and
 * onPause writes them back in one commit. The friends-only and Facebook name and picture toggles
 * are remote. Each onResume fetches them from the server with LoadRemoteSettingsTask. Each click
 * sends just that one setting with SetRemoteSettingsTask and flips the toggle back if the call
 * fails. Both tasks share the same loading dialog.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.CommonPopupDialog;
import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.Device;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.Preferences;
import com.drabenex.apalabrados.R;
import com.drabenex.apalabrados.fetcher.ErrorHandler;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.googlecode.androidannotations.annotations.Bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesActivity extends BaseActivity {
	
	private ToggleButton toggleSound;
	private boolean hasNotifications;
	private ToggleButton toggleNotifications;
	private ToggleButton toggleNotificationsSound;
	private ToggleButton toggleNotificationsVibrate;
	private ToggleButton toggleAskConfirmation;
	private ToggleButton toggleFriendsOnlyGames;
	private ToggleButton toggleDisplayName;
	private ToggleButton toggleDisplayPicture;
	private CommonPopupDialog loadingDialog;

	@Bean CredentialsManager mCredentialsManager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);
        
        // Title
        TextView title = (TextView) findViewById(R.id.header);
        title.setTypeface(Media.getTitleTypeface());
        
		// Loading Dialog
    	loadingDialog = newProgressDialog(R.string.loading); 
        
        // Notifications only for Android 2.2 and over
        hasNotifications = Device.isFroyoOrSuperior();
        
        // Sound
    	toggleSound = (ToggleButton)findViewById(R.id.toggle_sound);
    	
    	// Notifications
    	toggleNotifications = (ToggleButton)findViewById(R.id.toggle_notifications);
    	toggleNotifications.setEnabled(hasNotifications);
    	
    	// Notifications sound
    	toggleNotificationsSound = (ToggleButton)findViewById(R.id.toggle_notifications_sound);
    	toggleNotificationsSound.setEnabled(hasNotifications);
    	if (!hasNotifications)
    		((TextView) findViewById(R.id.noteNotifications)).setVisibility(View.VISIBLE);
    	
    	// Notifications vibrate
    	toggleNotificationsVibrate = (ToggleButton)findViewById(R.id.toggle_notifications_vibrate);
    	toggleNotificationsVibrate.setEnabled(hasNotifications);
    	if (!hasNotifications)
    		((TextView) findViewById(R.id.noteNotifications)).setVisibility(View.VISIBLE);
    	
    	// Ask confirmation
    	toggleAskConfirmation = (ToggleButton)findViewById(R.id.toggle_ask_confirmation);
    	
    	// Friends only games
    	toggleFriendsOnlyGames = (ToggleButton)findViewById(R.id.toggle_friends_only_games);
        
    	// Facebook display info
    	toggleDisplayName = (ToggleButton)findViewById(R.id.toggle_display_name);
    	toggleDisplayPicture = (ToggleButton)findViewById(R.id.toggle_display_picture);
    	
    	// The friends-only toggle always gets a remote listener. The two Facebook toggles get one
    	// only when a Facebook id is linked; otherwise their section is hidden.
    	setRemoteClickListener(toggleFriendsOnlyGames, "FAVORITES_ONLY");
    	
    	if (mCredentialsManager.getFacebookId() != null) {
    		// Init toggle facebook info
	    	setRemoteClickListener(toggleDisplayName, "FB_SHOW_NAME");
	    	setRemoteClickListener(toggleDisplayPicture, "FB_SHOW_PICTURE");
	    } else {
	    	// No Facebook account linked, hide Facebook settings
	    	findViewById(R.id.facebook_title).setVisibility(View.GONE);
	    	findViewById(R.id.facebook_layout).setVisibility(View.GONE);
	    }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
		// Init toggle sound
    	toggleSound.setChecked(Preferences.getBoolean("sound", true));
    	
    	// Init toggle notifications
    	toggleNotifications.setChecked(hasNotifications && Preferences.getBoolean("notifications", true));

    	// Init toggle notifications sound
    	toggleNotificationsSound.setChecked(hasNotifications && Preferences.getBoolean("notifications_sound", true));
    	
    	// Init toggle notifications vibrate
    	toggleNotificationsVibrate.setChecked(hasNotifications && Preferences.getBoolean("notifications_vibrate", true));
    	
    	// Init toggle ask confirmation
    	toggleAskConfirmation.setChecked(Preferences.getBoolean("ask_confirmation", true));
    	
    	// This runs on every resume, so the remote toggles are refreshed from the server each time
    	// and overwrite whatever they showed before.
    	new LoadRemoteSettingsTask().execute();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// Save state
    	Preferences.edit()
    		.putBoolean("sound", toggleSound.isChecked())
    		.putBoolean("notifications", toggleNotifications.isChecked())
    		.putBoolean("notifications_sound", toggleNotificationsSound.isChecked())
    		.putBoolean("notifications_vibrate", toggleNotificationsVibrate.isChecked())
    		.putBoolean("ask_confirmation", toggleAskConfirmation.isChecked())
    		.commit();
    }
    
    /**
     * Returns the value under the key, or defaultValue when the key is missing or cannot be read
     * as a boolean, since getBoolean throws JSONException in both cases. For example, an empty
     * response gives false for FAVORITES_ONLY and true for FB_SHOW_NAME and FB_SHOW_PICTURE.
     */
    private static boolean getPreference(JSONObject preferences, String preference, boolean defaultValue) {
		try {
			return preferences.getBoolean(preference);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		return defaultValue;
    }
    
    private void setRemoteClickListener(final ToggleButton toggle, final String preference) {
    	toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is started for each click. Android flips a ToggleButton before
				// calling its click listener, so the task sends the new state.
				new SetRemoteSettingsTask(toggle, preference).execute();
			}
		});
    }
    
    private void fillDemoProfile(){
    	findViewById(R.id.facebook_title).setVisibility(View.VISIBLE);
    	findViewById(R.id.facebook_layout).setVisibility(View.VISIBLE);    	
    }
    
    /**
     * Fetches every remote setting for the current user id as one JSON object, with loadingDialog
     * shown until onFinally closes it.
     */
    private class LoadRemoteSettingsTask extends ErrorHandler.CommunicationAsyncTask<Void, Void, JSONObject> {

    	@Override
		protected void onPreExecute() {
			loadingDialog.popup();
		}

    	@Override
    	protected void onFinally() { 
    		loadingDialog.close();
    	}
    	
		@Override
		protected JSONObject run(Void...voids) throws Exception {
			long userId = mCredentialsManager.getUserId();
			return Communication.getFetcher().getSettings(userId);
		}

		@Override
		protected void onSuccess(JSONObject result) {
			// Valores por default si no vienen en la respuesta
			boolean friendsOnly = getPreference(result, "FAVORITES_ONLY", false);
			boolean displayName = getPreference(result, "FB_SHOW_NAME", true);
			boolean displayPicture = getPreference(result, "FB_SHOW_PICTURE", true);
			
			toggleFriendsOnlyGames.setChecked(friendsOnly);
			// The Facebook toggles are set here even when their section is hidden because no
			// account is linked.
			toggleDisplayName.setChecked(displayName);
			toggleDisplayPicture.setChecked(displayPicture);
		}
		
	}
    
    private class SetRemoteSettingsTask extends ErrorHandler.CommunicationAsyncTask<Void, Void, Boolean> {
    	
    	private ToggleButton toggle;
    	private String preference;
    	
    	public SetRemoteSettingsTask(ToggleButton toggle, String preference) {
    		this.toggle = toggle;
    		this.preference = preference;
    	}
    	
    	@Override
		protected void onPreExecute() {
			loadingDialog.popup();
		}

    	@Override
    	protected void onFinally() { 
    		loadingDialog.close();
    	}

		@Override
		protected Boolean run(Void... params) throws Exception {
			long userId = mCredentialsManager.getUserId();
			// The value is sent as the text "true" or "false", read from the toggle when this
			// runs.
			return Communication.getFetcher().setSetting(userId, preference, String.valueOf(toggle.isChecked()));
		}

		@Override
		protected void onSuccess(Boolean result) {
			
		}
		
		@Override
		protected boolean onError(int errorType) {
			// Flips the toggle back, undoing the flip that came with the click, and tells the user
			// the connection failed.
			toggle.setChecked(!toggle.isChecked());
			showToast(R.string.error_connection);
			return true;
		}

	}

}
