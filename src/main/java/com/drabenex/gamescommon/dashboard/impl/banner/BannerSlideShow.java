/*
 * Dashboard slide show of promo banners: an auto-scrolling pager of banner pages with a circle
 * page indicator. The constructor inflates the layout and finds the pager and indicator; the
 * managers and logger are then set from outside, and afterViews attaches the adapter and
 * listeners. Page changes log show events, plus a slide event for the page left after a manual
 * swipe. A banner click runs the optional action provider and is logged. A close removes a page,
 * counts the close per user and banner in storage, reports when none are left and refreshes the
 * indicator.
 */
package com.drabenex.gamescommon.dashboard.impl.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analytics.CommonUserInfoKeys;
import com.drabenex.gamescommon.analyticsevent.banner.BannerClickEvent;
import com.drabenex.gamescommon.analyticsevent.banner.BannerCloseEvent;
import com.drabenex.gamescommon.analyticsevent.banner.BannerShowEvent;
import com.drabenex.gamescommon.analyticsevent.banner.BannerSlideEvent;
import com.drabenex.gamescommon.dashboard.impl.banner.filter.BannerClosedInfo;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.utils.ServerUtils;
import com.drabenex.tools.widget.pageindicator.CirclePageIndicator;
import com.drabenex.useranalytics.UserInfoAnalytics;

/**
 * Slide show to keep showing banners.
 *
 */
public class BannerSlideShow extends RelativeLayout implements ViewPager.OnPageChangeListener, BannerItemView.Callbacks {

	public interface BannerSlideShowListener {
		public void onNoBannersToShow();
	}

	protected BannerAutoScrollViewPager mViewPager;

	protected CirclePageIndicator mPageIndicator;

	/**
	 * These three fields and mAnalyticsLogger are set by BannerSlideShow_ in its init_, not by
	 * this class; a plain BannerSlideShow leaves them null.
	 */
	protected DtoPersistanceManager mDtoPersistanceManager;

	protected CredentialsManager mCredentialManager;

	AnalyticsLogger mAnalyticsLogger;

	private BannerPageAdapter mPageAdapter;
	private BannerSlideShowListener mOnNoBannersToShowListener;
	private BannerActionProvider mBannerActionProvider;
	private boolean mIsSliding;
	private static long sTrackedBannerFirstShowId = -1;
	/**
	 * Page last selected in this slide show. onClose removes this page, not the closed item's
	 * own position.
	 */
	private int sLastPage;
	/**
	 * Kept so that a listener set before afterViews is still passed to the pager there.
	 */
	BannerAutoScrollViewPager.OnInterceptTouchEventListener mOnInterceptTouchListener;

	public BannerSlideShow(Context context) {
		super(context);
		init();
	}

