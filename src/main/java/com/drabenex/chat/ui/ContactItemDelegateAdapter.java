/*
 * Renders one contact row: it reuses or inflates the contact layout, shows the contact's display
 * name with a default avatar built from that name, and sets a status line.
 */
package com.drabenex.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.R;
import com.drabenex.chat.data.db.Contact;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;

public class ContactItemDelegateAdapter implements DelegateAdapter {

    private UserIconPopulator mUserIconPopulator;
    private Context context;

    public ContactItemDelegateAdapter(UserIconPopulator userIconPopulator, Context context) {
        this.context = context;
        mUserIconPopulator = userIconPopulator;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Listable item) {

        ViewGroup listItem = null;

        // A recycled row is reused as it is, so every field below must be set on each call.
        if (convertView == null) {
            listItem = (ViewGroup) inflater.inflate(R.layout.list_item_contact, parent, false);
        } else {
            listItem = (ViewGroup) convertView;
        }

        // The item must be a Contact, or the cast throws.
        String nombreContacto = ((Contact) item).getmUserDbo().getDisplayName();
        ViewSwitcher userAvatarSwitcher = (ViewSwitcher) listItem.findViewById(R.id.user_avatar);
        mUserIconPopulator.showDefaultImage(userAvatarSwitcher, nombreContacto);
        ((TextView) listItem.findViewById(R.id.nombreContacto)).setText(nombreContacto);

        // Rows at positions 1, 4 and 9 get one fixed text in green, and every other row gets
        // another fixed text in dark gray. Both branches set both text and color, so recycled rows
        // carry nothing over.
        if (position == 1 || position == 4 || position == 9) {
            ((TextView) listItem.findViewById(R.id.last_time)).setText("En linea");
            ((TextView) listItem.findViewById(R.id.last_time)).setTextColor(context.getResources().getColor(R.color.green));
        } else {
            ((TextView) listItem.findViewById(R.id.last_time)).setText("Ult. vez ayer 10.30 AM");
            ((TextView) listItem.findViewById(R.id.last_time)).setTextColor(context.getResources().getColor(R.color.grayDark));
        }

        return listItem;
    }

}
