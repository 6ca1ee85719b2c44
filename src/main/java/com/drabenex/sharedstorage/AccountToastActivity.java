/*
 * Shows an empty toast, reports an unsupported-operation error to the authenticator response
 * passed in the intent extras, and closes at once.
 */
package com.drabenex.sharedstorage;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class AccountToastActivity extends Activity {
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			AccountAuthenticatorResponse aar = (AccountAuthenticatorResponse) extras.get(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
			// This error tells the caller waiting on the response that the requested account
			// operation is refused.
			aar.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "not allowed");
		}
		finish();		
	}

}
