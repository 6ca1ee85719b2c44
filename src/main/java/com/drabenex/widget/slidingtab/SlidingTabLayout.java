/*
 * setViewPager rebuilds the tab strip from the pager's adapter, one tab per page, and registers an
 * internal listener. That listener moves the selection line, scrolls the row and forwards every
 * callback to the optional outer listener. The inner TabStrip holds the drawing state: selected
 * position, offset, colors and thicknesses, which the setters here write directly before
 * invalidating it. setCustomTabView only takes effect if it is called before setViewPager, because
 * tabs are built only there. Icons, badges, animation flags and managed title visibility apply
 * only when the adapter is a SlidingTabPagerAdapter.
 */
package com.drabenex.widget.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager, with a line under the selected one. A tap on a tab
 * shows its page; paging moves the line. Each tab is a custom view whose title, icon and badge
 * come from a SlidingTabPagerAdapter.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * A single instance is kept so the same object can later be removed from the old pager.
     */
    private final InternalPageChangeListener mInternalPageChangeListener = new InternalPageChangeListener();

    /**
     * A value of 0 means no custom layout, and each tab is then a plain TextView.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewImageViewId;
    private int mTabViewBadgeContainerId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With fill-viewport on, a short row of tabs stretches to the full width, where the tab
        // weights share that width out.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The listener also hears the pager's page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /**
     * Each tab is inflated from the layout; the ids name its title, icon and badge container.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int imageViewId, int badgeContainerId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewImageViewId = imageViewId;
        mTabViewBadgeContainerId = badgeContainerId;
    }

    public void setDividerColors(int... colors) {
        // Divider colors cycle by tab index. The first color also paints the bottom border, and a
        // color of 0 skips that divider.
        mTabStrip.mDividerColors = colors;
        mTabStrip.invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // The line's color is picked by the selected position, cycling through the array, so two
        // colors alternate between even and odd tabs.
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * Thickness of the selected tab's line, in dp.
     */
    public void setSelectedIndicatorThickness(int dp) {
        // Example: 4 dp at density 2 gives 8 px. A value of 0 turns the line off.
        mTabStrip.mIndicatorThickness = dpToPx(dp);
        mTabStrip.invalidate();
    }

    /**
     * Thickness of the line under the whole row, in dp.
     */
    public void setBottomBorderThickness(int dp) {
        // A value of 0 turns the border off.
        mTabStrip.mBottomBorderThickness = dpToPx(dp);
        mTabStrip.invalidate();
    }

    /**
     * The container of the tab views.
     */
    public ViewGroup getTabStrip() {
        return mTabStrip;
    }

    public void setViewPager(ViewPager viewPager) {
        // The old tabs are cleared even when the new pager is null, which leaves an empty row.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalPageChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mInternalPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager must already have an adapter, because getCount is called on it with no null
        // check.
        PagerAdapter adapter = mViewPager.getAdapter();
        // A plain PagerAdapter gets titles only.
        SlidingTabPagerAdapter tabAdapter = adapter instanceof SlidingTabPagerAdapter ? (SlidingTabPagerAdapter) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView title = null;
            if (mTabViewLayoutId != 0) {
                // The tab is not attached here; it is added below with its own weighted layout
                // params.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // If the layout has no view with the text id, title is null and the tab gets no
                // title.
                title = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                // Without a custom layout, the title view is the whole tab.
                title = new TextView(getContext());
                tabView = title;
            }
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            if (tabAdapter != null) {
                bindTab(tabAdapter, i, tabView, title);
            }
            // Copied into a final variable so the click listener captures this tab's index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resulting page change reaches InternalPageChangeListener, which moves
                    // the line and scrolls the row.
                    mViewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the strip, so 4 tabs
            // across 400 px get 100 px each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            mTabStrip.addView(tabView, params);
        }
    }

    private void bindTab(SlidingTabPagerAdapter adapter, int position, View tabView, TextView title) {
        Drawable icon = adapter.getTabDrawable(position);
        // With an image id of 0 there is no lookup, and a found view that is not an ImageView is
        // left untouched.
        View image = mTabViewImageViewId != 0 ? tabView.findViewById(mTabViewImageViewId) : null;
        if (image instanceof ImageView) {
            ((ImageView) image).setImageDrawable(icon);
            // The image view is hidden when the adapter gives no icon for this tab.
            image.setVisibility(icon != null ? VISIBLE : GONE);
        }
        if (title != null && adapter.shouldManageTextVisibility(position)) {
            // When the adapter manages visibility, icon and title are exclusive: an icon hides the
            // title, and no icon shows it.
            title.setVisibility(icon != null ? GONE : VISIBLE);
        }
        View badge = adapter.getNotificationBadge(position);
        View container = mTabViewBadgeContainerId != 0 ? tabView.findViewById(mTabViewBadgeContainerId) : null;
        if (badge != null && container instanceof ViewGroup) {
            // A view can have only one parent, and addView throws IllegalStateException for a
            // child that already has one. The badge, which may still sit in a tab from an earlier
            // setViewPager, is therefore detached first.
            if (badge.getParent() instanceof ViewGroup) {
                ((ViewGroup) badge.getParent()).removeView(badge);
            }
            ((ViewGroup) container).addView(badge);
        }
        // A tab view that implements the badge interface is told about the badge after it is
        // already in the container. It also receives the animation flag, even when there is no
        // badge.
        if (tabView instanceof SlidingTabBadgeInterface) {
            if (badge != null) {
                ((SlidingTabBadgeInterface) tabView).addBadge(badge);
            }
            ((SlidingTabBadgeInterface) tabView).shouldAnimate(adapter.shouldAnimate(position));
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selected = mTabStrip.getChildAt(tabIndex);
        if (selected != null) {
            // Scrolls so that the tab's left edge, plus the offset, lines up with the row's left
            // edge. HorizontalScrollView clamps the value to its scroll range.
            scrollTo(selected.getLeft() + positionOffset, 0);
        }
    }

    private int dpToPx(int dp) {
        // The result is truncated toward zero, so 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A position with no matching tab skips the line and the scroll but is still forwarded
            // to the outer listener.
            if (position < mTabStrip.getChildCount()) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                View tab = mTabStrip.getChildAt(position);
                // The scroll offset is the same fraction of the current tab's width: an offset of
                // 0.5 on a 120 px tab scrolls 60 px past its left edge.
                scrollToTab(position, tab != null ? (int) (positionOffset * tab.getWidth()) : 0);
            }
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The offset is reset to 0 so the line sits entirely under the selected tab.
            mTabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tab views; draws the selected tab's line, the bottom border and the dividers.
     */
    private static class TabStrip extends LinearLayout {

        /**
         * The fields have package access so the outer setters can write them directly.
         */
        int[] mIndicatorColors = {0xFF33B5E5};
        int[] mDividerColors = {0x20000000};
        int mIndicatorThickness;
        int mBottomBorderThickness;

        private final Paint mPaint = new Paint();
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // ViewGroups skip onDraw by default, and without this call no line, border or divider
            // would be drawn.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // The defaults are a 3 dp line and a 2 dp bottom border.
            mIndicatorThickness = (int) (3 * density);
            mBottomBorderThickness = (int) (2 * density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            if (count > 0 && mIndicatorThickness > 0) {
                // Math.min clamps a position that is past the last tab, so the line stays under
                // the last tab.
                View selected = getChildAt(Math.min(mSelectedPosition, count - 1));
                int left = selected.getLeft();
                int right = selected.getRight();
                // While paging, the line is interpolated toward the next tab. At offset 0.25,
                // going from a tab at 0–100 to one at 100–200, the line spans 25–125.
                if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                    View next = getChildAt(mSelectedPosition + 1);
                    left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
                }
                // The color uses the unclamped position, cycling through the indicator colors.
                mPaint.setColor(color(mIndicatorColors, mSelectedPosition));
                canvas.drawRect(left, height - mIndicatorThickness, right, height, mPaint);
            }
            if (mBottomBorderThickness > 0) {
                // The bottom border always uses the first divider color.
                mPaint.setColor(color(mDividerColors, 0));
                canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mPaint);
            }
            // There is one divider between each pair of tabs, count − 1 in all. Each is drawn at a
            // tab's right edge over the middle half of the height.
            for (int i = 0; i < count - 1; i++) {
                int dividerColor = color(mDividerColors, i);
                // A color of 0 skips the divider entirely.
                if (dividerColor != 0) {
                    mPaint.setColor(dividerColor);
                    View child = getChildAt(i);
                    canvas.drawLine(child.getRight(), height / 4f, child.getRight(), height * 3 / 4f, mPaint);
                }
            }
        }

        private static int color(int[] colors, int position) {
            // The modulo wraps the position around the array, so with 3 colors tab 4 uses
            // colors[1]. A null or empty array gives 0, which skips dividers and paints the line
            // and border transparent.
            return colors == null || colors.length == 0 ? 0 : colors[position % colors.length];
        }
    }
}