	public BannerSlideShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.dashboard_banner_pager, this);

		mViewPager = (BannerAutoScrollViewPager) findViewById(R.id.banner_view_pager);
		mPageIndicator = (CirclePageIndicator) findViewById(R.id.banner_page_indicator);
	}

	/**
	 * Until this runs there is no adapter, so the page, click and close handlers below depend on
	 * it having run first.
	 */
	public void afterViews() {
		mPageAdapter = new BannerPageAdapter(getContext());
		mViewPager.setAdapter(mPageAdapter);
		mPageIndicator.setOnPageChangeListener(this);
		if (mOnInterceptTouchListener != null) {
			mViewPager.setOnInterceptTouchListener(mOnInterceptTouchListener);
		}
	}

	public void setOnNoBannersToShowListener(final BannerSlideShowListener onNoBannersToShowListener) {
		mOnNoBannersToShowListener = onNoBannersToShowListener;
	}

	public void setOnInterceptTouchListener(final BannerAutoScrollViewPager.OnInterceptTouchEventListener onInterceptTouchListener) {
		mOnInterceptTouchListener = onInterceptTouchListener;
		if (mViewPager != null) {
			mViewPager.setOnInterceptTouchListener(mOnInterceptTouchListener);
		}
	}

	private void reloadPageIndicator() {
		// The indicator shows only with two or more pages; e.g. closing one of two banners leaves
		// one page and hides it.
		if (mPageAdapter.getCount() > 1) {
			mPageIndicator.setVisibility(View.VISIBLE);
			mPageIndicator.setViewPager(mViewPager);
		} else {
			mPageIndicator.setVisibility(View.GONE);
		}
	}

	public void stopAutoSlide() {
		mIsSliding = false;
		mViewPager.stopAutoScroll();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// sLastPage still holds the page being left, so the slide event names that banner; the
		// flag is cleared so the next selection is not logged as a slide unless it is set again.
		if (mViewPager.isManualSlide) {
			mViewPager.isManualSlide = false;
			mAnalyticsLogger.tagEvent(new BannerSlideEvent(mPageAdapter.getBanner(sLastPage)));
		}

		mAnalyticsLogger.tagEvent(new BannerShowEvent(mPageAdapter.getBanner(position)));
		// Updated after both events so the next change still knows which page was left.
		sLastPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public void onClick(BannerItemView aBannerItem) {

		// The action is optional; the click is logged either way.
		if (mBannerActionProvider != null)
			mBannerActionProvider.executeBannerAction(getContext(), aBannerItem.getBanner());

		mAnalyticsLogger.tagEvent(new BannerClickEvent(aBannerItem.getBanner()));

		UserInfoAnalytics.trackCustomEvent(getContext(), CommonUserInfoKeys.BANNER_LOCO_TAP);
	}

	@Override
	public void onClose(BannerItemView aBannerItem) {

		removePage(sLastPage);

		// Close history is stored per user and banner id; on a first close none exists, so a new
		// record starts. E.g. a banner closed twice before is saved with count 3 and the current
		// server time.
		BannerClosedInfo aBannerClosedInfo = mDtoPersistanceManager.getDtoIfPresent(BannerClosedInfo.generateDtoKey(mCredentialManager.getUserId(), aBannerItem.getBanner().getId()), BannerClosedInfo.class);

		if (aBannerClosedInfo == null)
			aBannerClosedInfo = new BannerClosedInfo(mCredentialManager.getUserId(), aBannerItem.getBanner().getId());

		aBannerClosedInfo.setCloseCount(aBannerClosedInfo.getCloseCount() + 1);
		aBannerClosedInfo.setLastCloseDate(ServerUtils.getServerTimeNow(getContext()));
		mDtoPersistanceManager.persistDto(aBannerClosedInfo.getDtoKey(), aBannerClosedInfo);

		// Checked after the removal, so closing the only banner empties the adapter and triggers
		// the listener, or a warning log if none is set.
		if (mPageAdapter.getCount() == 0) {
			if (mOnNoBannersToShowListener != null) {
				mOnNoBannersToShowListener.onNoBannersToShow();
			} else {
				Log.w("BannerSlideShow", "OnNoBannersToShowListener not instantiated");
			}
		}

		// Refreshed after every close, so dropping to one page hides the indicator.
		reloadPageIndicator();

		mAnalyticsLogger.tagEvent(new BannerCloseEvent(aBannerItem.getBanner()));
		UserInfoAnalytics.trackCustomEvent(getContext(), CommonUserInfoKeys.BANNER_LOCO_CLOSE);

	}

	public void removePage(int aPos) {
		// When the removed page is the one showing and others remain, the pager first moves to a
		// neighbour. E.g. with pages 0 to 2, removing page 2 while it shows moves to 1, removing
		// page 0 moves to 1, and a middle page is removed without moving.
		if (aPos == mViewPager.getCurrentItem() && mPageAdapter.getCount() > 1) {
			if (aPos == mPageAdapter.getCount() - 1) {
				mViewPager.setCurrentItem(aPos - 1);
				sLastPage = aPos - 1;
			} else if (aPos == 0) {
				mViewPager.setCurrentItem(1);
				sLastPage = 1;
			}
		}

		// Removal follows any move, so the pager is already on a neighbour when the adapter drops
		// the page.
		mPageAdapter.removeBanner(aPos);
	}

	public void setBannerActionProvider(BannerActionProvider aProvider) {
		mBannerActionProvider = aProvider;
	}

	public void setBannerOnTouchListener(OnTouchListener onTouchListener) {
		// Uses the pager found in init, so this works any time after construction.
		mViewPager.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Auto scroll is stopped once the view leaves the window.
		super.onDetachedFromWindow();
		stopAutoSlide();
	}

}
