/*
 * Shows a four-row action list for a chat partner. The first two labels switch between add or
 * remove friend and block or unblock, according to boolean arguments. Each tap is forwarded to the
 * ChatDialogListener and tagged as a ChatEvent through the AnalyticsLogger. setChatDialogListener
 * must be called before the dialog is shown, because pause, dismissal and taps all call the
 * listener and logger directly.
 */
package com.drabenex.gamescommon.chat.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.drabenex.R;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;

public class ChatDialogFragment extends BaseDialogFragment {

    private static final String IS_FAVOURITE = "is_favourite";
    private static final String IS_BLOCKED = "is_blocked";
    private ChatDialogListener listener;
    AnalyticsLogger mAnalyticsLogger;

    /**
     * Stores both flags in the argument Bundle, which onCreateDialog reads to choose the row
     * labels.
     */
    public static ChatDialogFragment newInstance(boolean is_blocked, boolean is_favourite) {
        ChatDialogFragment frag = new ChatDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_BLOCKED, is_blocked);
        args.putBoolean(IS_FAVOURITE, is_favourite);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance across configuration changes, so the listener and logger set
        // by setChatDialogListener stay in place.
        setRetainInstance(true);
    }

    public void setChatDialogListener(ChatDialogListener listener, AnalyticsLogger logger) {
        this.listener = listener;
        this.mAnalyticsLogger= logger;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also reports onDismiss, so the listener can receive it both here and from
        // onDismiss.
        listener.onDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismiss();
    }

    /**
     * Replaces the arguments with new flags. The labels change only when onCreateDialog next runs.
     */
    public void setUserState(boolean isBlockUser, boolean isFavourite) {
        Bundle args = new Bundle();
        args.putBoolean(IS_BLOCKED, isBlockUser);
        args.putBoolean(IS_FAVOURITE, isFavourite);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final boolean isFavourite = getArguments().getBoolean(IS_FAVOURITE);
        final boolean isBlocked = getArguments().getBoolean(IS_BLOCKED);
        int firstRow = R.string.add_to_friends;
        int secondRow = R.string.player_block;

        // For example, isFavourite true and isBlocked false gives the rows remove from friends,
        // block, delete conversation and cancel.
        if (isFavourite) {
            firstRow = R.string.remove_from_friends;
        }

        if (isBlocked) {
            secondRow = R.string.player_unblock;
        }

        final String[] resIds = new String[]{getString(firstRow), getString(secondRow), getString(R.string.delete_conversation),
                getString(R.string.cancel)};
        builder.setItems(resIds, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ChatEvent event = new ChatEvent(ChatEvent.ChatEventId.CHAT_MORE_ACTIONS);
                // which is the index of the tapped row in resIds, from 0 to 3.
                switch (which) {
                    case 0:
                        // ADD_FRIEND is logged whether the friend is added or removed.
                        event.setAction(ChatEvent.ChatEventAction.ADD_FRIEND);
                        if (isFavourite) {
                            listener.onRemoveFriend();
                        } else {
                            listener.onAddFriend();
                        }
                        break;
                    case 1:
                        // BLOCK is logged for both block and unblock.
                        event.setAction(ChatEvent.ChatEventAction.BLOCK);
                        if (isBlocked) {
                            listener.onUnblockFriend();
                        } else {
                            listener.onBlockFriend();
                        }
                        break;
                    case 2:
                        event.setAction(ChatEvent.ChatEventAction.DELETE_CHAT);
                        listener.onDeleteChat();
                        break;
                    default:
                        // Any other row cancels this dialog
                        event.setAction(ChatEvent.ChatEventAction.CANCEL);
                        dismissAllowingStateLoss();
                        break;
                }
                // Logged once for each tapped row, after the listener call or the dismissal.
                mAnalyticsLogger.tagEvent(event);
            }
        });
        return builder.create();
    }


}
