/*
 * Shows one row per NavigationPanelItemType in a vertical list inside a scroll view. setup
 * rebuilds the rows and keeps them in an insertion-ordered map from item to row view. It stores
 * the listener and the item-info source that refresh and clicks depend on, then calls refresh.
 * refresh reads each row's counter and sticker flag from the item-info source. onItemClick tags an
 * analytics event and calls the listener method that matches the row's type. mAnalyticsLogger must
 * be non-null by the time a row is clicked, because onItemClick uses it without a check.
 */
package com.drabenex.gamescommon.menu.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analyticsevent.DashboardActionEvent;
import com.drabenex.gamescommon.menu.SlidingMenusHelper.NavigationPanelListener;
import com.drabenex.gamescommon.user.UserUtils;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The left sliding panel: one row per NavigationPanelItemType. A click tags the option and is handed
 * to the NavigationPanelListener; counters and "new" stickers come from the INavigationPanelItem.
 */
public class NavigationPanel extends ScrollView {

    protected AnalyticsLogger mAnalyticsLogger;

    private final LinearLayout mItemsLayout;
    /**
     * A LinkedHashMap keeps the enum order, so refresh walks the rows in the order they appear on
     * screen.
     */
    private final Map<NavigationPanelItem, NavigationPanelItemView> mItems = new LinkedHashMap<NavigationPanelItem, NavigationPanelItemView>();
    private NavigationPanelListener mListener;
    private NavigationPanelItem.INavigationPanelItem mItemInfo;

    public NavigationPanel(Context context) {
        this(context, null);
    }

    public NavigationPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(R.color.grayBlue_darkest);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds a single child, so the rows are stacked in this inner LinearLayout.
        addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the default rows; the profile row shows the Facebook picture when a Facebook id is given.
     */
    public void setup(String facebookId, NavigationPanelListener listener, NavigationPanelItem.INavigationPanelItem itemInfo) {
        mListener = listener;
        mItemInfo = itemInfo;
        // Clearing both the map and the layout lets setup run again without duplicating rows.
        mItems.clear();
        mItemsLayout.removeAllViews();
        for (final NavigationPanelItemType type : NavigationPanelItemType.values()) {
            // The second configuration value is the enum name in lower case; for example,
            // FIND_OPPONENTS becomes "find_opponents".
            final NavigationPanelItem item = new NavigationPanelItem(new NavigationPanelItemConfiguration(type, type.name().toLowerCase()));
            NavigationPanelItemView_ view = new NavigationPanelItemView_(getContext());
            // The row is created in code rather than inflated, so onFinishInflate is called by
            // hand to run its view setup before its fields are touched.
            view.onFinishInflate();
            view.setText(getContext().getString(type.getTitleRes()));
            view.setImage(type.getIconRes());
            if (type == NavigationPanelItemType.PROFILE && !TextUtils.isEmpty(facebookId)) {
                // Child 1 of the icon switcher shows the avatar. Only the profile row with a
                // non-empty Facebook id switches to it, and the picture is requested at size 48.
                view.iconSwitcher.setDisplayedChild(1);
                Picasso.with(getContext()).load(UserUtils.getFacebookImageUrl(facebookId, 48)).into(view.avatar);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
            mItems.put(item, view);
            mItemsLayout.addView(view);
        }
        refresh();
    }

    /**
     * Shows each row's counter and sticker as the screen gives them now.
     */
    public void refresh() {
        for (Map.Entry<NavigationPanelItem, NavigationPanelItemView> entry : mItems.entrySet()) {
            NavigationPanelItemView view = entry.getValue();
            // With no item-info source every counter reads 0, so all badges and stickers are
            // hidden.
            int counter = mItemInfo == null ? 0 : mItemInfo.getItemCounter(entry.getKey());
            view.counter.setText(String.valueOf(counter));
            // A counter of 0 or less hides the badge instead of showing "0".
            view.counter.setVisibility(counter > 0 ? VISIBLE : GONE);
            view.newText.setVisibility(mItemInfo != null && mItemInfo.showNewSticker(entry.getKey()) ? VISIBLE : GONE);
        }
    }

    private void onItemClick(NavigationPanelItem item) {
        DashboardActionEvent event = new DashboardActionEvent(DashboardActionEvent.MENU_OPTIONS_CLICK);
        event.setOption(item.getConfiguration().getAnalyticsOption());
        // The event is tagged before the listener check, so a click is logged even when no
        // listener is set.
        mAnalyticsLogger.tagEvent(event);
        if (mListener == null) {
            return;
        }
        // Each enum value has its own case; a type added to the enum does nothing on click until
        // it gets a case here.
        switch (item.getConfiguration().getType()) {
            case PROFILE:
                mListener.onNavigationPanelProfileClick();
                break;
            case FIND_OPPONENTS:
                mListener.onNavigationPanelFindOpponentsClick();
                break;
            case SHOP:
                mListener.onNavigationPanelShopClick();
                break;
            case SETTINGS:
                mListener.onNavigationPanelSettingsClick();
                break;
            case HELP:
                mListener.onNavigationPanelHelpClick();
                break;
        }
    }
}
