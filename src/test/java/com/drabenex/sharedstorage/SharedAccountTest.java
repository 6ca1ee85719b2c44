/*
 * Checks, under Robolectric, that the app's account authenticator refuses an add-account request
 * made the way the system would make one. It finds the service through the manifest's
 * authenticator action, binds it in-process and calls addAccount with a response stub that logs
 * each answer in order. The first answer must be a result carrying an intent, which is then used
 * to start AccountToastActivity. The second answer must be the unsupported-operation error.
 */
package com.drabenex.sharedstorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedAccountTest {

    /** The system finds the shared account's authenticator in the manifest, binds it and asks to add an account: it is refused. */
    @Test
    @SuppressWarnings("unchecked")
    public void addingASharedAccountFromTheSystemIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test makes the binder calls from the app's own process, so the app itself must hold
        // the account manager permission that an authenticator may check on its caller.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        // GET_META_DATA is needed for info.metaData to be filled; get(0) fails the test at once if
        // the manifest declares no service for the action.
        ServiceInfo info = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(com.drabenex.R.xml.authenticator, info.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        Service service = Robolectric.setupService((Class<? extends Service>) Class.forName(info.name));
        // asInterface on a local binder hands back the service's own object, so addAccount runs
        // synchronously and the answers are recorded before the next lines read them.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(service.onBind(bind));

        List<Object> answers = new ArrayList<Object>();
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle result) {
                answers.add(result);
            }

            public void onRequestContinued() {
            }

            public void onError(int code, String message) {
                answers.add(code);
            }
        };
        authenticator.addAccount(response, "com.drabenex.games.account", null, null, new Bundle());
        Intent toast = ((Bundle) answers.get(0)).getParcelable(AccountManager.KEY_INTENT);
        Robolectric.buildActivity(AccountToastActivity.class, toast).setup();

        // Both sides are boxed Integers, so this compares by value, and it also requires the error
        // to arrive after the result.
        assertEquals(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, answers.get(1));
    }
}
