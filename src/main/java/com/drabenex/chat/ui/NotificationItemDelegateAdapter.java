/*
 * Renders a notification row: it builds an HTML line from the notification's names and type,
 * escaping each name and wrapping it in a green font tag, and shows the line through Html.fromHtml
 * next to the notification's time.
 */
package com.drabenex.chat.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.R;
import com.drabenex.chat.data.db.NotificationChat;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;

public class NotificationItemDelegateAdapter implements DelegateAdapter {

    private UserIconPopulator mUserIconPopulator;
    private Context context;

    public NotificationItemDelegateAdapter(UserIconPopulator userIconPopulator, Context context) {
        this.context = context;
        mUserIconPopulator = userIconPopulator;
    }

    // Escapes user-provided text before it is embedded in HTML markup
    private static String escapeHtml(String text) {
        // A null name returns null, which string concatenation then writes as the text null.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Listable item) {

        ViewGroup listItem = null;

        if (convertView == null) {
            listItem = (ViewGroup) inflater.inflate(R.layout.list_item_notification, parent, false);
        } else {
            listItem = (ViewGroup) convertView;
        }

        // The views are looked up on every call, since rows keep no cached holder.
        TextView notification_textview = (TextView) listItem.findViewById(R.id.notification_info);
        TextView notification_time_textview = (TextView) listItem.findViewById(R.id.notification_time);

        // The item must be a NotificationChat, or the cast throws.
        NotificationChat notification = (NotificationChat) item;
        // getColor returns an int, so the attribute holds its decimal form, which is a negative
        // number for any opaque color.
        String notificationUserName = "<font color='"+context.getResources().getColor(R.color.green)+"'>" + escapeHtml(notification.getUserName())+"</font>";

        String notificationInfo = "";

        // Only types 0 and 1 produce text. Any other type leaves notificationInfo empty.
        switch (notification.getNotificationType()){
            case 0:
                // Type 0 puts the social name first and the user name after it, both colored.
                String notificationSocialName = "<font color='"+context.getResources().getColor(R.color.green)+"'>" + escapeHtml(notification.getSocialName())+"</font>";
                notificationInfo = notificationSocialName + " acaba de unirse a playchat como " + notificationUserName + ".";
                break;
            case 1:
                notificationInfo = notificationUserName  + " ha comenzado a seguirte.";
                break;
        }

        notification_textview.setText(Html.fromHtml(notificationInfo), TextView.BufferType.SPANNABLE);
        // The time is shown as given, with no formatting.
        notification_time_textview.setText(notification.getTime());

        ViewSwitcher userAvatarSwitcher = (ViewSwitcher) listItem.findViewById(R.id.user_avatar);
        // The default avatar is chosen from the plain user name, not the HTML-wrapped name.
        mUserIconPopulator.showDefaultImage(userAvatarSwitcher, notification.getUserName());

        return listItem;
    }

}
