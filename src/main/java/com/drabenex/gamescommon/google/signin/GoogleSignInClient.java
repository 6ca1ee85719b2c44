/*
 * Runs Google sign-in for a fragment and then exchanges the Google account for a backend login.
 * signIn disables the login button, builds a GoogleApiClient auto-managed by the fragment's
 * activity, and asks the view to launch the sign-in intent. The host must forward onActivityResult
 * so the result comes back here. A successful Google result goes to ApiGoogleLoginTask, whose
 * listener reports success to the view. A failed Google result or a failed backend login
 * re-enables the button and shows an error, and onPause stops and disconnects the client.
 */
package com.drabenex.gamescommon.google.signin;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.google.signin.authentication.ApiGoogleLoginTask;
import com.drabenex.utils.Logger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInClient implements GoogleSignInContract.Actions, GoogleApiClient.OnConnectionFailedListener {

    /**
     * onActivityResult handles only results with this code, so the view must launch the intent
     * with the code it is given.
     */
    private static final int SOCIAL_SIGN_IN_REQUEST_CODE = 123;
    private final Fragment fragment;
    private final GoogleSignInContract.View view;
    private final ApiGoogleLoginTask apiLoginTask;
    /**
     * Replaced on every signIn and null before the first one, which is why shutdownClient checks
     * for null.
     */
    private GoogleApiClient googleApiClient;

    public GoogleSignInClient(Fragment fragment, GoogleSignInContract.View view, ApiGoogleLoginTask apiLoginTask) {
        this.fragment = fragment;
        this.view = view;
        this.apiLoginTask = apiLoginTask;
    }

    @Override
    public void signIn() {
        // The button stays disabled after success; only the error path turns it back on.
        disableLoginButton();
        createApiClient(buildApiOptions());
        showSignInScreen();
    }

    private void disableLoginButton() {
        view.disableLoginButton();
    }

    private void createApiClient(GoogleSignInOptions gso) {
        // enableAutoManage ties connect and disconnect to the activity lifecycle and sends
        // connection failures to onConnectionFailed below.
        googleApiClient = new GoogleApiClient.Builder(fragment.getActivity())
            .enableAutoManage(fragment.getActivity(), this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build();
    }

    @NonNull
    private GoogleSignInOptions buildApiOptions() {
        // ApiGoogleLoginTask reads the ID token and email requested here from the account and
        // sends them to the backend.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(fragment.getString(R.string.com_drabenex_gsi))
            .build();
    }

    private void showSignInScreen() {
        view.navigate(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), SOCIAL_SIGN_IN_REQUEST_CODE);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged, and the view is not told about them.
        Logger.d("GoogleSignInClient", "Sign in with Google failed: Error: " + connectionResult.getErrorCode() + " Message: " + connectionResult.getErrorMessage());
    }

    @Override
    public void onPause() {
        // An activity can auto-manage only one client per id, so stopping auto-management here
        // lets a later signIn register a new client.
        shutdownClient();
    }

    private void shutdownClient() {
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(fragment.getActivity());
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can forward every result here; resultCode
        // is not checked because the sign-in result carries success or failure itself.
        if (requestCode == SOCIAL_SIGN_IN_REQUEST_CODE) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            doApiLogin(result.getSignInAccount());
        } else {
            onAuthenticationError();
        }
    }

    private void doApiLogin(GoogleSignInAccount account) {
        apiLoginTask.doGoogleSocialLogin(fragment, account, new ApiGoogleLoginTask.LoginResultListener() {
            @Override
            public void onSuccessfulLogin() {
                showSuccessfulLogin();
            }

            @Override
            public void onError() {
                onAuthenticationError();
            }
        });
    }

    private void showSuccessfulLogin() {
        view.showSuccessfulLogin();
    }

    private void onAuthenticationError() {
        enableLoginButton();
        showErrorOnLogin();
    }

    private void enableLoginButton() {
        view.enableLoginButton();
    }

    private void showErrorOnLogin() {
        view.showErrorOnLogin();
    }
}
