package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.User;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.chatxmpp.R;

/**
 * Esta clase es el custom view utilizado para mostrar el nombre
 * de un usuario oponente en los item de game card list
 * 
 * Toda la logica será definir que fuente y que color se usara para el 
 * nombre, asi como el tratar de ajustar el nombre al onsizechanged
 */
public class UserNameTextView extends TextView {

    private boolean measured;
    private String username;
	
	/**
	 * The first time the view gets a non-zero width narrower than the full name, the shortened
	 * form replaces it. Later size changes never restore or re-shorten it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!measured && w > 0 && username != null && getPaint().measureText(username) > w) {
			setText(User.shortenSurname(username));
			measured = true;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public UserNameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(Media.getSubtitleBoldTypeface());
		this.setTextColor(getResources().getColor(R.color.darker_gray));
	}
	
	/**
	 * Only the first call sets the name. The Facebook name is preferred, and a null or empty one
	 * falls back to the visible username.
	 */
	public void setUsername(Game game){
        if (username == null) {
    	    String oppName = game.getOpponent().getFacebookName();
            if (oppName == null || oppName.equals(""))
            	oppName = game.getOpponent().getVisibleUsername();

            username = oppName;
            this.setText(username);
        }
	}

}
