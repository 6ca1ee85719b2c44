/*
 * Builds the row for an outgoing chat message. getView reuses or inflates
 * list_item_simple_text_out and fills it in only when the item is a ChatMessage. It sets the text
 * with emoticons, a delivery-status icon, the bubble background and top padding from the message's
 * group position, and an HH:mm time. Unlike the incoming row, it shows no avatar.
 * setBackgroundViewCompat chooses the background setter by API level.
 */
package com.drabenex.chat.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.gamescommon.chat.ui.Emoticons;
import com.drabenex.utils.Utils;

import java.text.SimpleDateFormat;

public class SimpleTextOutDelegateAdapter implements DelegateAdapter {

	private Context context;
	
	public SimpleTextOutDelegateAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Listable listable) {
    	ViewGroup view;
		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(R.layout.list_item_simple_text_out, parent, false);
		} else {
			view = (ViewGroup) convertView;
		}
		
		if (listable instanceof ChatMessage) {
			ChatMessage item = (ChatMessage) listable;
			
			TextView text = (TextView) view.findViewById(R.id.tv_message);
			text.setText(Emoticons.getSmiledText(view.getContext(), item.getTextMessage()));
			ImageView status = (ImageView) view.findViewById(R.id.tick_message);
            // The status icon view is optional in the layout; when it is absent, the status step
            // is skipped.
            if(status != null){
                // Read and unread sent messages share the check icon. A status outside the four
                // listed cases leaves the image unchanged.
                switch(item.getChatMessageStatus()){
                    case SENDING:
                        status.setImageResource(R.drawable.chat_icon_reloj);
                        break;
                    case SENT_UNREAD:
                    case SENT_READED:
                        status.setImageResource(R.drawable.chat_icon_check);
                        break;
                    case SENDING_ERROR:
                        status.setImageResource(R.drawable.chat_icon_i);
                        break;
                    default:
                        break;
                }
            }

            // Last and single messages get the msg_out bubble, and every other position gets
            // msg_out_2; both branches set it because rows are recycled.
            if(item.getItemArrangement() == ChatMessage.ItemArrangement.LAST_IN_GROUP || item.getItemArrangement() == ChatMessage.ItemArrangement.SINGLE ) {

                setBackgroundViewCompat(text, R.drawable.msg_out);
            }
            else{
                setBackgroundViewCompat(text, R.drawable.msg_out_2);
            }

            // Only the first message of a group gets 10dp of top padding, with 5dp on each side
            // and 0 at the bottom.
            if(item.getItemArrangement() == ChatMessage.ItemArrangement.FIRST_IN_GROUP){
                view.setPadding((int)Utils.dipsToPixels(context, 5),(int)Utils.dipsToPixels(context, 10),
                        (int)Utils.dipsToPixels(context, 5),0);
            }
            else{
                view.setPadding((int)Utils.dipsToPixels(context, 5),0,
                        (int)Utils.dipsToPixels(context, 5),0);
            }

   		    // The formatter uses the default locale and time zone, so 9:07 pm shows as 21:07.
   		    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
   		    String lastUpdateText = sdf.format(item.getDate());
   		    TextView dateText = (TextView)view.findViewById(R.id.hour_message);
   		    dateText.setText(lastUpdateText+"");
		}
		
		return view;
	}

    @TargetApi(16)
    private void setBackgroundViewCompat(View view, int res) {

        // setBackground needs API 16, so older devices use setBackgroundDrawable with the same
        // drawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(context.getResources().getDrawable(res));
        } else {
            view.setBackground(context.getResources().getDrawable(res));
        }
    }
}
