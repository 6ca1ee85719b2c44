/*
 * Notification row built on a RelativeLayout. Both constructors, plain and attribute-based, run
 * init. init inflates the notification layout into this view and caches the main text, time and
 * avatar views, plus the green name colour read from resources.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.view.AvatarView;

public class NotificationListItem extends RelativeLayout {


    private TextView mMainText;
    private TextView mTime;
    private AvatarView mAvatarView;
    /**
     * Holds a resolved colour value, not a resource id.
     */
    private int mNameColor;

    public NotificationListItem(Context context){
        super(context);
        init(context);
    }

    public NotificationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.list_item_notification, this, true);
        mMainText = (TextView) findViewById(R.id.notification_info);
        mTime = (TextView) findViewById(R.id.notification_time);
        mAvatarView = (AvatarView)findViewById(R.id.user_avatar);
        mNameColor = context.getResources().getColor(R.color.green) ;

    }


}
