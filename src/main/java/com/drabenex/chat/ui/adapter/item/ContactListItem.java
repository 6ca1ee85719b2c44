/*
 * Builds one contact row by inflating its own layout into itself. init looks up the avatar, name
 * and last-time views and caches the online and offline colours and the online and last-activity
 * strings from resources.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.view.AvatarView;

public class ContactListItem extends RelativeLayout {

	private AvatarView mAvatarView;
	private TextView mContactName;
	private TextView mLastTime;
	private int mOnlineColor;
	private int mOfflineColor;
	private String mOnline;
	private String mLastActivity;
	
	public ContactListItem(Context context) {
		super(context);
		init(context);
	}

	public ContactListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Attaches the inflated layout to this view, so the findViewById calls that follow search
		// the newly inflated children.
		layoutInflater.inflate(R.layout.list_item_contact, this, true);
		mAvatarView = (AvatarView) findViewById(R.id.user_avatar);
		mContactName = (TextView) findViewById(R.id.nombreContacto);
		mLastTime = (TextView) findViewById(R.id.last_time);
		
		mOnlineColor = context.getResources().getColor(R.color.green);
		mOfflineColor = context.getResources().getColor(R.color.grayDark);
		
		mOnline = context.getString(R.string.online);
		mLastActivity = context.getString(R.string.last_updated);
	}

}
