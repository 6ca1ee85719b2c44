/*
 * Switches, while the app runs, where requests go and how images load. Each environment button
 * passes a service and environment pair to setEnvironment, which stores the pair in mURLManager
 * and makes both data sources reload their base URL. Other actions do the following: run a
 * god-mode login in a background task, remove stored DTOs from mDtoPersistanceManager by key, and
 * clear Glide's caches. The two switches set Picasso's shared logging and indicator flags, and
 * afterViews reads those flags back each time the view is built.
 */
package com.drabenex.gamescommon.login.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drabenex.gamescommon.DrabenexGamesApplication;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.squareup.picasso.Picasso;

/**
 * Debug screen: picks the environment of the game server, the chat server and the XMPP server,
 * signs in as another user (god mode), logs out and clears the image caches.
 */
public class DebugFragment extends NavigationFragment<DebugFragment.Callbacks> {

    protected LoginDataSource mDataSource;
    protected CredentialsManager mCredentialsManager;
    /**
     * Holds the chosen environment for each service. The data sources only pick up a change once
     * refreshBaseURL is called on them.
     */
    protected URLManager mURLManager;
    protected CommonDataSource mCommonDataSource;
    /**
     * Stores DTOs under string keys. Logout and the ads reset each remove one entry by its key.
     */
    protected DtoPersistanceManager mDtoPersistanceManager;

    public interface Callbacks {
    }

    public static Fragment getNewFragment() {
        return new DebugFragment_();
    }

