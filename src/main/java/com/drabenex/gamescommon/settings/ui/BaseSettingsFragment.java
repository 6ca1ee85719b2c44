/*
 * Arguments built by buildArguments decide which help sections appear and whether the purchase row
 * is offered. onViewCreated binds six preference switches and wires the account, password, logout,
 * purchase and help rows. It then hands the finished view to the host through
 * Callbacks.onViewCreated. Logout goes through a confirmation dialog that targets this fragment;
 * accepting it logs the chat out and then asks the host to log out. Nothing in this class sets the
 * bean fields, so they must be assigned before onViewCreated reads mPreferences and mAppUtils.
 */
package com.drabenex.gamescommon.settings.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.settings.dialog.PasswordAcceptCancelDialogFragment;
import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.utils.AppUtils;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

import java.util.ArrayList;

/**
 * Settings screen: the local switches (sound, notifications, chat, move confirmation), the
 * account and password, the help sections the app passes in, the pro upgrade and the logout.
 * Each switch is stored in DrabenexGamesPreferences as soon as it changes.
 */
public class BaseSettingsFragment extends NavigationFragment<BaseSettingsFragment.Callbacks>
        implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    /**
     * Argument keys written by buildArguments and read back in onViewCreated.
     */
    protected static final String ARG_HELP_SECTIONS = "help_sections";
    protected static final String ARG_SHOW_PURCHASE = "show_purchase";

    protected CredentialsManager mCredentialsManager;
    protected FacebookManager mFacebookManager;
    protected CommonDataSource mCommonDataSource;
    protected LoginDataSource mLoginDataSource;
    protected AppUtils mAppUtils;
    protected DrabenexGamesPreferences mPreferences;
    protected PasswordAcceptCancelDialogFragment mPasswordAcceptCancelDialog;
    protected AnalyticsLogger mAnalyticsLogger;
    protected ChatManager mChatManager;

    public interface Callbacks {
        void onAccountClicked();

        void onDoLogout();

        void onHelpSectionClicked(View helpSectionView);

        void onLogoutClicked();

        /**
         * Returns true when the host has handled the purchase; otherwise the pro version's store
         * page opens.
         */
        boolean onPurchaseClicked();

        void playSound(int soundId);

        void onViewCreated(View view);
    }

    /**
     * The list holds view ids from settings_fragment. A null list stays null when read back, so no
     * help section is shown.
     */
    protected static Bundle buildArguments(ArrayList<Integer> helpSectionIds, boolean showPurchase) {
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_HELP_SECTIONS, helpSectionIds);
        args.putBoolean(ARG_SHOW_PURCHASE, showPurchase);
        return args;
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onAccountClicked() {
            }

            @Override
            public void onDoLogout() {
            }

            @Override
            public void onHelpSectionClicked(View helpSectionView) {
            }

            @Override
            public void onLogoutClicked() {
            }

            @Override
            public boolean onPurchaseClicked() {
                // Returning false means the pro version's store page opens when no host has
                // supplied callbacks.
                return false;
            }

            @Override
            public void playSound(int soundId) {
            }

            @Override
            public void onViewCreated(View view) {
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindPreference(view, R.id.settings_sound, DrabenexGamesPreferences.Preference.SOUND);
        bindPreference(view, R.id.settings_notifications, DrabenexGamesPreferences.Preference.NOTIFICATIONS);
        bindPreference(view, R.id.settings_notifications_sound, DrabenexGamesPreferences.Preference.NOTIFICATIONS_SOUND);
        bindPreference(view, R.id.settings_notifications_vibrate, DrabenexGamesPreferences.Preference.NOTIFICATIONS_VIBRATE);
        bindPreference(view, R.id.settings_chat, DrabenexGamesPreferences.Preference.CHAT_ENABLE);
        bindPreference(view, R.id.settings_ask_confirmation, DrabenexGamesPreferences.Preference.ASK_CONFIRMATION);

        // These rows must exist in the layout, because findViewById's result is used without a
        // null check.
        view.findViewById(R.id.settings_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onAccountClicked();
            }
        });
        view.findViewById(R.id.settings_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPasswordAcceptCancelDialog must be set before this row is tapped.
                mPasswordAcceptCancelDialog.show(getFragmentManager());
            }
        });
        view.findViewById(R.id.settings_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is told about the tap at once, before the user confirms; onDoLogout
                // comes only from onAccept.
                mCallbacks.onLogoutClicked();
                showLogoutDialog();
            }
        });

        View purchase = view.findViewById(R.id.settings_buy_pro);
        // Missing arguments count as false, so the purchase row is hidden.
        boolean showPurchase = getArguments() != null && getArguments().getBoolean(ARG_SHOW_PURCHASE);
        // For example, with showPurchase true but the app already the pro version, the row is
        // hidden.
        if (showPurchase && !mAppUtils.isAppProVersion()) {
            purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mCallbacks.onPurchaseClicked()) {
                        // The application object must implement IApplicationMarket, or this cast
                        // throws.
                        IApplicationMarket market = (IApplicationMarket) getActivity().getApplication();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market.getPROMarketURL())));
                    }
                }
            });
        } else {
            purchase.setVisibility(View.GONE);
        }

        ArrayList<Integer> helpSections = getArguments() != null ? getArguments().getIntegerArrayList(ARG_HELP_SECTIONS) : null;
        if (helpSections != null) {
            for (Integer id : helpSections) {
                // Ids not found in the layout are skipped; each one found is made visible and
                // forwards its clicks.
                View section = view.findViewById(id);
                if (section != null) {
                    section.setVisibility(View.VISIBLE);
                    section.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked view is passed on, so the host can tell sections apart
                            // by the view's id.
                            mCallbacks.onHelpSectionClicked(v);
                        }
                    });
                }
            }
        }

        // Called last, so the host sees the view with every listener and visibility already set.
        mCallbacks.onViewCreated(view);
    }

    /**
     * Shows the stored value (true when never set) and stores every change.
     */
    private void bindPreference(View view, int id, final DrabenexGamesPreferences.Preference preference) {
        CompoundButton button = (CompoundButton) view.findViewById(id);
        button.setChecked(mPreferences.getBoolean(preference, true));
        // The listener is attached after setChecked, so showing the stored value does not write it
        // back.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.putBoolean(preference, isChecked);
            }
        });
    }

    private void showLogoutDialog() {
        AcceptCancelDialogFragment dialog = AcceptCancelDialogFragment.newFragment(
                getString(R.string.are_you_sure_logout), getString(R.string.yes), getString(R.string.no));
        // The logout dialog is the dialog here that targets this fragment, so onAccept and
        // onCancel refer to the logout choice.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "logout_dialog_tag");
    }

    @Override
    public void onAccept(Bundle extras) {
        // The chat is logged out before the host is asked to log out.
        mChatManager.logOut();
        mCallbacks.onDoLogout();
    }

    /**
     * Cancelling keeps the user signed in, although onLogoutClicked has already fired.
     */
    @Override
    public void onCancel(Bundle extras) {
    }
}
