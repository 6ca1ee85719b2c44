/*
 * Shows a "more" tile with up to four preview flags of the languages that did not fit. A tap
 * toggles a FlagsListLayout popup listing all of them, and the tile's alpha marks whether it is
 * open. A language tapped in the popup is reported through OnMoreFlagItemSelectListener, then the
 * popup closes. initViews runs in each constructor, but init, which builds the preview list that
 * setLanguages needs, runs only through FlagsMoreItemView_.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.language.Language;

import java.util.ArrayList;
import java.util.List;

public class FlagsMoreItemView extends LinearLayout implements PopupWindow.OnDismissListener {

    protected ImageView mFlagOne;
    protected ImageView mFlagTwo;
    protected ImageView mFlagThree;
    protected ImageView mFlagFour;
    /**
     * Ordered preview slots, filled by init.
     */
    private List<ImageView> mFlags;
    /**
     * Non-null while this tile treats its popup as open; the click handler uses it to choose
     * between opening and closing.
     */
    protected FlagsListLayout mFlagListWindow;
    private OnMoreFlagItemSelectListener selectListener;
    protected View mContainerMoreFlags;
    protected TextView mMoreFlagsText;

    public FlagsMoreItemView(Context context) {
        super(context);
        initViews();
    }

    public FlagsMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlagsMoreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.common_flagsmore_layout, this);
        mFlagOne = (ImageView) findViewById(R.id.flag_more_01);
        mFlagTwo = (ImageView) findViewById(R.id.flag_more_02);
        mFlagThree = (ImageView) findViewById(R.id.flag_more_03);
        mFlagFour = (ImageView) findViewById(R.id.flag_more_04);
        mContainerMoreFlags = findViewById(R.id.ll_more_flags);
        mMoreFlagsText = (TextView) findViewById(R.id.more_flags_text);
    }


    protected void init() {
        mFlags = new ArrayList<ImageView>();
        mFlags.add(mFlagOne);
        mFlags.add(mFlagTwo);
        mFlags.add(mFlagThree);
        mFlags.add(mFlagFour);
    }

    public void setLanguages(final List<Language> languages) {
        // A null list leaves the previews and click handler as they were.
        if (languages == null) return;
        unselectFlags();
        // Slots past the list's end become INVISIBLE, not GONE, so the tile keeps its size.
        // Example: two languages show two flags and two blank slots.
        for (int i = 0; i < mFlags.size(); i++) {
            if (languages.size() > i) {
                mFlags.get(i).setImageResource(FlagUtils.getLanguageFlag(getContext(), languages.get(i)));
                mFlags.get(i).setVisibility(VISIBLE);
            } else {
                mFlags.get(i).setVisibility(INVISIBLE);
            }
        }
        // The handler is replaced on every call and captures the latest list, so popup positions
        // index that list.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFlagListWindow != null) {
                    mFlagListWindow.dismiss();
                    mFlagListWindow = null;
                    unselectFlags();
                } else {
                    selectFlags();

                    mFlagListWindow = new FlagsListLayout(getContext(), view, new FlagsListLayout.OnItemFlagSelectListener() {
                        @Override
                        public void selectFlag(int position) {
                            // Detached first so that dismissing here does not also run onDismiss;
                            // the alpha is reset directly instead.
                            mFlagListWindow.setOnDismissListener(null);
                            unselectFlags();
                            if (selectListener != null) {
                                selectListener.onSelect(languages.get(position));
                            }
                            mFlagListWindow.dismiss();
                            mFlagListWindow = null;
                        }
                    }, languages);
                    // A close caused by an outside touch reaches onDismiss, which dims the tile.
                    mFlagListWindow.setOnDismissListener(FlagsMoreItemView.this);
                    mFlagListWindow.show();
                }
            }
        });
    }

    public void setSelectListener(OnMoreFlagItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Full opacity while the popup is open, 0.6 otherwise.
     */
    public void selectFlags() {
        setAlpha(1f);
    }

    public void unselectFlags() {
        setAlpha(0.6f);
    }

    public interface OnMoreFlagItemSelectListener {
        void onSelect(Language language);
    }

    public void setTextColor(int textColor) {
        mMoreFlagsText.setTextColor(textColor);
    }

    @Override
    public void onDismiss() {
        unselectFlags();
    }
}
