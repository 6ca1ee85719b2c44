/*
 * Callbacks for the chat action dialog's rows and for its dismissal.
 */
package com.drabenex.gamescommon.chat.ui;

public interface ChatDialogListener {

    void onAddFriend();

    void onRemoveFriend();

    void onBlockFriend();

    void onUnblockFriend();

    void onDeleteChat();

    void onDismiss();

}
