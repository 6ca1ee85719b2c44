/*
 * Gives each chat message a grouping position (single, first, middle or last in a run) by
 * comparing it with its neighbours through sameAs. It also puts date separator messages wherever
 * the calendar day moves forward between consecutive messages. fixArrangementsFlags reworks the
 * newest part of a list after a batch arrives, while setArrangementsFlags reworks one index after
 * a single change. Both separator paths build their separators through one helper, and the last
 * two methods format timestamps with the device's date and time settings.
 */
package com.drabenex.chat.ui;

import android.content.Context;
import android.text.format.DateFormat;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageDateSeparator;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.widget.SortedMessagesList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatUtils {

    /**
     * Recomputes flags for the interior indices n-count+1 through n-2, walking backwards, and then
     * always for the first and last entries; it returns the same list it was given. For n = 10 and
     * numberOfMessages = 4 the loop touches indices 8 and 7, and the endpoint checks then set 0
     * and 9. A numberOfMessages of zero or less leaves the loop empty, so only the endpoints
     * change.
     */
    public static ArrayList<ChatMessage> fixArrangementsFlags(ArrayList<ChatMessage> messages, final int numberOfMessages) {
        if (messages == null || messages.size() == 0) {
            return messages;
        }

        // Clamping to the list size keeps the loop's lower bound at 1 or above, so index - 1 never
        // goes below zero.
        int messagesCount = Math.min(messages.size(), numberOfMessages);

        if (messages.size() > 1) {
            for (int index = messages.size() - 2; index >= messages.size() - messagesCount + 1; index--) {
                ChatMessage previousMessage = messages.get(index - 1);
                ChatMessage message = messages.get(index);
                ChatMessage nextMessage = messages.get(index + 1);

                // A message joins a neighbour's group only when sameAs says so, and the branches
                // cover all four outcomes of the two comparisons.
                if (message.sameAs(previousMessage) && message.sameAs(nextMessage)) {
                    message.setItemArrangement(ChatMessage.ItemArrangement.MIDDLE_IN_GROUP);
                } else if (!message.sameAs(previousMessage) && message.sameAs(nextMessage)) {
                    message.setItemArrangement(ChatMessage.ItemArrangement.FIRST_IN_GROUP);
                } else if (!message.sameAs(previousMessage) && !message.sameAs(nextMessage)) {
                    message.setItemArrangement(ChatMessage.ItemArrangement.SINGLE);
                } else {
                    message.setItemArrangement(ChatMessage.ItemArrangement.LAST_IN_GROUP); //This case must not be a valid case
                }
            }

            // The first entry has no predecessor, so it can only open a group or stand alone, and
            // the last entry below can only close one.
            if (messages.get(0).sameAs(messages.get(1))) {
                messages.get(0).setItemArrangement(ChatMessage.ItemArrangement.FIRST_IN_GROUP);
            } else {
                messages.get(0).setItemArrangement(ChatMessage.ItemArrangement.SINGLE);
            }

            if (messages.get(messages.size() - 1).sameAs(messages.get(messages.size() - 2))) {
                messages.get(messages.size() - 1).setItemArrangement(ChatMessage.ItemArrangement.LAST_IN_GROUP);
            } else {
                messages.get(messages.size() - 1).setItemArrangement(ChatMessage.ItemArrangement.SINGLE);
            }

        } else {
            messages.get(0).setItemArrangement(ChatMessage.ItemArrangement.SINGLE);
        }
        return messages;
    }

    /**
     * Sets the flag for the one message at position, using the interior rules, or the endpoint
     * rules at 0 and size-1. Its neighbours keep the flags they had, so after an insert or removal
     * the adjacent indices need their own calls. A null list or an out-of-range position is
     * ignored.
     */
    public static void setArrangementsFlags(int position, ArrayList<ChatMessage> messages) {
        if (messages == null || position < 0 || position >= messages.size()) {
            return;
        }

        if (messages.size() > 1) {
            if (position == 0) {
                if (messages.get(0).sameAs(messages.get(1))) {
                    messages.get(0).setItemArrangement(ChatMessage.ItemArrangement.FIRST_IN_GROUP);
                } else {
                    messages.get(0).setItemArrangement(ChatMessage.ItemArrangement.SINGLE);
                }
            } else if (position == messages.size() - 1) { //Last position
                if (messages.get(position).sameAs(messages.get(position - 1))) {
                    //last item
                    messages.get(position).setItemArrangement(ChatMessage.ItemArrangement.LAST_IN_GROUP);
                } else {
                    //Other, single
                    messages.get(position).setItemArrangement(ChatMessage.ItemArrangement.SINGLE);
                }
            } else {
                ChatMessage previousMessage = messages.get(position - 1);
                ChatMessage message = messages.get(position);
                ChatMessage nextMessage = messages.get(position + 1);

                if (message.sameAs(previousMessage) && message.sameAs(nextMessage)) {
                    message.setItemArrangement(ChatMessage.ItemArrangement.MIDDLE_IN_GROUP);
                } else if (!message.sameAs(previousMessage) && message.sameAs(nextMessage)) {
                    message.setItemArrangement(ChatMessage.ItemArrangement.FIRST_IN_GROUP);
                } else if (!message.sameAs(previousMessage) && !message.sameAs(nextMessage)) {
                    message.setItemArrangement(ChatMessage.ItemArrangement.SINGLE);
                } else {
                    message.setItemArrangement(ChatMessage.ItemArrangement.LAST_IN_GROUP); //This case must not be a valid case
                }
            }
        } else {
            messages.get(position).setItemArrangement(ChatMessage.ItemArrangement.SINGLE);
        }


    }

    /**
     * Builds a new list holding every input message in order, with a separator before the first
     * one and before each message whose day is later than its predecessor's. For example, 23:59
     * followed by 00:01 the next day gets a separator, but 09:00 and 18:00 on the same day do not.
     * A message dated on an earlier day than the one before it gets none, because only after() is
     * tested.
     */
    public static SortedMessagesList<ChatMessage> addDateSeparators(ArrayList<ChatMessage> messages) {
        SortedMessagesList<ChatMessage> messagesWithDateSeparators = new SortedMessagesList<>();

        // Formatting to this pattern and parsing back truncates a date to local midnight, so the
        // comparisons below work on whole days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        for (ChatMessage message : messages) {
            // indexOf returns the first equal element, so each message's position is taken from
            // its first occurrence.
            int messageIndex = messages.indexOf(message);

            if (messageIndex == 0) {
                // A HAS_MORE entry, or a head that is already a separator, gets no leading
                // separator, but the message itself is still added.
                if (message.getType() != ChatMessageType.HAS_MORE
                        && !(message instanceof ChatMessageDateSeparator)) {
                    ChatMessageDateSeparator separator = createDateSeparatorBefore(message);
                    messagesWithDateSeparators.add(separator);
                }

                messagesWithDateSeparators.add(message);

            } else if (messageIndex > 0) {

                Date messageDate = null, previousMessageDate = null;

                try {
                    previousMessageDate = sdf.parse(sdf.format(messages.get(messageIndex - 1).getDate()));
                    messageDate = sdf.parse(sdf.format(messages.get(messageIndex).getDate()));
                } catch (Exception e) {
                    CLogger.e("CHAT", "addDateSeparators", e);
                }


                if (messageDate.after(previousMessageDate)) {
                    ChatMessageDateSeparator separator = createDateSeparatorBefore(message);
                    messagesWithDateSeparators.add(separator);
                }

                messagesWithDateSeparators.add(message);

            }
        }


        return messagesWithDateSeparators;
    }

    /**
     * Returns the separator needed between two adjacent messages, or null. A null message or a
     * HAS_MORE message gives null. A null previousMessage means the message opens the list, so it
     * always gets one. Otherwise the same day truncation as in addDateSeparators applies, and a
     * formatting or parsing failure is logged and yields null.
     */
    public static ChatMessageDateSeparator getDateSeparatorBetween(ChatMessage message, ChatMessage previousMessage) {
        if(message == null)
            return null;

        if (message.getType() == ChatMessageType.HAS_MORE) {
            return null;
        }

        ChatMessageDateSeparator separator = null;


        if (previousMessage == null) {
            separator = createDateSeparatorBefore(message);
        } else {
            Date messageDate, previousMessageDate;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                previousMessageDate = sdf.parse(sdf.format(previousMessage.getDate()));
                messageDate = sdf.parse(sdf.format(message.getDate()));

                if (messageDate.after(previousMessageDate)) {
                    separator = createDateSeparatorBefore(message);
                }
            } catch (Exception e) {
                CLogger.e("CHAT", "getDateSeparatorBetween", e);
            }
        }

        return separator;
    }

    /**
     * Dates the separator 100 ms before its message, so ordering by time puts it directly ahead of
     * that message; it also copies the conversation id. The message's date must not be null.
     */
    private static ChatMessageDateSeparator createDateSeparatorBefore(ChatMessage message) {

        ChatMessageDateSeparator separator = new ChatMessageDateSeparator();
        separator.setDate(new Date(message.getDate().getTime() - 100));
        separator.setConversationId(message.getConversationId());

        return separator;
    }

	/**
	 * Both formatters follow the locale and the user's date and time format settings from the
	 * given context.
	 */
	public static String dateStringFromTimestamp(Context context, long timestamp) {
		return DateFormat.getDateFormat(context).format(new Date(timestamp));
	}

	public static String timeStringFromTimestamp(Context context, long timestamp) {
		return DateFormat.getTimeFormat(context).format(new Date(timestamp));
	}


}
