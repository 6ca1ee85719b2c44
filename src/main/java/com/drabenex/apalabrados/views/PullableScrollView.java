/*
 * Adds a pull-to-refresh header above a scroll view. A frame holding an arrow and a text label is
 * inserted as the first child of a container the caller supplies. While the content is scrolled to
 * the top, dragging down grows the label's height. On release, a pull of at least the minimum
 * distance notifies the refresh listener, switches the header to a spinning busy state and
 * animates it down to the loading height on a background task; a shorter pull animates it back to
 * zero. The two animation tasks are held in separate fields that block new pulls while they run,
 * and hide() and show() let callers end or start the busy state themselves.
 */
package com.drabenex.apalabrados.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.CommonUtils;
import com.drabenex.quickreturn.views.NotifyingScrollView;
import com.drabenex.tools.R;

@SuppressLint("ClickableViewAccessibility")
public class PullableScrollView extends NotifyingScrollView
{
    /**
     * Height in pixels the header settles at while busy; the scroll-down task stops shrinking
     * there.
     */
    private final int LOADING_HEIGHT = 72;
    /**
     * Pull distance in pixels at which a release triggers a refresh and the arrow flips up.
     */
    private final int PULL_HEIGHT_MIN = 100;
    /**
     * Cap on the pull distance, and so on the header height while dragging.
     */
    private final int PULL_HEIGHT_MAX = 150;
    /**
     * Touch Y where the current pull started, or -1 when no pull is anchored; hide() and rollUp()
     * reset it so the next touch at the top of the content anchors afresh.
     */
    private float mStartY;
    private float mCurrentY;
    private LinearLayout mHeader;
    private ImageView mArrow;
    /**
     * Animation toward LOADING_HEIGHT after a successful pull; while non-null, no new pull is
     * started and a second release is ignored.
     */
    private ScrollDownTask mScrollDownTask;
    /**
     * Animation that collapses the header to zero; it also blocks new pulls while running.
     */
    private ScrollDownTask mHideTask;
    private TextView mHeaderText;
    private String timestamp = "-";
    /**
     * Last pull distance, clamped to 0..PULL_HEIGHT_MAX; read on release to choose between refresh
     * and collapse.
     */
    private int mScrollingOffset;
    /**
     * Whether the superclass has seen a down event for this gesture; a move without one gets a
     * synthetic ACTION_DOWN first.
     */
    private boolean mDownPressed = false;
    private FrameLayout mHeaderFrame;
    /**
     * Subtracted from every touch Y; captured once in setContainer.
     */
    private int mContainerTop;
    private IPullableRefreshListener mPullableRefreshListener;
    private Drawable mProgressBar;
    private Drawable mPaddingBar;
    private IScrollListener mScrollListener;

