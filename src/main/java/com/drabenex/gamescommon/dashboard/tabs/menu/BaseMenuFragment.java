/*
 * Shows a dashboard menu as a ListView with a user banner as its header, while subclasses supply
 * the items, cover images and click handling. A subclass must call init() after onViewCreated has
 * found the list; init builds the banner, fills the adapter through refreshMenuItems and wires
 * item and avatar clicks. Each item click goes first to the subclass's onMenuItemClick and then to
 * onDefaultMenuItemClick, which opens the Facebook dialog, the Twitter dialog or the store page
 * for FACEBOOK, TWITTER and PRO items. Notification keys seen while rows are drawn are remembered
 * so that onResume can ask the badge manager to refresh those badges.
 */
package com.drabenex.gamescommon.dashboard.tabs.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager;
import com.drabenex.gamescommon.dashboard.tabs.OnTabChangedListener;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.social.FacebookActionsDialog;
import com.drabenex.gamescommon.social.TwitterActionsDialog;
import com.drabenex.gamescommon.view.UserBannerView;
import com.drabenex.gamescommon.view.UserBannerView_;
import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseMenuFragment<Callbacks> extends NavigationFragment<Callbacks> implements OnTabChangedListener,
        UserBannerView.UserBannerViewListener {

    /**
     * Looked up in onViewCreated, so init and refreshMenuItems only work after that callback has
     * run.
     */
    protected ListView menuList;
    /**
     * Set by init; onDestroyView and onSelected use it without a null check, so they rely on init
     * having been called.
     */
    protected UserMenuBanneable banner;

    /**
     * The Activity passed to onAttach; facebookAction and twitterAction cast it to
     * FragmentActivity, so the host must be one.
     */
    protected Context context;
    protected CredentialsManager mCredentialsManager;
    /**
     * Must be set before any row with a notification key is drawn, because getView and onResume
     * call it directly.
     */
    protected NotificationBadgeManager mBadgeNotificationManager;
    protected FacebookManager mFacebookManager;

    /**
     * Stays null until the first row with a notification key is drawn; the set keeps each key once
     * however often rows are redrawn.
     */
    private Set<String> notificationKeys;
    /**
     * Created once by the first refreshMenuItems and reused afterwards, so its list stays the same
     * object as mItems.
     */
    private BaseMenuFragment<Callbacks>.MenuListAdapter mAdapter;
    private List<MenuListItem> mItems;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current badge values again for every key collected by getView.
        if (notificationKeys != null) {
            for (String s : notificationKeys) {
                mBadgeNotificationManager.updateObservers(s);
            }
        }
        if (banner != null)
            banner.displayUserInfo(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only rows the ListView currently holds as children are visited, and the visible header
        // is among them.
        int itemsCount = menuList.getChildCount();
        for (int i = 0; i < itemsCount; i++)
            try {
                MenuListItemView item = (MenuListItemView) menuList.getChildAt(i);
                item.setOnClickListener(null);
                // Unregisters the row's badge observer from the notification manager.
                item.onDestroy();
            } catch (ClassCastException e) {
                // Header view is not a MenuListItemView
            }
        banner.setAvatarOnClickListener(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuList = (ListView) view.findViewById(R.id.menu_list);
    }

    /**
     * The header is added before refreshMenuItems sets the adapter, the order that older ListView
     * versions require for headers.
     */
    protected void init() {
        banner = getUserBannerView();
        menuList.addHeaderView(banner.getView());
        refreshMenuItems();
        menuList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row; getItemAtPosition maps it through the
                // ListView's header wrapper to the adapter's item.
                MenuListItem menuItem = (MenuListItem) parent.getItemAtPosition(position);
                onMenuItemClick(menuItem);
                // Runs after the subclass hook, so a subclass sees FACEBOOK, TWITTER and PRO
                // clicks before the default action opens anything.
                onDefaultMenuItemClick(menuItem);
            }
        });
        List<Integer> coverImages = new ArrayList<>();
        // The subclass appends drawable resource IDs to this empty list.
        getDefaultCoverImages(coverImages);
        banner.setDefaultCoverImages(coverImages);
        banner.setAvatarOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarClick();
            }
        });
        // A tap anywhere on the banner, not only on the avatar, leads to onAvatarClick.
        banner.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAvatarClick();
            }
        });
        banner.displayUserInfo(getActivity());
        // Registers this fragment so the banner's view-profile event reaches onViewProfile.
        banner.setListener(this);
    }

    /**
     * Factory that subclasses can override; the default builds a UserBannerView_ from the attached
     * context.
     */
    protected UserMenuBanneable getUserBannerView() {
        return UserBannerView_.build(context);
    }

    /**
     * On the first call the adapter is created around the empty mItems; later calls clear that
     * same list and let getMenuItems refill it. For example, after a subclass drops one item, the
     * next call leaves the adapter with one row fewer and redraws it. The adapter is set on the
     * list again on each call.
     */
    public void refreshMenuItems() {
        if (mAdapter == null) {
            mItems = new ArrayList<>();
            mAdapter = new MenuListAdapter(mItems);
        }

        List<MenuListItem> items = mAdapter.getItems();

        if (items != null) {
            items.clear();
            getMenuItems(items);
            mAdapter.notifyDataSetChanged();
        }
        menuList.setAdapter(mAdapter);
    }

    /**
     * Reads straight from the list it was given, so changes made in refreshMenuItems show up after
     * notifyDataSetChanged.
     */
    private class MenuListAdapter extends BaseAdapter {

        private final List<MenuListItem> menuItems;

        public MenuListAdapter(List<MenuListItem> menuItems) {
            this.menuItems = menuItems;
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item's own ID serves as the row ID, for example -2 for the Facebook item.
            return menuItems.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuListItem menuListItem = (MenuListItem) getItem(position);
            // Recycled rows are cast to MenuListItemView, so every row this adapter returns must
            // be of that type.
            MenuListItemView view = convertView == null ? MenuListItemView_.build(context)
                    : (MenuListItemView) convertView;
            view.loadItem((MenuListItem) getItem(position));
            // Records the key for onResume and pushes its current value now, which happens each
            // time a keyed row is drawn.
            if (menuListItem.getNotificationKey() != null) {
                if (notificationKeys == null) {
                    notificationKeys = new HashSet<>();
                }
                notificationKeys.add(menuListItem.getNotificationKey());
                mBadgeNotificationManager.updateObservers(menuListItem.getNotificationKey());
            }
            return view;
        }

        public List<MenuListItem> getItems() {
            return menuItems;
        }
    }

    /**
     * NORMAL and PROFILE items fall to the default branch and get no action here.
     */
    public void onDefaultMenuItemClick(MenuListItem item) {
        switch (item.getType()) {
        case FACEBOOK:
            facebookAction();
            break;
        case TWITTER:
            twitterAction();
            break;
        case PRO:
            proAction();
            break;
        default:
            break;
        }
    }

    protected void facebookAction() {
        FragmentActivity activity = (FragmentActivity) context;
        // Looks for an existing dialog under the same tag, so repeated taps reuse it instead of
        // stacking new ones.
        FacebookActionsDialog linkDialog = (FacebookActionsDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("facebook_dialog");
        if (linkDialog == null) {
            linkDialog = FacebookActionsDialog.newFragment("dashboard");
            // The callback is only attached to a newly created dialog; on success it refreshes the
            // banner's user info.
            linkDialog.setActionsCallbacks(new FacebookActionsDialog.ActionsCallbacks() {
                @Override
                public void onLinkSuccess() {
                    banner.displayUserInfo(BaseMenuFragment.this.getActivity());
                }
            });
        }
        // Skips showing when the dialog is already in the fragment manager.
        if (!linkDialog.isAdded())
            linkDialog.show(activity.getSupportFragmentManager(), "facebook_dialog");
    }

    protected void twitterAction() {
        FragmentActivity activity = (FragmentActivity) context;
        TwitterActionsDialog twitterDialogFragment = (TwitterActionsDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("twitter_dialog");
        if (twitterDialogFragment == null) {
            twitterDialogFragment = TwitterActionsDialog.newFragment();
        }
        if (!twitterDialogFragment.isAdded())
            twitterDialogFragment.show(activity.getSupportFragmentManager(), "twitter_dialog");
    }

    protected void proAction() {
        Activity activity = getActivity();
        // Returns without action once the fragment has been detached.
        if (activity == null) {
            return;
        }
        // The application object must implement IApplicationMarket, or this cast throws.
        IApplicationMarket app = (IApplicationMarket) activity.getApplication();
        String marketUrl = app.getPROMarketURL();
        Uri uri = Uri.parse(marketUrl);
        // ACTION_VIEW with the market URL lets the system pick an app that can open that address.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Receives an empty list and appends the menu items; their order is the display order below
     * the header.
     */
    public abstract void getMenuItems(List<MenuListItem> items);

    public abstract void getDefaultCoverImages(List<Integer> coverImages);

    /**
     * Called before the default handling for every tapped item.
     */
    public abstract void onMenuItemClick(MenuListItem item);

    /**
     * Rebuilds the items and refreshes the banner each time this tab is selected.
     */
    @Override
    public void onSelected() {
        refreshMenuItems();
        banner.displayUserInfo(getActivity());
    }

    @Override
    public void onDeselected() {
    }

    public abstract void onAvatarClick();

    @Override
    public void onViewProfile() {
        onAvatarClick();
    }

    /**
     * The item factories give fixed negative IDs: shop -1, Facebook -2, Twitter -3, settings -4,
     * help -5 and PRO -7. Shop, help and settings keep the NORMAL type, so only the subclass's
     * onMenuItemClick reacts to them, and none of these factories sets a notification key.
     */
    public MenuListItem getFacebookItem(boolean showNew, int itemCount) {
        return new MenuListItem.ItemBuilder()
                .id(-2)
                .text(context.getString(R.string.facebook))
                .imageResource(R.drawable.dashboard_facebook)
                .itemCount(itemCount)
                .type(MenuListItem.ItemType.FACEBOOK)
                .newItem(showNew)
                .build();

    }

    public MenuListItem getTwitterItem(boolean showNew, int itemCount) {
        return new MenuListItem.ItemBuilder()
                .id(-3)
                .text(context.getString(R.string.twitter))
                .imageResource(R.drawable.dashboard_twitter)
                .itemCount(itemCount)
                .type(MenuListItem.ItemType.TWITTER)
                .newItem(showNew)
                .build();
    }

    public MenuListItem getShopItem(boolean showNew, int itemCount) {
        return new MenuListItem.ItemBuilder()
                .id(-1)
                .text(context.getString(R.string.shop))
                .imageResource(R.drawable.dashboard_shop)
                .itemCount(itemCount)
                .newItem(showNew)
                .build();
    }

    public MenuListItem getHelpItem(boolean showNew, int itemCount) {
        return new MenuListItem.ItemBuilder()
                .id(-5)
                .text(context.getString(R.string.help))
                .imageResource(R.drawable.dashboard_help)
                .itemCount(itemCount)
                .newItem(showNew)
                .build();

    }

    public MenuListItem getSettingsItem(boolean showNew, int itemCount) {
        return new MenuListItem.ItemBuilder()
                .id(-4)
                .text(context.getString(R.string.settings))
                .imageResource(R.drawable.dashboard_settings)
                .itemCount(itemCount)
                .newItem(showNew)
                .build();
    }

    public MenuListItem getProItem(boolean showNew, int itemCount) {
        return new MenuListItem.ItemBuilder()
                .id(-7)
                .text(context.getString(R.string.buy_premium))
                .imageResource(R.drawable.dashboard_pro_version)
                .itemCount(itemCount)
                .type(MenuListItem.ItemType.PRO)
                .newItem(showNew)
                .build();
    }
}
