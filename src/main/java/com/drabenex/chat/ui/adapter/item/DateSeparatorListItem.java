/*
 * Shows a date header row in the chat list. init inflates the section layout and caches its text
 * view before the base setup runs. showItem lets the base class handle the message first, then
 * writes the message date in the device's long date format, upper-cased for the default locale.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chatxmpp.R;

import java.util.Date;
import java.util.Locale;

public class DateSeparatorListItem extends BaseMessageListItem {

    private TextView text;

    public DateSeparatorListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.list_item_date_section, this, true
        );

        text = (TextView) findViewById(R.id.tv_date_section);

        super.init(context);
    }

    @Override
    public void showItem(ChatMessage item) {
        super.showItem(item);

        Date date = item.getDate();
        // A message with no date leaves whatever text the view already shows.
        if (date == null) return;
        text.setText(formatDate(date));
    }

    private String formatDate(Date date) {
        java.text.DateFormat format = DateFormat.getLongDateFormat(getContext());
        return format.format(date).toUpperCase(Locale.getDefault());
    }

}
