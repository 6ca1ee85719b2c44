/*
 * Shows a dialog that cannot be cancelled and stays open after its button is tapped. The button
 * logs the tap and opens the store URL that the application supplies. Each show and each tap is
 * tagged as a ForceUpdateEvent that carries the installed version name.
 */
package com.drabenex.gamescommon.login.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analyticsevent.ForceUpdateEvent;
import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

/**
 * Tells the user that this version is no longer supported. It cannot be dismissed; its button
 * opens the app's store page.
 */
public class ForceUpdateDialogFragment extends AcceptDialogFragment implements AcceptDialogFragment.IDialogOnAcceptListener {

    protected AnalyticsLogger mAnalyticsLogger;

    public static ForceUpdateDialogFragment newFragment(Context context) {
        ForceUpdateDialogFragment fragment = new ForceUpdateDialogFragment_();
        fragment.setArguments(getBundle(context.getString(R.string.force_update_message), context.getString(R.string.update)));
        fragment.setCancelable(false);
        fragment.setDismissOnButtonClick(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags SHOW only on first creation; a recreated dialog has saved state and is not counted
        // again.
        if (savedInstanceState == null) {
            tagEvent(ForceUpdateEvent.Type.SHOW);
        }
    }

    @Override
    public void onAccept(Bundle extras) {
        tagEvent(ForceUpdateEvent.Type.OK);
        // The application must implement IApplicationMarket, or this cast fails.
        IApplicationMarket market = (IApplicationMarket) getActivity().getApplication();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market.getMarketURL())));
    }

    private void tagEvent(ForceUpdateEvent.Type type) {
        ForceUpdateEvent event = new ForceUpdateEvent(type);
        event.setUserVersion(getUserVersion());
        mAnalyticsLogger.tagEvent(event);
    }

    private String getUserVersion() {
        try {
            Context context = getActivity();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version name is sent when the package lookup fails.
            return "";
        }
    }
}
