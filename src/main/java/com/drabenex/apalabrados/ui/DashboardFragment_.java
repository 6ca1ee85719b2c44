/*
 * Subclass of DashboardFragment that wires its dependencies and views through the lifecycle.
 * onCreate fills every manager field from its getInstance_ and runs init() before the parent
 * onCreate. onCreateView keeps the root in contentView_, and onViewCreated fires the notifier,
 * which calls onViewChanged to look up each view field and attach click, touch and long-click
 * listeners before initUI(). View lookups go through internalFindViewById against contentView_, so
 * they only work between onCreateView and onDestroyView, where every view field is cleared again.
 * FragmentBuilder_ creates instances with an arguments bundle attached.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.BitmapBoardManager_;
import com.drabenex.apalabrados.RackStateManager_;
import com.drabenex.apalabrados.SkinManager_;
import com.drabenex.apalabrados.SoundPlayer_;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.ShopHeader;
import com.drabenex.apalabrados.views.TournamentBarView;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.GameLanguagesManager_;
import com.drabenex.gamescommon.config.CommonAppData_;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.mediation.MediationManager_;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager_;
import com.drabenex.gamescommon.version.VersionManager_;
import com.drabenex.quickreturn.views.NotifyingScrollView;
import com.drabenex.tools.logging.AnalyticsLogger_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardFragment_
    extends DashboardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the fragment registers itself on it during onCreate and it
     * is fired from onViewCreated, so view binding reaches only this fragment's own listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView and the base for every internalFindViewById lookup; null
     * before the view exists and again after onDestroyView.
     */
    private View contentView_;

    /**
     * Entry point for creating the fragment with arguments; builder().build() yields a
     * DashboardFragment_ with the builder's bundle set.
     */
    public static DashboardFragment_.FragmentBuilder_ builder() {
        return new DashboardFragment_.FragmentBuilder_();
    }

    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        // Unchecked cast to whatever type the caller assigns to. Returns null when there is no
        // content view yet or when the id is absent from the inflated hierarchy, so fields bound
        // in onViewChanged can end up null.
        return ((T)(contentView_ == null?null:contentView_.findViewById(viewId)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the one it displaced,
        // so the registerOnViewChangedListener call inside init_ attaches to
        // onViewChangedNotifier_ rather than to whatever notifier was active.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the manager fields and init() are already set
        // when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the displaced notifier so later registrations elsewhere are not captured by
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; the default dashboard layout is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.dashboard_content, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs the parent teardown first, then drops the root and every bound view so the fragment
        // holds no views once its hierarchy is gone; onViewChanged binds them again when a new
        // view is created.
        super.onDestroyView();
        contentView_ = null;
        skinsButton = null;
        swipeRefreshLayout = null;
        scrollContainer = null;
        scrollView = null;
        layoutContainer = null;
        layoutTopContainer = null;
        unreadConversations = null;
        imgSettings = null;
        imgBloomedSettings = null;
        imgFriends = null;
        imgBloomedFriends = null;
        settings = null;
        friends = null;
        shopHeader = null;
        horizontalLogo = null;
        adPlaceAppodeal = null;
        adPlaceAdmob = null;
        adPlaceDfp = null;
        adPlaceMopub = null;
        tournamentBarView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate, that is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each manager is obtained with the hosting activity as its context; the fragment is
        // already attached when onCreate runs.
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mSoundPlayer = SoundPlayer_.getInstance_(getActivity());
        mApalabradosDataSource = ApalabradosDataSource_.getInstance_(getActivity());
        mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mGameLanguagesManager = GameLanguagesManager_.getInstance_(getActivity());
        mCommonAppData = CommonAppData_.getInstance_(getActivity());
        mVersionManager = VersionManager_.getInstance_(getActivity());
        mFriendsPanelDataManager = FriendsPanelDataManager_.getInstance_(getActivity());
        mMediationManager = MediationManager_.getInstance_(getActivity());
        mNotificationBadgeManager = NotificationBadgeManager_.getInstance_(getActivity());
        mRackStateManager = RackStateManager_.getInstance_(getActivity());
        skinManager = SkinManager_.getInstance_(getActivity());
        mBitmapBoardManager = BitmapBoardManager_.getInstance_(getActivity());
        // init() runs after all manager fields are filled, so it may use any of them, but no views
        // exist yet at this point.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged(this). contentView_ was set in onCreateView, which the framework
        // calls before onViewCreated, so the lookups find the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Collects arguments in its bundle; build() attaches that bundle to the new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DashboardFragment_.FragmentBuilder_, DashboardFragment>
    {


        @Override
        public DashboardFragment build() {
            // Returns the subclass, so the wiring in this class applies; args is the bundle the
            // builder has collected.
            DashboardFragment_ fragment_ = new DashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Several ids come from other modules' R classes (chatxmpp, admob); any id missing from
        // the inflated layout leaves its field null.
        skinsButton = hasViews.internalFindViewById(R.id.btn_skins);
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.pullable_scroll));
        scrollContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.scroll_container));
        scrollView = ((NotifyingScrollView) hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.scroll_view));
        layoutContainer = ((ViewGroup) hasViews.internalFindViewById(com.drabenex.admob.R.id.container));
        layoutTopContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.top_container));
        unreadConversations = ((TextView) hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.unreadMessages));
        imgSettings = ((ImageView) hasViews.internalFindViewById(R.id.img_settings));
        imgBloomedSettings = ((ImageView) hasViews.internalFindViewById(R.id.img_bloomed_settings));
        imgFriends = ((ImageView) hasViews.internalFindViewById(R.id.img_friends));
        imgBloomedFriends = ((ImageView) hasViews.internalFindViewById(R.id.img_bloomed_friends));
        settings = hasViews.internalFindViewById(R.id.ll_settings);
        friends = hasViews.internalFindViewById(R.id.ll_friends);
        shopHeader = ((ShopHeader) hasViews.internalFindViewById(R.id.shop_header));
        horizontalLogo = hasViews.internalFindViewById(R.id.horizontal_logo);
        adPlaceAppodeal = hasViews.internalFindViewById(R.id.ad_place_appodeal);
        adPlaceAdmob = hasViews.internalFindViewById(R.id.ad_place_admob);
        adPlaceDfp = hasViews.internalFindViewById(R.id.ad_place_dfp);
        adPlaceMopub = hasViews.internalFindViewById(R.id.ad_place_mopub);
        tournamentBarView = ((TournamentBarView) hasViews.internalFindViewById(R.id.tournament_header));
        {
            // Each listener block skips silently when its view is absent, so a layout without that
            // button just loses the action.
            View view = hasViews.internalFindViewById(R.id.btn_new_game);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DashboardFragment_.this.clickNewGame();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ll_friends);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DashboardFragment_.this.clickFriend();
                    }

                }
                );
                // ll_friends gets both a click and a touch listener. When touchFriends returns
                // true the touch is consumed and the view's own click handling, and so
                // clickFriend, does not run for it.
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return DashboardFragment_.this.touchFriends(view, motionEvent);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ll_settings);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DashboardFragment_.this.clickSetting();
                    }

                }
                );
                // Same pairing as the friends row: the result of touchSettings decides whether the
                // click reaches clickSetting.
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return DashboardFragment_.this.touchSettings(view, motionEvent);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.horizontal_logo);
            if (view!= null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {


                    @Override
                    public boolean onLongClick(View view) {
                        DashboardFragment_.this.logoLongClick();
                        // Returning true consumes the long press, so no regular click follows it.
                        return true;
                    }

                }
                );
            }
        }
        // Called last, after every field is bound and every listener attached.
        initUI();
    }

}
