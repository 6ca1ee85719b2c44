/*
 * Tab item for the sliding tab strip that inflates its text, icon and badge container, and shows
 * or hides a BadgeView's count taken from the NotificationBadgeManager. addBadge copies the
 * badge's key and subscribes this view, not the badge, to that key, so every change arrives in
 * update here. Each update is posted to the UI thread: a positive count sets the badge text, shows
 * the badge and hides the icon, and may bounce the tab; otherwise the icon comes back and the
 * badge is hidden.
 */
package com.drabenex.gamescommon.dashboard.tabs;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.widget.slidingtab.SlidingTabBadgeInterface;
import com.drabenex.widget.slidingtab.TabStripAnimation;

import java.util.Observable;
import java.util.Observer;

/**
 * Item de display en la parte superior del DashboardTabs. Maneja el badge de la notificacion, la imagen del icono y el texto de la tab.
 *
 */
public class TabBadgeView extends RelativeLayout implements SlidingTabBadgeInterface, Observer {

        /**
         * Assigned by the TabBadgeView_ subclass; addBadge and update both depend on it.
         */
        protected NotificationBadgeManager mNotificationBadgeManager;

        protected TextView mTabText;

       protected ImageView mTabImage;

       protected ViewGroup mTabBadgeContainer;

        protected BadgeView badgeView;
        private String key = null;
        private boolean shouldAnimate = false;

        public TabBadgeView(Context context) {
            super(context);
            initViews();
        }

        public TabBadgeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public TabBadgeView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initViews();
        }

        @TargetApi(21)
        public TabBadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initViews();
        }

        private void initViews() {
            // Inflates into this layout itself, so the three lookups below find the inflated
            // children.
            inflate(getContext(), R.layout.dashboard_tabs_item_layout, this);

            mTabText = (TextView) findViewById(R.id.tab_text);
            mTabImage = (ImageView) findViewById(R.id.tab_image);
            mTabBadgeContainer = (ViewGroup) findViewById(R.id.tab_badge_container);
        }


        @Override
        public void addBadge(View view) {
            // Views that are not a BadgeView are ignored and the key stays null. The badge's key
            // must be set before it is added, because it is copied only once here.
            if (view instanceof BadgeView) {
                badgeView = (BadgeView) view;
                key = badgeView.getNotificationKey();
                badgeView.setObserverParent(this);
                // Subscribing with this view means changes are handled by update here, not by the
                // badge's own update.
                mNotificationBadgeManager.addObserver(badgeView.getNotificationKey(), this);
            }
        }

    @Override
    public void shouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }



    @Override
    public void update(Observable observable, final Object e) {
        // The count is read by this key, so a missing key fails at the first notification.
        if (TextUtils.isEmpty(key)) {
            throw new RuntimeException("TabBadgeView necesita el notificationKey con el cual obtener las notificaciones del BadgeNotificationManager.");
        }
        if (badgeView == null) return;

        // Observers are called on the thread that changed the count, so the view changes are
        // posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                final int notifications = mNotificationBadgeManager.getNotifications(key);

                if (notifications > 0){
                    // Only a positive count animates, and only when the adapter enabled animation
                    // for this tab through shouldAnimate.
                    if (shouldAnimate) {
                        startAnimation(TabStripAnimation.getChatBubbleBounceAnimation(700));
                    }

                    if (badgeView != null) badgeView.update(notifications);
                    badgeView.setVisibility(VISIBLE);
                    // Unless the badge is set to show all, the badge takes the icon's place.
                    // INVISIBLE keeps the icon's space, so the tab does not change size.
                    if (!badgeView.isShowAll()) mTabImage.setVisibility(INVISIBLE);

                }else {
                    // Stops any running bounce once the count drops to zero or below.
                    clearAnimation();
                    if (!badgeView.isShowAll())  mTabImage.setVisibility(VISIBLE);
                    badgeView.setVisibility(GONE);

                }
            }
        });
    }

}
