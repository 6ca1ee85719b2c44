/*
 * Keeps, in one shared instance, the friends panel item whose options are open and the view that
 * shows them. Registering a new item first hides visible options on the previously registered
 * view, so opening a row closes the last one.
 */
package com.drabenex.gamescommon.menu.friends;

import android.view.View;

import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItem;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelOptionsView;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EBean.Scope;

@EBean(scope=Scope.Singleton)
public class FriendsPanelOptionsManager {
	
	View view;
	FriendsPanelItem item;
	
	public FriendsPanelItem getItem() {
		return item;
	}
	
	public void clear(){
		this.view = null;
		this.item = null;
	}
	
	public void registerItem(FriendsPanelItem item, View view) {
		if (this.view!=null && this.view instanceof FriendsPanelOptionsView){
			if (((FriendsPanelOptionsView)this.view).areOptionsVisible())
				((FriendsPanelOptionsView)this.view).hideOptions();				
		}
		this.item = item;
		this.view = view;				
	}

	/**
	 * Replaces only the view; the item stays the same and no options are hidden.
	 */
	public void setView(View view) {
		this.view = view;
	}
	
}
