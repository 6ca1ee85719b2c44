/*
 * Accept/cancel dialog that tells the user about an invitation naming a person and a shop. On
 * accept, it opens the stored link with an ACTION_VIEW intent; cancel does nothing.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

public class InvitationUserDialogFragment extends AcceptCancelDialogFragment implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener
{


    /**
     * Key under which the link is stored in the extra arguments; onAccept reads it back under the
     * same key.
     */
    private static String LINK = "link";

    public static InvitationUserDialogFragment newFragment(Context context, String link, String name, String shop)
    {
        InvitationUserDialogFragment dlg = new InvitationUserDialogFragment();
        Bundle args = new Bundle();
        args.putString(LINK, link);
        // The message is formatted from name and shop, followed by the accept and cancel labels
        // and the extra bundle holding the link.
        dlg.setArguments(getBundle(context.getString(R.string.notification_user_invitation, name, shop),
                                   context.getString(R.string.view),
                                   context.getString(R.string.cancel),
                                   args));
        return dlg;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onAccept(Bundle params)
    {
        String link = params.getString(LINK);   
        
        // Android picks the app that handles the parsed URI; if none does, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Override
    public void onCancel(Bundle params)
    {
        
    }
}
