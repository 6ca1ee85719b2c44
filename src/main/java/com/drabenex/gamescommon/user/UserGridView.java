/*
 * Grid of user avatars that owns its UserGridAdapter and forwards item clicks as user ids to a
 * UserActionsListener. A styled attribute or setScrollable switches it to a non-scrolling mode, in
 * which onMeasure grows it to the height of all rows. The listener is cleared on detach, so it has
 * to be set again after the view is reattached.
 */
package com.drabenex.gamescommon.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabenex.R;
import com.drabenex.gamescommon.user.adapter.UserGridAdapter;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class UserGridView extends GridView implements AdapterView.OnItemClickListener {

    public interface UserActionsListener {
        void onUserClick(Long userId);
    }

    private UserGridAdapter mAdapter;
    private UserActionsListener mListener;
    private boolean scrollable = true;

    public UserGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UserGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public UserGridView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Every constructor ends here, so the click listener and adapter are in place before any
     * caller can set users.
     */
    private void init(AttributeSet attrs) {
        setOnItemClickListener(this);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NonScrollableGrid);
            // Index 0 is the first attribute of the NonScrollableGrid styleable; when it is absent
            // the grid stays scrollable.
            scrollable = a.getBoolean(0, true);
            a.recycle();
        }

        // Always true here, because init runs only from the constructors, so each view gets
        // exactly one adapter.
        if (mAdapter == null) {
            mAdapter = new UserGridAdapter(getContext());
            setAdapter(mAdapter);
        }
    }

    public void setListener(UserActionsListener listener) {
        mListener = listener;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public UserGridAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The id comes from UserGridAdapter.getItemId, so it is the user's id, or -1 for an
            // entry without one.
            mListener.onUserClick(id);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isScrollable()) {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            // The measured height is also stored as the layout height, so the parent sees a fixed
            // height covering all rows.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
