/*
 * Yes/no dialog asking whether to remove finished games, carrying a count in its arguments. On
 * yes, it hands the count to a Callbacks found on the host activity or, failing that, the parent
 * fragment; on no, or with no listener, nothing happens.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

public class RemoveOldGamesDialogFragment extends AcceptCancelDialogFragment implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener
{

    private Callbacks mCallbacks;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        
        // The activity is checked first. The fallback is the parent fragment, not the target
        // fragment as in the reject dialog, so this dialog must be shown from a child fragment
        // manager to reach a fragment listener.
        if(this.getActivity() instanceof Callbacks)
            mCallbacks = (Callbacks) getActivity();
        else if(this.getParentFragment() instanceof Callbacks)
            mCallbacks = (Callbacks) getParentFragment();
      }
    
    public static RemoveOldGamesDialogFragment newFragment(Context context, int gamesOver)
    {
        RemoveOldGamesDialogFragment dlg = new RemoveOldGamesDialogFragment();
        Bundle args = new Bundle();
        // Stored under "gamesOver"; onAccept reads the same key.
        args.putInt("gamesOver", gamesOver);
        dlg.setArguments(getBundle(context.getString(R.string.dialog_remove_games), 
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
            // Falls back to 0 if the key is missing, so a listener can get a zero count.
            mCallbacks.onRemoveOldGame(params.getInt("gamesOver", 0));
        }
        
    }

    @Override
    public void onCancel(Bundle params)
    {
        // do nothing
        
    }
    
    /**
     * Listener that receives the count saved when the dialog was built.
     */
    public interface Callbacks 
    {
        void onRemoveOldGame(int cant);
    }

}
