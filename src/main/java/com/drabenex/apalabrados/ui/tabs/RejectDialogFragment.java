/*
 * Two-button dialog asking whether to accept or reject a game. The game is serialized into the
 * arguments under "game", and each button passes it to a Callbacks found on the host activity or,
 * failing that, the target fragment. If neither implements Callbacks, both buttons do nothing.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.widget.dialog.TwoVerticalButtonsDialogFragment;

public class RejectDialogFragment extends TwoVerticalButtonsDialogFragment implements TwoVerticalButtonsDialogFragment.IDialogTwoVerticalButtonsListener
{

    private Callbacks mCallbacks;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        
        // The activity wins when both it and the target fragment implement Callbacks. The lookup
        // repeats on every onActivityCreated, so a recreated dialog finds its listener again.
        if(this.getActivity() instanceof Callbacks)
            mCallbacks = (Callbacks) getActivity();
        else if(this.getTargetFragment() instanceof Callbacks)
            mCallbacks = (Callbacks) getTargetFragment();
      }
    
    public static RejectDialogFragment newFragment(Context context, GameDTO game)
    {
        RejectDialogFragment dlg = new RejectDialogFragment();
        Bundle args = new Bundle();
        // The key "game" must match the reads in both button handlers.
        args.putSerializable("game", game);
        // Passes no title; the message comes first, then the first button's accept label and the
        // second button's reject label.
        dlg.setArguments(getBundle(null,
                context.getString(R.string.dialog_reject_game), 
                context.getString(com.facebook.ads.R.string.accept), 
                context.getString(com.drabenex.chatxmpp.R.string.reject),
                args));
        return dlg;
    }
    
    @Override
    public void onFirstButtonClick(Bundle params) 
    {
        if(mCallbacks != null)
        {
            // The first button maps to accepting the game.
            mCallbacks.onAcceptGame((GameDTO) params.getSerializable("game"));
        }
    }

    @Override
    public void onSecondButtonClick(Bundle params)
    {
        if(mCallbacks != null)
        {
            // The second button maps to rejecting the same game.
            mCallbacks.onRejectGame((GameDTO) params.getSerializable("game"));
        }
    }
    
    public interface Callbacks 
    {
        void onAcceptGame(GameDTO game);
        void onRejectGame(GameDTO game);
    }

}
