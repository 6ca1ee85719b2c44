/*
 * Shows a list dialog of actions for one chat message and passes the chosen action to a
 * ChatMessageDialogListener. Callers create it with newInstance, then set the listener, message
 * and position before the dialog is built, because onCreateDialog reads the message at once. A
 * message whose status is 2 gets copy, retry, delete and cancel; any other status gets copy,
 * forward and cancel. Cancel dismisses the dialog without calling the listener.
 */
package com.drabenex.chat.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.drabenex.R;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;

public class ChatMessageDialogFragment extends BaseDialogFragment {


    private ChatMessageDialogListener listener;
    private ChatMessage chatMessage;

    /**
     * The message's row position, passed back only with retry and delete.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static ChatMessageDialogFragment newInstance() {

        ChatMessageDialogFragment frag = new ChatMessageDialogFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Retaining the instance keeps the listener, message and position across configuration
        // changes, since they live only in fields and not in arguments.
        setRetainInstance( true );
    }

    public void setChatDialogListener(ChatMessageDialogListener listener) {
        this.listener = listener;
    }

    public void setChatMessage(ChatMessage chatMessage){
        this.chatMessage = chatMessage;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        if(chatMessage.getChatMessageStatus() == 2) {
            // Order matters: index 0 is copy, 1 retry, 2 delete and 3 cancel, matching the switch
            // below.
            String[] resIds = {getString( R.string.copy ), getString( R.string.retry ), getString( R.string.delete_ ), getString( R.string.cancel )};
            builder.setItems(resIds, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    switch (which) {
                        case 0:
                            listener.onCopyMessage( chatMessage );
                            break;
                        case 1:
                            listener.onRetryMessage( chatMessage, position );
                            break;
                        case 2: {
                            listener.onDeleteMessageSendingError( chatMessage, position );
                            break;
                        }
                        // Index 3, cancel, dismisses even if state was already saved.
                        default:
                            dismissAllowingStateLoss();
                    }
                }
            });
        }else{
            String[] resIds = {getString( R.string.copy ), getString( R.string.forward ), getString( R.string.cancel )};
            builder.setItems(resIds, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    switch (which) {
                        case 0:
                            listener.onCopyMessage( chatMessage );
                            break;
                        case 1:
                            listener.onForwardMessage(chatMessage);
                            break;
                        // In this list index 2 is cancel.
                        default:
                            dismissAllowingStateLoss();
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Retry and delete also receive the row position.
     */
    public interface ChatMessageDialogListener {
        public void onCopyMessage(ChatMessage content);
        public void onForwardMessage(ChatMessage content);
        public void onDeleteMessageSendingError(ChatMessage content, int position);
        public void onRetryMessage(ChatMessage content, int position);
    }

}
