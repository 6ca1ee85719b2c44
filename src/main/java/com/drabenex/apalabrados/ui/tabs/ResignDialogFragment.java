/*
 * Yes/no dialog confirming resignation from a game that is serialized into its arguments under
 * "game". On yes, it passes that game to a Callbacks found on the host activity or, failing that,
 * the parent fragment. No, or a missing listener, leaves everything unchanged.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

public class ResignDialogFragment extends AcceptCancelDialogFragment implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener
{

    private Callbacks mCallbacks;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        
        // The host activity takes priority. Otherwise the parent fragment is used, so a fragment
        // listener must show this dialog through its child fragment manager.
        if(this.getActivity() instanceof Callbacks)
            mCallbacks = (Callbacks) getActivity();
        else if(this.getParentFragment() instanceof Callbacks)
            mCallbacks = (Callbacks) getParentFragment();
      }
    
    public static ResignDialogFragment newFragment(Context context, GameDTO game)
    {
        ResignDialogFragment dlg = new ResignDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("game", game);
        
        // The message comes first, then the yes and no labels and the bundle holding the game.
        dlg.setArguments(getBundle(context.getString(R.string.dialog_resign), 
                context.getString(com.drabenex.admob.R.string.yes),
                context.getString(com.drabenex.admob.R.string.no),
                args));
        return dlg;
    }
    

    @Override
    public void onAccept(Bundle params)
    {
        if(mCallbacks != null)
        {
            // The game is read back with the same "game" key used in newFragment.
            mCallbacks.onFireResignGame((GameDTO) params.getSerializable("game"));
        }
    }

    @Override
    public void onCancel(Bundle params)
    {
        // do nothing
        
    }
    
    /**
     * Listener that receives the game whose resignation the user confirmed.
     */
    public interface Callbacks 
    {
        void onFireResignGame(GameDTO game);
    }

}
