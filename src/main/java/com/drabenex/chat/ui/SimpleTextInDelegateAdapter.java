/*
 * Builds the row for an incoming chat message. getView reuses or inflates list_item_simple_text_in
 * and fills it in only when the item is a ChatMessage; any other item gets the bare row. It sets
 * the sender avatar, the bubble background, the top padding, the text with emoticons and an HH:mm
 * time. The message's place in its group decides three things: whether the avatar shows, which
 * bubble drawable is used, and whether the row gets extra top space. setBackgroundViewCompat picks
 * the background setter by API level and is the only helper getView calls.
 */
package com.drabenex.chat.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.R;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.gamescommon.chat.ui.Emoticons;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;
import com.drabenex.utils.Utils;

import java.text.SimpleDateFormat;

public class SimpleTextInDelegateAdapter implements DelegateAdapter {

	private UserIconPopulator mUserIconPopulator;
	private Context context;
	
	public SimpleTextInDelegateAdapter(UserIconPopulator userIconPopulator, Context context) {
		mUserIconPopulator = userIconPopulator;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Listable listable) {
    	ViewGroup view;
		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(R.layout.list_item_simple_text_in, parent, false);
		} else {
			view = (ViewGroup) convertView;
		}
		
		if (listable instanceof ChatMessage) {
			ChatMessage item = (ChatMessage) listable;

            // Both lookups return the same view. The plain View reference is used for visibility,
            // and the ViewSwitcher cast is what the icon populator receives.
            View userAvatar = view.findViewById(R.id.user_avatar);
            ViewSwitcher avatar = (ViewSwitcher) view.findViewById(R.id.user_avatar);

            String fbId = item.getSender().getFacebookId();
            // A null display name becomes an empty string, so both populator calls always receive
            // a non-null name.
            String displayName = item.getSender().getDisplayName() == null ? "" : item.getSender().getDisplayName();

            // An id is used only if it is longer than two characters. A null, empty or
            // two-character id falls back to the default image, which is built from the display
            // name.
            if(fbId != null && fbId.length() > 2){
                mUserIconPopulator.displayIconImage(avatar, item.getSender().getFacebookId(), displayName);
            }
            else  {
                mUserIconPopulator.showDefaultImage(avatar, displayName);
            }

            TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);

            // Rows are recycled, so both branches set the visibility and the background
            // explicitly. Otherwise a reused view would keep the look of the message it showed
            // before.
            if(item.getItemArrangement() == ChatMessage.ItemArrangement.LAST_IN_GROUP || item.getItemArrangement() == ChatMessage.ItemArrangement.SINGLE) {
                userAvatar.setVisibility(View.VISIBLE);
                setBackgroundViewCompat(tvMessage, R.drawable.msg_in);
            }
            else {
                userAvatar.setVisibility(View.GONE);
                setBackgroundViewCompat(tvMessage, R.drawable.msg_in_2);
            }

            // Only the first message of a group gets 10dp of top padding. Side padding is 5dp in
            // both branches, and bottom padding is always 0.
            if(item.getItemArrangement() == ChatMessage.ItemArrangement.FIRST_IN_GROUP){
                view.setPadding((int)Utils.dipsToPixels(context, 5),(int)Utils.dipsToPixels(context, 10),
                                (int)Utils.dipsToPixels(context, 5),0);
            }
            else{
                view.setPadding((int)Utils.dipsToPixels(context, 5),0,
                        (int)Utils.dipsToPixels(context, 5),0);
            }

            TextView text = (TextView) view.findViewById(R.id.tv_message);
            text.setText(Emoticons.getSmiledText(view.getContext(), item.getTextMessage()));

   		    // A new formatter is made on every bind and uses the device's default locale and time
   		    // zone, so 2:05 pm shows as 14:05.
   		    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
   		    String lastUpdateText = sdf.format(item.getDate());
   		    TextView dateText = (TextView)view.findViewById(R.id.hour_message);
   		    dateText.setText(lastUpdateText+"");
		}
		
		return view;
	}

    @TargetApi(16)
    private void setBackgroundViewCompat(View view, int res) {

        // View.setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable. The @TargetApi annotation lets the newer call pass the lint API
        // check.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(context.getResources().getDrawable(res));
        } else {
            view.setBackground(context.getResources().getDrawable(res));
        }
    }
}
