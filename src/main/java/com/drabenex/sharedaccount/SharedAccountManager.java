/*
 * Stores and reads string values as user data on the first Android account of one fixed type, and
 * gives that account's name as a mail address. load, save and getMail each look the account up
 * again through getAccount on every call. When no account of that type exists, load and getMail
 * return null and save writes nothing.
 */
package com.drabenex.sharedaccount;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Context;

public class SharedAccountManager extends AccountAuthenticatorActivity {

    private static final String ACCOUNT_TYPE = "com.drabenex.games.account";

	static public String load(Context context, String key) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account account = getAccount(mAccountManager);
        if(account != null) {
            return mAccountManager.getUserData(account, key);
        }
        return null;
	}

	static public void save(Context context, String key, String value) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account account = getAccount(mAccountManager);
        if(account != null) {
            mAccountManager.setUserData(account, key, value);
        }
	}

	static public String getMail(Context context) {
		AccountManager mAccountManager = AccountManager.get(context);
        Account account = getAccount(mAccountManager);
        if(account != null) {
            return account.name;
        }
        return null;
	}

    /**
     * If several accounts of the type exist, only the first in the returned array is used, so
     * results depend on the order AccountManager gives.
     */
    private static Account getAccount(AccountManager mAccountManager) {
        final Account[] availableAccounts = mAccountManager.getAccountsByType(ACCOUNT_TYPE);

        if (availableAccounts.length == 0) {
            return null;
        } else {
            return availableAccounts[0];
        }
    }
}
