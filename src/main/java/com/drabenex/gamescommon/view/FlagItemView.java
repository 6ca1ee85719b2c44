package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.language.LanguageResourceMapper;

/**
 * Row showing a language's flag and name, with a tick image marking the selected row; unselected
 * rows are dimmed. setLanguage fills the row and resets it to the unticked state, after which
 * showTick and hideTick toggle the selection.
 */
public class FlagItemView extends LinearLayout {

    protected ImageView mFlagImage;
    protected TextView mFlagName;
    protected ImageView mFlagTick;

    public FlagItemView(Context context) {
        super(context);
        initViews();
    }

    public FlagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.common_flag_item_layout, this);
        mFlagImage = (ImageView) findViewById(R.id.flag_image);
        mFlagTick = (ImageView) findViewById(R.id.flag_tick);
        mFlagName = (TextView) findViewById(R.id.flag_name);
    }

    /**
     * The flag comes from FlagUtils, so it can depend on the logged-in nationality rather than on
     * the language alone.
     */
    public void setLanguage(Language language) {
        LanguageResourceMapper res = LanguageResourceMapper.getByCode(language);
        mFlagName.setText(res.getNameResource());
        mFlagImage.setImageResource(FlagUtils.getLanguageFlag(getContext(), res));
        hideTick();
    }

    /**
     * Selection is shown by both the tick and full opacity; hideTick dims the whole row, text
     * included, to 0.6.
     */
    public void showTick() {
        setAlpha(1f);
        mFlagTick.setVisibility(VISIBLE);
    }

    public void hideTick() {
        setAlpha(0.6f);
        mFlagTick.setVisibility(INVISIBLE);
    }

    public void setTextColor(int color) {
        mFlagName.setTextColor(color);
    }
}
