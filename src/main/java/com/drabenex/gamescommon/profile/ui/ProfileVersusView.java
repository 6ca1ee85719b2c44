/*
 * Shows a wins-versus-losses progress bar with either separate won/lost labels or a single total.
 * A repeated call with the same numbers only refreshes the labels, while new numbers cancel any
 * running animation and start a new one. Both modes also set a spoken content description on the
 * bar's container.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.widget.ProfileProgressBar;

public class ProfileVersusView extends RelativeLayout {

    protected ProfileProgressBar versusProgressBar;
    protected TextView versusSectionTitle;
    protected TextView totalValue;
    protected TextView totalText;
    protected TextView youWonText;
    protected TextView youLostText;
    protected View containerProgressVersus;
    /**
     * Forces the first call to animate, even for 0/0, which matches the default field values.
     */
    private boolean firstLoad = true;
    private int myWins;
    private int opponentWins;

    public ProfileVersusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProfileVersusView(Context context) {
        super(context);
        initViews();
    }

    public ProfileVersusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.profile_versus, this);
        versusProgressBar = (ProfileProgressBar) findViewById(R.id.versusProgressBar);
        versusSectionTitle = (TextView) findViewById(R.id.versusSectionTitle);
        totalValue = (TextView) findViewById(R.id.totalValue);
        totalText = (TextView) findViewById(R.id.totalText);
        youWonText = (TextView) findViewById(R.id.youWonText);
        youLostText = (TextView) findViewById(R.id.youLostText);

        containerProgressVersus = findViewById(R.id.containerProgressVersus);
    }

    public void setWinsAndLoses(int wins, int loses) {
        // Labels are reset before the early return, so switching back from total mode works even
        // when the numbers are unchanged.
        totalText.setVisibility(GONE);
        youWonText.setVisibility(VISIBLE);
        youLostText.setVisibility(VISIBLE);
        totalValue.setVisibility(GONE);

        // For example, calling (5, 3) twice in a row only resets the labels the second time and
        // does not restart the bar.
        if (!firstLoad && (myWins == wins && opponentWins == loses)) {
            return;
        }

        // A running animation is cancelled before new values are set, so the restart begins from
        // the new numbers.
        if (versusProgressBar.isInAnimation()) {
            versusProgressBar.cancelAnimation();
        }

        firstLoad = false;

        myWins = wins;
        opponentWins = loses;

        setVisibility(VISIBLE);
        Resources res = getContext().getResources();
        // Reads as the "you won" text and count, then the "you lost" text and count, for
        // accessibility.
        containerProgressVersus.setContentDescription(res.getString(R.string.you_won) + " " + wins + ". "
                + res.getString(R.string.you_lost) + " " + loses + ".");

        versusProgressBar.setWins(wins);
        versusProgressBar.setLoses(loses);

        versusProgressBar.startAnimation();
    }

    public void setWinsAndLoses(int wins, int loses, boolean showTotal) {
        // The two-argument call runs first, including its animation, and this method then switches
        // the labels to total mode.
        setWinsAndLoses(wins, loses);
        totalText.setVisibility(VISIBLE);
        youWonText.setVisibility(GONE);
        youLostText.setVisibility(GONE);
        totalValue.setVisibility(VISIBLE);

        Resources res = getContext().getResources();
        // Rewrites the description to add the total label's current text and the sum, for example
        // 5 + 3 gives 8.
        containerProgressVersus.setContentDescription(res.getString(R.string.you_won) + " " + wins + ". "
                + res.getString(R.string.you_lost) + " " + loses + ". " + totalText.getText() + " " + (wins + loses)
                + ". ");

        totalValue.setText(Integer.toString(wins + loses));
    }

    public void setSectionBackground(int resource) {
        versusSectionTitle.setBackgroundResource(resource);
    }

    public void setSectionText(int resource) {
        // The argument is a string resource id, resolved here to text.
        versusSectionTitle.setText(getContext().getString(resource));
    }
}