    public PullableScrollView(Context context)
    {
        super(context);
        initialize(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setPullableRefreshListener(IPullableRefreshListener listener)
    {
        mPullableRefreshListener = listener;
    }

    public void setScrollListener(IScrollListener listener)
    {
        mScrollListener = listener;
    }

    private void setHeaderHeight(int height)
    {
        mHeaderText.setHeight(height);
    }

    /**
     * Bold status line plus a small "last updated" line filled with timestamp, which stays "-"
     * until stampTime() is called.
     */
    private void setHeaderText(String text)
    {
        mHeaderText.setText(Html.fromHtml("<b>" + text + "</b>" + "<br /><small>"
                +
                String.format(getContext().getString(R.string.last_updated),
                        timestamp) + "</small>"));
    }

    /**
     * The spinner is shown by alpha rather than visibility because it is a compound drawable of
     * the text view; the cast needs the progress resource to be Animatable.
     */
    private void setBusyState()
    {
        setHeaderText(getContext().getString(com.drabenex.chatxmpp.R.string.loading));
        mArrow.setVisibility(INVISIBLE);
        this.mProgressBar.setAlpha(255);
        ((Animatable) mProgressBar).start();
    }

    private void setReadyState()
    {
        setHeaderText(getContext().getString(R.string.pull_down_refresh));
        ((Animatable) mProgressBar).stop();
        this.mProgressBar.setAlpha(0);
        mArrow.setImageResource(com.drabenex.apalabrados.lite.R.drawable.blue_arrow_down);
        mArrow.setVisibility(VISIBLE);
    }

    /**
     * Starts a collapse from the current height to 0 only when the header is open, cancelling any
     * scroll-down first so the two tasks don't both resize it. With a 1 ms wait the hide task
     * drops 2 px per step, so 72 px takes about 36 steps. The ready state and anchor reset apply
     * even when the header is already collapsed.
     */
    public void hide()
    {
        if (mHeaderText.getHeight() > 0) {
            if (mScrollDownTask != null) {
                mScrollDownTask.cancel(true);
                mScrollDownTask = null;
            }
            this.mHideTask = new ScrollDownTask();
            // On API 11+ execute() runs tasks one after another, so the thread pool executor is
            // used to let this task run without waiting behind others.
            if (Build.VERSION.SDK_INT >= 11) {
                executeOnExecutor(mHideTask, mHeaderText.getHeight(), 0, 1);
            } else {
                mHideTask.execute(mHeaderText.getHeight(), 0, 1);
            }
        }
        setReadyState();
        mStartY = -1;
    }

    /**
     * Builds the header views and leaves them collapsed; nothing shows until setContainer adds the
     * frame to a layout.
     */
    private void initialize(Context context)
    {
        setVerticalFadingEdgeEnabled(false);
        mHeaderText = new TextView(context);
        mHeaderText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mHeaderText.setGravity(Gravity.CENTER);
        // Large and extra-large screens get 20sp text, all others 16sp.
        if ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            mHeaderText.setTextSize(20);
        } else {
            mHeaderText.setTextSize(16);
        }

        mHeaderText.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mHeaderText.setTextColor(Color.argb(220, 255, 255, 255));

        mProgressBar =
                getContext().getResources()
                        .getDrawable(com.drabenex.apalabrados.lite.R.drawable.progress);

        // Spinner size in pixels: 36 by default, 24 at mdpi, 18 at ldpi.
        int dimens = 36;
        if (CommonUtils.getDensityType(getContext()) == CommonUtils.DensityType.mdpi) {
            dimens = 24;
        } else if (CommonUtils.getDensityType(getContext()) == CommonUtils.DensityType.ldpi) {
            dimens = 18;
        }

        mProgressBar.setBounds(0, 0, dimens, dimens);
        mProgressBar.setAlpha(0);
        // A transparent drawable of the same size on the right balances the spinner on the left,
        // so the centered text keeps its place.
        mPaddingBar =
                getContext().getResources()
                        .getDrawable(com.drabenex.apalabrados.lite.R.drawable.paddingbar);
        mPaddingBar.setBounds(0, 0, dimens, dimens);
        mPaddingBar.setAlpha(0);

        mHeaderText.setCompoundDrawables(mProgressBar, null, mPaddingBar, null);
        mHeaderFrame = new FrameLayout(context);
        mHeaderFrame.setPadding(0, 0, 0, 0);
        mHeaderFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeader = new LinearLayout(context);
        mHeader.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mArrow = new ImageView(context);
        mArrow.setImageResource(com.drabenex.apalabrados.lite.R.drawable.blue_arrow_down);
        mArrow.setPadding(24, 0, 0, 0);
        mArrow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mHeader.addView(mArrow);
        mHeader.addView(mHeaderText);
        mHeaderFrame.addView(mHeader);
        // Height is 0 here, so no task starts; only the ready state is applied.
        hide();
    }

    /**
     * A null container leaves the header unattached. getTop() is read at once, so if this runs
     * before layout it can still be 0.
     */
    public void setContainer(ViewGroup container)
    {
        if (container != null) {
            container.addView(mHeaderFrame, 0);
            mContainerTop = container.getTop();
        }
    }

    /**
     * Shows the header as refreshing, at its loading height, while the content is loaded.
     */
    public void show()
    {
        // Cancels a running collapse so it cannot shrink the header after the height is set.
        if (mHideTask != null) {
            mHideTask.cancel(true);
            mHideTask = null;
        }
        setHeaderHeight(LOADING_HEIGHT);
        setBusyState();
    }

    /**
     * Takes now as the time of the last update that the header tells.
     */
    public void stampTime()
    {
        timestamp = android.text.format.DateFormat.getTimeFormat(getContext()).format(new java.util.Date());
    }

    /**
     * Replaces everything in the frame, including the built-in arrow and text row; the pull logic
     * keeps reading and resizing mHeaderText.
     */
    public void setHeaderContentView(View headerView)
    {
        mHeaderFrame.removeAllViews();
        mHeaderFrame.addView(headerView);
    }

    // Called on touch up: refreshes if pulled far enough, otherwise hides the header
    private void rollUp()
    {
        // Ignored while a scroll-down is already running, so a second release cannot fire another
        // refresh.
        if (mScrollDownTask == null) {
            int height = mHeaderText.getHeight();
            if (height > 0) {
                // A refresh needs at least PULL_HEIGHT_MIN px of pull; otherwise the
                // header just collapses.
                if (mScrollingOffset >= PULL_HEIGHT_MIN) {
                    if (mPullableRefreshListener != null) {
                        mPullableRefreshListener.pullableRefresh();
                    }
                    setBusyState();
                    // Animates from the released height down to LOADING_HEIGHT, 1 px per 7 ms;
                    // from 150 px that is 78 steps, about half a second.
                    mScrollDownTask = new ScrollDownTask();
                    if (Build.VERSION.SDK_INT >= 11) {
                        executeOnExecutor(mScrollDownTask, height, LOADING_HEIGHT, 7);
                    } else {
                        mScrollDownTask.execute(height, LOADING_HEIGHT, 7);
                    }
                } else {
                    hide();
                }
            }
        }
        // Cleared even when nothing was open, so the next gesture anchors afresh.
        mStartY = -1;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void executeOnExecutor(ScrollDownTask task, Integer... params)
    {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * The anchor is set on the first event seen while the content is at the top and no animation
     * runs; dragging down from it sizes the header instead of scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        mCurrentY = ev.getY() - mContainerTop;
        if (mStartY == -1 && getScrollY() < 1 && mScrollDownTask == null && mHideTask == null) {
            mStartY = mCurrentY;
        }

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mDownPressed = true;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                rollUp();
                mDownPressed = false;
                return super.onTouchEvent(ev);
            // A cancelled gesture collapses the header unless a refresh animation is already
            // taking it to the loading height.
            case MotionEvent.ACTION_CANCEL:
                if (mScrollDownTask == null) {
                    hide();
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                int headerNow = mHeaderText.getHeight();
                // A scroll-down that has brought the header to zero is treated as finished, so
                // pulling can start again.
                if (headerNow == 0 && mScrollDownTask != null) {
                    mScrollDownTask = null;
                    mHideTask = null;
                }

                // The superclass needs a down event to start scrolling; if this view never saw
                // one, a copy of this move is passed to it as ACTION_DOWN and then recycled.
                if (!mDownPressed) {
                    MotionEvent event = MotionEvent.obtain(ev);
                    event.setAction(MotionEvent.ACTION_DOWN);
                    super.onTouchEvent(event);
                    mDownPressed = true;
                    event.recycle();
                }
                if (mScrollDownTask == null && mHideTask == null) {
                    // The offset is negative when the finger is below the anchor. With the anchor
                    // at 40 and the finger at 170 it is -130, so mScrollingOffset is 130, past
                    // PULL_HEIGHT_MIN, and the text asks the user to release.
                    float offset = mStartY - mCurrentY;
                    if (offset <= 0) {
                        mScrollingOffset = Math.min(PULL_HEIGHT_MAX, (int) (Math.abs(offset)));
                        if (mScrollingOffset >= PULL_HEIGHT_MIN) {
                            setHeaderText(getContext().getString(R.string.release_refresh));
                            mArrow.setImageResource(
                                    com.drabenex.apalabrados.lite.R.drawable.blue_arrow_up);
                        } else {
                            setHeaderText(getContext().getString(R.string.pull_down_refresh));
                            mArrow.setImageResource(
                                    com.drabenex.apalabrados.lite.R.drawable.blue_arrow_down);
                        }
                        // At the top, the header takes the pull distance and the event is consumed
                        // so the content doesn't scroll. If the content has scrolled but the
                        // header is open, the height becomes headerNow - (headerNow -
                        // mScrollingOffset), which is again the pull distance.
                        if (getScrollY() == 0) {
                            setHeaderHeight(mScrollingOffset);
                            return true;
                        } else if (headerNow > 0) {
                            int scrollDown = headerNow - mScrollingOffset;
                            setHeaderHeight(mHeaderText.getHeight() - scrollDown);
                            return true;
                        }
                    }
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(x, y, oldx, oldy);
        }
        super.onScrollChanged(x, y, oldx, oldy);
    }

    // Shrinks the header from params[0] down to params[1], waiting params[2] ms per step
    private class ScrollDownTask extends AsyncTask<Integer, Integer, Void>
    {
        /**
         * Waits on this task's monitor. cancel(true) interrupts the worker, which ends the wait
         * early; the exception is swallowed so the loop re-checks isCancelled().
         */
        private void sleep(int time)
        {
            try {
                synchronized (this) {
                    wait(time);
                }
            } catch (InterruptedException e) {
            }
        }

        @Override
        protected Void doInBackground(Integer... params)
        {
            int startingPoint = params[0];
            int endPoint = params[1];
            int sleepTime = params[2];

            // With a 1 ms wait each step drops 2 px, otherwise 1 px; the current scroll Y goes
            // along with each height so the UI thread can tell whether the content moved.
            while (startingPoint > endPoint && !isCancelled()) {
                sleep(sleepTime);
                if (sleepTime == 1) {
                    startingPoint--;
                }
                publishProgress(--startingPoint, PullableScrollView.this.getScrollY());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Progress from a task that is no longer the current scroll-down or hide task is
            // dropped and the task stops, so an animation that has been replaced cannot resize the
            // header.
            if (mScrollDownTask != this && mHideTask != this) {
                cancel(true);
                return;
            }
            // If the content scrolled during the animation, the header closes at once and returns
            // to the ready state.
            if (values[1] == 0) {
                setHeaderHeight(values[0]);
            } else {
                setHeaderHeight(0);
                mScrollDownTask = null;
                mHideTask = null;
                PullableScrollView.this.hide();
                this.cancel(true);
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Clears whichever field still points to this task, which lets new pulls start.
            if (mHideTask == this) {
                mHideTask = null;
            } else if (mScrollDownTask == this || isCancelled()) {
                mScrollDownTask = null;
            }
        }
    }

    public interface IPullableRefreshListener
    {
        void pullableRefresh();
    }

    public interface IScrollListener
    {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
