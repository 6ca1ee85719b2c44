package com.drabenex.apalabrados.ui;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.drabenex.R;
import com.drabenex.apalabrados.views.ChatMessage;
import com.drabenex.chat.ui.BaseLegacyChatActivity;
import com.drabenex.gamescommon.datasource.dto.MessageDTO;

import org.androidannotations.annotations.EFragment;

import java.util.List;

/**
 * The conversation of the older chat: one bubble a message, oldest first; the player's own
 * messages are those the opponent didn't send.
 */
@EFragment(R.layout.chat_fragment)
public class ApalabradosChatFragment extends Fragment implements BaseLegacyChatActivity.ChatMessagesView {

    @Override
    public void showMessages(List<MessageDTO> messages, long opponentId) {
        if (getView() == null) {
            return;
        }
        ViewGroup list = (ViewGroup) getView().findViewById(R.id.message_list);
        list.removeAllViews();
        for (MessageDTO message : messages) {
            list.addView(new ChatMessage(getActivity(), message.getMessage(), message.getUserId() != opponentId));
        }
    }
}
