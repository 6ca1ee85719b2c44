/*
 * Dialog for an in-game extra, built on the three-vertical-buttons dialog. getBundle adds to the
 * base arguments the extra's cost, a secondary message, an icon resource, whether to show the
 * first button and whether the extra is free. onCreateView reads those arguments back to fill the
 * icon, coin count and secondary text, and to toggle the first button and the free badge. The
 * arguments must come from getBundle, because onCreateView reads every key without a fallback.
 */
package com.drabenex.apalabrados.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.widget.dialog.ThreeVerticalButtonsDialogFragment;

public class ExtrasDialogFragment extends ThreeVerticalButtonsDialogFragment 
{

	/**
	 * Argument keys shared by getBundle and onCreateView; each value must be written and read
	 * under the same key.
	 */
	private static String COINS 			= "coins";
	private static String SUB_MESSAGE 		= "sub_message"; 
	private static String ICON_RESOURCE		= "icon_resource";
	private static String SHOW_FIRST_BUTTON	= "show_first_button";
	private static String IS_FREE			= "is_free";
	
	private TextView coins;
	private TextView freeText;
	private TextView secondaryText;
	private ImageView icon;
	private ImageView freeTokenImage;
	private Button firstButton;
	
	protected static Bundle getBundle(String title, String message, String subMessage, String firstBtnText, String secondBtnText, String thirdBtnText, ExtraInfoDTO extraInfo, int extraIcon, int color, Bundle bundle ) 
	{
		Bundle result = ThreeVerticalButtonsDialogFragment.getBundle(title, message, firstBtnText, secondBtnText, thirdBtnText, color, bundle);
		result.putInt(COINS, extraInfo.getCost());
		result.putString(SUB_MESSAGE, subMessage);
		result.putInt(ICON_RESOURCE, extraIcon);
		// The first button is shown only when it has a label; a null label hides it with GONE, so
		// it takes no space.
		result.putBoolean(SHOW_FIRST_BUTTON, firstBtnText == null ? false : true);
		result.putBoolean(IS_FREE, extraInfo.isFree());	
		return result;
	}
	
    @Override
    public android.view.View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    	View view =  super.onCreateView(inflater, container, savedInstanceState);
    	
    	icon = (ImageView) view.findViewById(R.id.icon_extra);
    	coins = (TextView) view.findViewById(R.id.coins_text_view);
    	secondaryText = (TextView) view.findViewById(R.id.secondary_text_view);
    	// This id comes from another library's R class and has to match the button in the layout
    	// the base dialog inflates.
    	firstButton = (Button) view.findViewById(com.facebook.ads.R.id.button_1);
    	freeTokenImage = (ImageView) view.findViewById(R.id.tokens_free);
    	freeText = (TextView) view.findViewById(R.id.free_text_view);
    	
    	icon.setImageResource(getArguments().getInt(ICON_RESOURCE));
    	coins.setText(Integer.toString(getArguments().getInt(COINS)));
    	secondaryText.setText(getArguments().getString(SUB_MESSAGE));    
    	if(getArguments().getBoolean(SHOW_FIRST_BUTTON)){
    		firstButton.setVisibility(View.VISIBLE);
    	}else{
    		firstButton.setVisibility(View.GONE);
    	}
    	// There is no else branch, so when the extra is not free, the free text and token image
    	// keep the visibility the layout gives them.
    	if(getArguments().getBoolean(IS_FREE)){
    		freeText.setVisibility(View.VISIBLE);
    		freeTokenImage.setVisibility(View.VISIBLE);
    	}
    	return view;
    }

    @Override
	public void onDismiss(DialogInterface dialog) {
	
		super.onDismiss(dialog);
	}
    
}
