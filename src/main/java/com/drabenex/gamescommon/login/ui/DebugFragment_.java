/*
 * Adds dependency setup and listener wiring on top of DebugFragment, a screen of many buttons and
 * two toggles. onCreate fills five collaborator fields from the host activity before the
 * superclass onCreate runs. Unlike the other screens here, onCreateView inflates
 * login_debug_fragment itself whenever the superclass returns no view. After the view is created,
 * the notifier calls onViewChanged, which looks up every control by id, attaches click or
 * checked-change listeners to those that exist, and then calls afterViews. No afterInject hook is
 * called here, so setup that depends on injected fields has to wait for onCreate or afterViews.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.api.datasource.URLManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugFragment_ extends DebugFragment implements HasViews, OnViewChangedListener {

    /**
     * Holds the fragment's root view between onCreateView and onDestroyView; internalFindViewById
     * searches only this view, so lookups done outside that window return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registerOnViewChangedListener call in
        // init_ attaches to it, and not to whatever notifier another component left installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate so the superclass can already use mDataSource
        // and the other fields there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier, so any component set up after this one registers with
        // its own notifier and not with this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast trusts the caller to ask for the right view type; a wrong type only
        // fails where the result is used.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to build the view; returning null from it is
        // allowed.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Fallback path: with no view from the superclass, the layout is inflated here, so this
        // screen always has a view to wire up.
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container; attaching it here as well would add it twice.
            contentView_ = inflater.inflate(R.layout.login_debug_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference after the superclass tears down the view, so the old hierarchy is
        // not kept alive and any later lookups return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate; that notifier is the one that
        // calls onViewChanged in onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every collaborator is fetched with getActivity(), which is non-null because onCreate
        // runs only after the fragment is attached.
        mDataSource = LoginDataSource_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mURLManager = URLManager_.getInstance_(getActivity());
        mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the superclass has finished with the view before
        // listeners are attached and afterViews is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup is made first and the listeners are attached afterwards; any id missing
        // from the layout simply yields null.
        View view_ads_renew_button = hasViews.internalFindViewById(R.id.ads_renew_button);
        View view_dev_button = hasViews.internalFindViewById(R.id.dev_button);
        View view_test_button = hasViews.internalFindViewById(R.id.test_button);
        View view_stg_button = hasViews.internalFindViewById(R.id.stg_button);
        View view_prod_button = hasViews.internalFindViewById(R.id.prod_button);
        View view_proxy_button = hasViews.internalFindViewById(R.id.proxy_button);
        View view_godmode_button = hasViews.internalFindViewById(R.id.godmode_button);
        View view_logout_button = hasViews.internalFindViewById(R.id.logout_button);
        View view_mClearImageCacheButton = hasViews.internalFindViewById(R.id.clear_imagecache_button);
        View view_mChatDevButton = hasViews.internalFindViewById(R.id.dev_button_chat);
        View view_mChatTestButton = hasViews.internalFindViewById(R.id.test_button_chat);
        View view_mChatStgButton = hasViews.internalFindViewById(R.id.stg_button_chat);
        View view_mChatProdButton = hasViews.internalFindViewById(R.id.prod_button_chat);
        View view_mChatProxyButton = hasViews.internalFindViewById(R.id.proxy_button_chat);
        View view_mXMPPDevButton = hasViews.internalFindViewById(R.id.dev_button_xmpp);
        View view_mXMPPTestButton = hasViews.internalFindViewById(R.id.test_button_xmpp);
        View view_mXMPPStgButton = hasViews.internalFindViewById(R.id.stg_button_xmpp);
        View view_mXMPPProdButton = hasViews.internalFindViewById(R.id.prod_button_xmpp);
        View view_mXMPPProxyButton = hasViews.internalFindViewById(R.id.proxy_button_xmpp);
        // The two toggles are cast to CompoundButton because they need a checked-change listener
        // rather than a click listener; a view with one of these ids that is not a CompoundButton
        // would throw a ClassCastException here.
        CompoundButton view_mShowPicassoLogCheckBox = (CompoundButton) hasViews.internalFindViewById(R.id.show_picasso_logs);
        CompoundButton view_showImageFromSwitch = (CompoundButton) hasViews.internalFindViewById(R.id.show_image_from_switch);
        // Each block below follows the same rule: attach the listener only when the view exists,
        // so a layout without some controls still works.
        if (view_ads_renew_button!= null) {
            view_ads_renew_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This handler and the logout and image-cache handlers receive the clicked
                    // view; the other click handlers take no arguments.
                    ads_renew_buttonClicked(view);
                }
            });
        }
        if (view_dev_button!= null) {
            view_dev_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    devButtonClicked();
                }
            });
        }
        if (view_test_button!= null) {
            view_test_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    testButtonClicked();
                }
            });
        }
        if (view_stg_button!= null) {
            view_stg_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stgButtonClicked();
                }
            });
        }
        if (view_prod_button!= null) {
            view_prod_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prodButtonClicked();
                }
            });
        }
        if (view_proxy_button!= null) {
            view_proxy_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    proxyButtonClicked();
                }
            });
        }
        if (view_godmode_button!= null) {
            view_godmode_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    godmodeButtonClicked();
                }
            });
        }
        if (view_logout_button!= null) {
            view_logout_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view is passed on so the handler can work with the button that
                    // was pressed.
                    logoutButtonClicked(view);
                }
            });
        }
        if (view_mClearImageCacheButton!= null) {
            view_mClearImageCacheButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearImagecacheButtonClicked(view);
                }
            });
        }
        if (view_mChatDevButton!= null) {
            view_mChatDevButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    devButtonChatClicked();
                }
            });
        }
        if (view_mChatTestButton!= null) {
            view_mChatTestButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    testButtonChatClicked();
                }
            });
        }
        if (view_mChatStgButton!= null) {
            view_mChatStgButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stgButtonChatClicked();
                }
            });
        }
        if (view_mChatProdButton!= null) {
            view_mChatProdButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prodButtonChatClicked();
                }
            });
        }
        if (view_mChatProxyButton!= null) {
            view_mChatProxyButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    proxyButtonChatClicked();
                }
            });
        }
        if (view_mXMPPDevButton!= null) {
            view_mXMPPDevButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    devButtonXmppClicked();
                }
            });
        }
        if (view_mXMPPTestButton!= null) {
            view_mXMPPTestButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    testButtonXmppClicked();
                }
            });
        }
        if (view_mXMPPStgButton!= null) {
            view_mXMPPStgButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stgButtonXmppClicked();
                }
            });
        }
        if (view_mXMPPProdButton!= null) {
            view_mXMPPProdButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prodButtonXmppClicked();
                }
            });
        }
        if (view_mXMPPProxyButton!= null) {
            view_mXMPPProxyButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    proxyButtonXmppClicked();
                }
            });
        }
        if (view_mShowPicassoLogCheckBox!= null) {
            // The listener fires on every change of the checked state, whether the user taps the
            // toggle or code calls setChecked.
            view_mShowPicassoLogCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                    // Only the new checked state is forwarded; the CompoundButton argument is
                    // ignored.
                    showPicassoLogsCheckedChage(checked);
                }
            });
        }
        if (view_showImageFromSwitch!= null) {
            view_showImageFromSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                    showImageFromCheckedChage(checked);
                }
            });
        }
        // Called after every listener has been attached, so the hook runs against a fully wired
        // view.
        afterViews();
    }
}
