/*
 * Side-menu tab of the game dashboard. It fills the list with shop, Facebook, Twitter, settings
 * and help entries, adding a pro entry only outside the pro version. Clicks on shop, settings,
 * help or the avatar become calls on the host's Callbacks. Selecting the tab also reports a
 * navigation event to the analytics manager.
 */
package com.drabenex.apalabrados.ui;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.dashboard.tabs.OnTabChangedListener;
import com.drabenex.gamescommon.dashboard.tabs.menu.BaseMenuFragment;
import com.drabenex.gamescommon.dashboard.tabs.menu.MenuListItem;
import com.drabenex.tools.utils.AppUtils;

import java.util.List;

public class MenuFragment extends BaseMenuFragment<MenuFragment.Callbacks>
		implements OnTabChangedListener {

	/**
	 * Injected by MenuFragment_ during onCreate; it stays null on an instance created any other
	 * way.
	 */
	protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;
	
	@Override
	public Callbacks getDummyCallbacks() {
		// Every method is empty, so calls made through these callbacks have no effect.
		return new Callbacks() {

			@Override
			public void onShopClicked() {}

			@Override
			public void onSettingsClicked() {}

			@Override
			public void onHelpClicked() {}

			@Override
			public void onProfileClicked() {}
		};
	}

	public static MenuFragment getNewFragment() {
		// Returns the subclass that injects managers; a plain MenuFragment would leave the
		// analytics manager null and break onSelected.
		return new MenuFragment_();
	}

	@Override
	public void getMenuItems(List<MenuListItem> options) {
	    // Needs an attached activity whose Application implements IApplicationVersion, or the cast
	    // throws ClassCastException.
	    AppUtils.IApplicationVersion application = (AppUtils.IApplicationVersion) getActivity().getApplication();
	    
		options.add(getShopItem(false, 0));
		options.add(getFacebookItem(false, 0));
	    options.add(getTwitterItem(false, 0));
		options.add(getSettingsItem(false,0));
		options.add(getHelpItem(false,0));
		if (!application.isProVersion()) {
		    options.add(getProItem(false,0));
		}
	}

	
	  @Override
	    public void onSelected() {
	        super.onSelected();
	        mApalabradosAnalyticsManager.onNavigationViewHamburguerTab();
	    }
	 
	@Override
	public void onMenuItemClick(MenuListItem item) {
		// Ids: -1 shop, -4 settings, -5 help, -6 profile
		switch (item.getId()) {
		// Any id with no case here, such as those of the social or pro entries, does nothing in
		// this method.
		case -1:
			mCallbacks.onShopClicked();
			break;
		case -4:
			mCallbacks.onSettingsClicked();
			break;
		case -5:
			mCallbacks.onHelpClicked();
			break;
		case -6:
			mCallbacks.onProfileClicked();
			break;
		}
	}

	@Override
	public void onAvatarClick() {
		// The avatar leads to the same profile callback as menu id -6.
		mCallbacks.onProfileClicked();
	}

	public interface Callbacks {
		void onShopClicked();

		void onSettingsClicked();

		void onHelpClicked();

		void onProfileClicked();
	}

	@Override
	public void getDefaultCoverImages(List<Integer> covers) {
		covers.add(R.drawable.profile_img);
	}
}
