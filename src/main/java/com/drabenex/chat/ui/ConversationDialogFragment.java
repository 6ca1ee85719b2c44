/*
 * The conversation and the listener are set through setters after newInstance and before the
 * dialog is built. onCreateDialog looks up the contact of the single interlocutor. Only when that
 * contact and a listener both exist does it offer follow or unfollow, block or unblock, and
 * delete, each worded from the contact's current state; otherwise it offers delete alone. A tap is
 * mapped back to a listener call by its position.
 */
package com.drabenex.chat.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chatxmpp.R;

/**
 * The options of a conversation in the chat list: follow or unfollow its user, block or unblock
 * it, or delete the conversation. The choice goes to the listener.
 */
public class ConversationDialogFragment extends DialogFragment {

    public interface ConversationDialogListener {
        void onFollowUser(BaseContact contact);

        void onBlockUser(BaseContact contact);

        void onDeleteConversation(Conversation conversation);
    }

    /**
     * These are plain fields, not arguments, so they hold only what the setters gave this
     * instance.
     */
    private ConversationDialogListener mListener;
    private Conversation mConversation;

    public static ConversationDialogFragment newInstance() {
        return new ConversationDialogFragment();
    }

    public void setConversationDialogListener(ConversationDialogListener listener) {
        mListener = listener;
    }

    public void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseContact contact = null;
        if (mConversation != null) {
            try {
                ContactsManager contactsManager = ContactsManager_.getInstance_(getActivity());
                contact = contactsManager.getContact(mConversation.getSingleInterlocutor().getUserId());
            } catch (Participant.ParticipantNotFoundException e) {
                contact = null;
            }
        }
        final BaseContact interlocutor = contact;
        // A missing listener also drops the contact options, since a tap would have nowhere to go.
        final boolean hasUser = interlocutor != null && mListener != null;
        String[] options;
        if (hasUser) {
            // Example: a contact with isFavourite true and isBlocked false gives unfollow, block
            // and delete at positions 0, 1 and 2.
            options = new String[]{
                    getString(interlocutor.isFavourite() ? R.string.unfollow : R.string.follow),
                    getString(interlocutor.isBlocked() ? R.string.player_unblock : R.string.player_block),
                    getString(R.string.delete_)};
        } else {
            options = new String[]{getString(R.string.delete_)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mConversation != null) {
            builder.setTitle(mConversation.getName());
        }
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener == null) {
                    return;
                }
                // With one item, position 0 is delete. With three, 0 and 1 are the contact actions
                // and anything else is delete.
                if (!hasUser) {
                    mListener.onDeleteConversation(mConversation);
                } else if (which == 0) {
                    mListener.onFollowUser(interlocutor);
                } else if (which == 1) {
                    mListener.onBlockUser(interlocutor);
                } else {
                    mListener.onDeleteConversation(mConversation);
                }
            }
        });
        return builder.create();
    }
}
