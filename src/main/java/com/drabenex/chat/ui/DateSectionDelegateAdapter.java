/*
 * Renders a date header row for a ChatMessage, showing its date as the day and full month name in
 * uppercase.
 */
package com.drabenex.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.chat.data.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateSectionDelegateAdapter implements DelegateAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Listable listable) {

        ViewGroup listItem = null;

        if (convertView == null) {
            listItem = (ViewGroup) inflater.inflate(R.layout.list_item_date_section, parent, false);
        } else {
            listItem = (ViewGroup) convertView;
        }

        // Any other Listable gets the row back with no binding.
        if (listable instanceof ChatMessage) {

            ChatMessage item = (ChatMessage) listable;
            // Example: a date of 5 March in an English locale gives "5 MARCH " with the trailing
            // space from the pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM ", Locale.getDefault());

            String lastUpdateText;

            // With a null date the text is left as it was, which on a recycled row is the previous
            // header's date.
            if (item.getDate() != null) {
                lastUpdateText = sdf.format(item.getDate());
                lastUpdateText = lastUpdateText.toUpperCase(Locale.getDefault());
                TextView date = (TextView) listItem.findViewById(R.id.tv_date_section);
                date.setText(lastUpdateText);
            }
            // Disabling the row and removing its click listener keeps the header from reacting to
            // taps.
            listItem.setEnabled(false);
            listItem.setOnClickListener(null);
        }
        return listItem;
    }
}
