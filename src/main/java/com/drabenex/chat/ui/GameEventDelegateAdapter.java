/*
 * Renders a game event row in the chat: getView finds the text view and two image views in the row
 * and stores them in fields, then loadEvent fills them from the message's GameEvent. loadEvent
 * reads those fields, so it works only after getView has set them for the same row. The event
 * type, the end reason and which user the event names pick a string resource and an emoticon, and
 * the source application picks an app icon.
 */
package com.drabenex.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.GameEvent;
import com.drabenex.gamescommon.datasource.dto.MessageDTO;

public class GameEventDelegateAdapter implements DelegateAdapter {

    /**
     * Shared between getView and loadEvent; they point at the views of the row most recently
     * bound.
     */
    private TextView textView;
    private ImageView emoticon;
    private ImageView appIcon;

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Listable listable) {

        ViewGroup listItem;

        if (convertView == null) {
            listItem = (ViewGroup) inflater.inflate(R.layout.chat_item_event, parent, false);
        } else {
            listItem = (ViewGroup) convertView;
        }

        if (listable instanceof ChatMessage) {
            ChatMessage item = (ChatMessage) listable;
            textView = (TextView) listItem.findViewById(R.id.message);
            emoticon = (ImageView) listItem.findViewById(R.id.emoticon);
            appIcon = (ImageView) listItem.findViewById(R.id.app_icon);

            // Any exception from loading the event is printed, and the row's text and icons are
            // cleared. A null sender or game event is one such case.
            try {
                // The message sender's id is what loadEvent compares with the event's user ids.
                loadEvent(item.getSender().getUserId(), item.getGameEvent(), listItem.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                textView.setText("");
                emoticon.setImageResource(0);
                appIcon.setImageResource(0);
            }

        }

        return listItem;
    }

    /**
     * Returns false and sets nothing when no text was chosen, which happens for any event type
     * other than started or ended, or for an end reason without a case. Otherwise it sets the text
     * and, where the source is known, the app icon, and returns true.
     */
    public boolean loadEvent(long myUserId, GameEvent gameEvent, Context context) {
        String text = "";
        boolean hasEvent = true;

        // Started: a different string is used when the given id equals the event's user id, and
        // there is no emoticon either way.
        if (gameEvent.getType() == MessageDTO.EventType.GAME_STARTED) {
            if (myUserId == gameEvent.getUserId()) {
                text = context.getString(R.string.chat_start_game, gameEvent.getOpponentName());
            } else {
                text = context.getString(R.string.chat_challenge, gameEvent.getOpponentName());
            }
            emoticon.setImageResource(0);
        } else if (gameEvent.getType() == MessageDTO.EventType.GAME_ENDED) {
            // Example, NORMAL: if getUserToMention is 7 and myUserId is 7, the win text and happy
            // face show; if it is null or any other id, the lose text and sad face show.
            switch (gameEvent.getReason()) {
                case NORMAL: {
                    if (gameEvent.getUserToMention() != null && gameEvent.getUserToMention() == myUserId) {
                        text = context.getString(R.string.chat_win_01, gameEvent.getOpponentName());
                        emoticon.setImageResource(R.drawable.emo_im_happy);
                    } else {
                        text = context.getString(R.string.chat_lose_01, gameEvent.getOpponentName());
                        emoticon.setImageResource(R.drawable.emo_im_sad);
                    }
                    break;
                }
                // Rejected: the wording depends on whether myUserId equals the event's user id,
                // and there is no emoticon.
                case REJECTED: {
                    if (myUserId == gameEvent.getUserId()) {
                        text = context.getString(R.string.chat_you_reject, gameEvent.getOpponentName());
                    } else {
                        text = context.getString(R.string.chat_user_reject, gameEvent.getOpponentName());
                    }
                    emoticon.setImageResource(0);
                    break;
                }
                case EXPIRED: {
                    // Expired: with no user to mention, only a plain expired notice shows.
                    // Otherwise the expire text is joined with a lose text and sad face when
                    // myUserId is the event's user, or with a win text and happy face when it is
                    // not.
                    if (gameEvent.getUserToMention() == null) {
                        text = context.getString(R.string.notification_game_expired, gameEvent.getOpponentName());
                        emoticon.setImageResource(0);
                    } else if (myUserId == gameEvent.getUserId()) {
                        text = context.getString(R.string.chat_expire);
                        text += " " + context.getString(R.string.chat_lose_02, gameEvent.getOpponentName());
                        emoticon.setImageResource(R.drawable.emo_im_sad);
                    } else {
                        text = context.getString(R.string.chat_expire);
                        text += " " + context.getString(R.string.chat_win_02);
                        emoticon.setImageResource(R.drawable.emo_im_happy);
                    }
                    break;
                }
                case RESIGNED:
                    // Resigned: this splits the same way as expired, but with no user to mention
                    // the resign text shows with no emoticon; with one, a lose or win text is
                    // appended.
                    if (gameEvent.getUserToMention() == null) {
                        if (myUserId == gameEvent.getUserId()) {
                            text = context.getString(R.string.chat_you_resign);
                        } else {
                            text = context.getString(R.string.chat_user_resign, gameEvent.getOpponentName());
                        }
                        emoticon.setImageResource(0);
                    } else {
                        if (myUserId == gameEvent.getUserId()) {
                            text = context.getString(R.string.chat_you_resign);
                            text += " " + context.getString(R.string.chat_lose_02, gameEvent.getOpponentName());
                            emoticon.setImageResource(R.drawable.emo_im_sad);
                        } else {
                            text = context.getString(R.string.chat_user_resign, gameEvent.getOpponentName());
                            text += " " + context.getString(R.string.chat_win_02);
                            emoticon.setImageResource(R.drawable.emo_im_happy);
                        }
                    }
                    break;
            }
        }

        // An empty text leaves the row's text and app icon untouched, so a recycled row keeps what
        // it showed before.
        if (text == null || TextUtils.isEmpty(text)) {
            hasEvent = false;
        } else {
            textView.setText(text);

            if (gameEvent.getSourceApplication() != null) {
                // Two enum values share one icon; an unmatched or null source leaves appIcon as it
                // was.
                switch (gameEvent.getSourceApplication()) {
                    case AWORDED:
                    case ANGRY_WORDS: {
                        appIcon.setImageResource(R.drawable.app_icon_apalabrados);
                        break;
                    }
                    case TRIVIA_CRACK: {
                        appIcon.setImageResource(R.drawable.app_icon_preguntados);
                        break;
                    }
                    case BINGO_CRACK: {
                        appIcon.setImageResource(R.drawable.app_icon_bingocrack);
                        break;
                    }
                    case ANGRY_MIX: {
                        appIcon.setImageResource(R.drawable.app_icon_mezcladitos);
                        break;
                    }
                }
            }
        }

        return hasEvent;
    }

}