    /**
     * Callbacks declares no methods, so this fallback is an empty anonymous instance.
     */
    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
        };
    }

    /**
     * Returns early when there is no view yet, and skips either switch if it is missing from the
     * layout. Both switches are set from the shared Picasso instance, so they match flags changed
     * earlier on this screen.
     */
    protected void afterViews() {
        View view = getView();
        if (view == null) {
            return;
        }
        CompoundButton picassoLogs = (CompoundButton) view.findViewById(R.id.show_picasso_logs);
        if (picassoLogs != null) {
            picassoLogs.setChecked(Picasso.with(getActivity()).isLoggingEnabled());
        }
        CompoundButton imageFrom = (CompoundButton) view.findViewById(R.id.show_image_from_switch);
        if (imageFrom != null) {
            imageFrom.setChecked(Picasso.with(getActivity()).areIndicatorsEnabled());
        }
    }

    /**
     * The URL manager is updated first, so the two refreshBaseURL calls that follow read the new
     * environment. The toast names the pair by its enum names; for example, CHAT with STG shows
     * "CHAT: STG".
     */
    private void setEnvironment(URLManager.Service service, URLManager.Environment environment) {
        mURLManager.setEnvironment(service, environment);
        mDataSource.refreshBaseURL();
        mCommonDataSource.refreshBaseURL();
        Toast.makeText(getActivity(), service.name() + ": " + environment.name(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of the fifteen handlers below fixes one service (API, CHAT or XMPP) and one of five
     * environments (DEV, TEST, STG, PROD, PROXY), and only delegates to setEnvironment.
     */
    void devButtonClicked() {
        setEnvironment(URLManager.Service.API, URLManager.Environment.DEV);
    }

    void testButtonClicked() {
        setEnvironment(URLManager.Service.API, URLManager.Environment.TEST);
    }

    void stgButtonClicked() {
        setEnvironment(URLManager.Service.API, URLManager.Environment.STG);
    }

    void prodButtonClicked() {
        setEnvironment(URLManager.Service.API, URLManager.Environment.PROD);
    }

    void proxyButtonClicked() {
        setEnvironment(URLManager.Service.API, URLManager.Environment.PROXY);
    }

    void devButtonChatClicked() {
        setEnvironment(URLManager.Service.CHAT, URLManager.Environment.DEV);
    }

    void testButtonChatClicked() {
        setEnvironment(URLManager.Service.CHAT, URLManager.Environment.TEST);
    }

    void stgButtonChatClicked() {
        setEnvironment(URLManager.Service.CHAT, URLManager.Environment.STG);
    }

    void prodButtonChatClicked() {
        setEnvironment(URLManager.Service.CHAT, URLManager.Environment.PROD);
    }

    void proxyButtonChatClicked() {
        setEnvironment(URLManager.Service.CHAT, URLManager.Environment.PROXY);
    }

    void devButtonXmppClicked() {
        setEnvironment(URLManager.Service.XMPP, URLManager.Environment.DEV);
    }

    void testButtonXmppClicked() {
        setEnvironment(URLManager.Service.XMPP, URLManager.Environment.TEST);
    }

    void stgButtonXmppClicked() {
        setEnvironment(URLManager.Service.XMPP, URLManager.Environment.STG);
    }

    void prodButtonXmppClicked() {
        setEnvironment(URLManager.Service.XMPP, URLManager.Environment.PROD);
    }

    void proxyButtonXmppClicked() {
        setEnvironment(URLManager.Service.XMPP, URLManager.Environment.PROXY);
    }

    /**
     * Signs in as the user with the given e-mail. The password is kept for the requests made in
     * god mode.
     */
    void godmodeButtonClicked() {
        // Builds the form in code: a vertical layout holding an e-mail field and a masked password
        // field, shown in an AlertDialog. The cancel button has no listener, so it only closes the
        // dialog.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText email = new EditText(getActivity());
        email.setHint(R.string.email);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText password = new EditText(getActivity());
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(email);
        layout.addView(password);
        new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read when OK is tapped, not when the dialog is built, so
                        // the typed values are the ones used.
                        godMode(email.getText().toString(), password.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void godMode(final String email, final String password) {
        // The loading string is shown while mDataSource.godMode runs in doInBackground. Its
        // UserDTO result reaches onPostExecute together with the fragment that was handed to
        // execute.
        new AuthDialogErrorManagedAsyncTask<DebugFragment, UserDTO>(getString(R.string.loading)) {
            @Override
            public Object doInBackground() throws Exception {
                return mDataSource.godMode(email, password);
            }

            @Override
            protected void onPostExecute(DebugFragment fragment, UserDTO user) {
                super.onPostExecute(fragment, user);
                Toast.makeText(fragment.getActivity(), user.getUsername(), Toast.LENGTH_SHORT).show();
            }
        }.execute(this);
    }

    /**
     * Removes the DTO stored under profile_key and ends the session through mDataSource, then goes
     * to the login screen through the application. The application must be a
     * DrabenexGamesApplication, or the cast fails.
     */
    void logoutButtonClicked(View view) {
        mDtoPersistanceManager.removeDto("profile_key");
        mDataSource.logout(getActivity());
        ((DrabenexGamesApplication) getActivity().getApplication()).goToLogin(getActivity());
    }

    /**
     * Forgets the ads fetched so far, so the next ads check asks the server again.
     */
    void ads_renew_buttonClicked(View view) {
        // The key CommonDataSource keeps the fetched ads under.
        mDtoPersistanceManager.removeDto("com.drabenex.ads");
        Toast.makeText(getActivity(), R.string.ok, Toast.LENGTH_SHORT).show();
    }

    void clearImagecacheButtonClicked(View view) {
        // The memory cache is cleared on the calling thread. clearDiskCache runs on a new thread
        // because Glide does not allow it on the main thread. The toast appears at once, before
        // the disk clear has finished.
        final Glide glide = Glide.get(getActivity());
        glide.clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
        Toast.makeText(getActivity(), R.string.ok, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets logging on the shared Picasso instance; afterViews reads the value back into the
     * switch.
     */
    void showPicassoLogsCheckedChage(boolean checked) {
        Picasso.with(getActivity()).setLoggingEnabled(checked);
    }

    /**
     * Sets Picasso's indicators, which mark each image with where it was loaded from.
     */
    void showImageFromCheckedChage(boolean checked) {
        Picasso.with(getActivity()).setIndicatorsEnabled(checked);
    }
}
