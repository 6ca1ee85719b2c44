/*
 * Rating prompt with three buttons. newFragment keeps the game fragment in a static field, formats
 * the message with the app name and fills in three button texts, and onDestroy clears the field.
 * The first button opens the market page and then calls UsageLogger.disable(). The second only
 * disables, and the third calls UsageLogger.notifyPrompt().
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drabenex.apalabrados.UsageLogger;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.chatxmpp.R;
import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.widget.dialog.ThreeVerticalButtonsDialogFragment;

public class RateAppDialogFragment extends ThreeVerticalButtonsDialogFragment implements
        ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

    private static GameFragment gameFragment;

    public static RateAppDialogFragment newFragment(GameFragment gameFragment) {
        RateAppDialogFragment fragment = new RateAppDialogFragment();

        RateAppDialogFragment.gameFragment = gameFragment;

        // please_rate is used as a format string with app_name as its argument. The first and last
        // bundle arguments are null.
        fragment.setArguments(getBundle(null, String.format(RateAppDialogFragment.gameFragment
                .getString(R.string.please_rate), RateAppDialogFragment.gameFragment.getString(R.string.app_name)),
                RateAppDialogFragment.gameFragment.getString(com.drabenex.apalabrados.lite.R.string.rate_2), RateAppDialogFragment.gameFragment
                        .getString(com.drabenex.apalabrados.lite.R.string.no_dont_like_game), RateAppDialogFragment.gameFragment
                        .getString(R.string.later), null));

        return fragment;
    }

    @Override
    public void onDestroy() {
        RateAppDialogFragment.gameFragment = null;
        super.onDestroy();
    }

    @Override
    public void onFirstButtonClick(Bundle id) {
        // The cast requires the Application to implement IApplicationMarket, or it throws
        // ClassCastException. Its market URL is opened with an ACTION_VIEW intent.
        IApplicationMarket application = (IApplicationMarket) getActivity().getApplication();
        Uri uri = Uri.parse(application.getMarketURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        UsageLogger.disable();
    }

    @Override
    public void onSecondButtonClick(Bundle id) {
        UsageLogger.disable();
    }

    @Override
    public void onThirdButtonClick(Bundle id) {
        UsageLogger.notifyPrompt();
    }

}
