/*
 * Answers the account manager's calls for the shared account type. addAccount returns an Intent
 * rather than creating an account, so the system starts AccountToastActivity. getAuthToken returns
 * an error bundle, hasFeatures answers false, editProperties throws, and the credential and label
 * calls return null.
 */
package com.drabenex.sharedstorage;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Authenticator of the shared games account (res/xml/authenticator.xml). The account only carries
 * data that the games share; adding one from the system settings goes to AccountToastActivity,
 * which refuses it, and there are no auth tokens.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context mContext;

    public AccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(mContext, AccountToastActivity.class);
        // The response is put in the Intent under the framework's key for it, so the started
        // activity holds it when it answers the request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        // A bundle carrying KEY_INTENT makes the account manager launch that activity instead of
        // treating the bundle as a finished result.
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Every request to edit properties ends in this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        Bundle result = new Bundle();
        // An error bundle is returned instead of a token, so every getAuthToken caller receives
        // ERROR_CODE_UNSUPPORTED_OPERATION with the message below.
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "not allowed");
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query answers false, whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
