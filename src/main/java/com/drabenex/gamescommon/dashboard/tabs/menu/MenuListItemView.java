/*
 * One menu row: it inflates its layout into itself, and loadItem then copies a MenuListItem into
 * the text, icon, count badge and new marker. When the item has a notification key, the count
 * badge is registered with the badge manager under that key, and onDestroy unregisters it. The
 * manager is not assigned in this class and must be injected before loadItem runs.
 */
package com.drabenex.gamescommon.dashboard.tabs.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.dashboard.tabs.BadgeView;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;

public class MenuListItemView extends RelativeLayout {

    protected NotificationBadgeManager mBadgeNotificationManager;

    protected CredentialsManager mCredentialsManager;

    protected TextView text;

    protected BadgeView counter;

    protected ImageView icon;

    protected TextView newItem;

    private String notificationKey = null;

    public MenuListItemView(Context context) {
        super(context);
        initViews();
    }

    public MenuListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this view as the root attaches the layout's children directly to it before the
        // lookups below.
        inflate(getContext(), R.layout.menu_fragment_item, this);
        icon = findViewById(R.id.icon_item);
        text = findViewById(R.id.text_item);
        counter = findViewById(R.id.counter_item);
        newItem = findViewById(R.id.new_item);
    }

    public void loadItem(MenuListItem item) {
        text.setText(item.getText());
        // A count of 0 or less hides the badge; a count of 3 shows the text "3".
        if (item.getItemCount() <= 0)
            counter.setVisibility(View.GONE);
        else {
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(item.getItemCount()));
        }
        // TextUtils.isEmpty treats null and an empty key alike, so neither registers an observer.
        if (!TextUtils.isEmpty(item.getNotificationKey())) {
            // Kept so that onDestroy can unregister the same key.
            notificationKey = item.getNotificationKey();
            counter.setNotificationKey(item.getNotificationKey());
            mBadgeNotificationManager.addObserver(
                    item.getNotificationKey(),
                    counter);
        }
        if (item.isNew())
            newItem.setVisibility(View.VISIBLE);
        else
            newItem.setVisibility(View.GONE);
        icon.setImageResource(item.getImageResource());
    }

    /**
     * Called by the fragment's onDestroyView for each row child it still holds.
     */
    public void onDestroy() {
        if (!TextUtils.isEmpty(notificationKey)) {
            mBadgeNotificationManager.deleteObserver(notificationKey, counter);
        }
    }

}
