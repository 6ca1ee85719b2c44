/*
 * Row of game action buttons that a caller configures per game; taps are forwarded to a
 * GameOptionsListener. initialize inflates the eight buttons and maps each GameOptions value to
 * its button. setGameOptions chooses which buttons are visible and disableGameOptions dims some of
 * them. onClick maps the tapped button's id to the matching listener method. The background
 * setters pick a drawable by the row's position in a stack.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.gamescommon.R;

import java.util.HashMap;
import java.util.Map;

public class GameOptionsView extends LinearLayout implements View.OnClickListener {

    public enum GameOptions {
        PROFILE, CHAT, POKE, REJECT, RESIGN, DELETE, REMATCH, PUBLISH
    }

    public interface GameOptionsListener {

        void onProfileSelected();

        void onChatSelected();

        void onPokeSelected();

        void onRejectSelected();

        void onResignSelected();

        void onDeleteSelected();

        void onPublishSelected();

        void onRematchSelected();
    }

    private GameOptionsListener listener;

    /**
     * Empty in edit mode, since initialize then inflates nothing; the other methods look buttons
     * up here.
     */
    private Map<GameOptions, GameOptionButton> options = new HashMap<GameOptions, GameOptionButton>();

    public GameOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public GameOptionsView(Context context) {
        super(context);
        initialize(context);
    }

    public void initialize(Context context) {
        // Skipped in the layout preview, where the inflated buttons are not needed.
        if (!isInEditMode()) {
            inflate(context, R.layout.game_options_layout, this);

            options.put(GameOptions.PROFILE, (GameOptionButton) findViewById(R.id.game_option_profile));
            options.put(GameOptions.CHAT, (GameOptionButton) findViewById(R.id.game_option_chat));
            options.put(GameOptions.POKE, (GameOptionButton) findViewById(R.id.game_option_poke));
            options.put(GameOptions.REJECT, (GameOptionButton) findViewById(R.id.game_option_reject));
            options.put(GameOptions.RESIGN, (GameOptionButton) findViewById(R.id.game_option_resign));
            options.put(GameOptions.DELETE, (GameOptionButton) findViewById(R.id.game_option_delete));
            options.put(GameOptions.REMATCH, (GameOptionButton) findViewById(R.id.game_option_rematch));
            options.put(GameOptions.PUBLISH, (GameOptionButton) findViewById(R.id.game_option_publish));

            // This view handles every button's clicks and dispatches them by id.
            for (GameOptions option : options.keySet()) {
                options.get(option).setOnClickListener(this);
            }

            // setOnClickListener marks the view clickable even when given null, so taps on the
            // container's own area are consumed here.
            setOnClickListener(null);
        }
    }

    /**
     * Replaces the listener and the visible set on each call. Buttons not named become GONE and
     * take no space, while named ones are re-enabled, undoing any earlier disable. Example:
     * (listener, CHAT, RESIGN) leaves two enabled buttons.
     */
    public void setGameOptions(GameOptionsListener listener, GameOptions... showOptions) {
        this.listener = listener;

        // hide all buttons
        for (GameOptions option : options.keySet()) {
            options.get(option).setVisibility(GONE);
        }

        // show desired buttons
        for (GameOptions option : showOptions) {
            options.get(option).setVisibility(VISIBLE);
            options.get(option).enable();

        }
    }

    /**
     * Call this after setGameOptions, which would otherwise enable the buttons again; disabled
     * buttons stay visible but dimmed and not clickable.
     */
    public void disableGameOptions(GameOptions... disableOptions) {
        for (GameOptions option : disableOptions) {
            options.get(option).disable();
        }
    }

    public void setText(GameOptions option, String text) {
        options.get(option).setText(text);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, taps are ignored.
        if (listener != null) {
            int id = view.getId();

            if (id == R.id.game_option_profile) {
                listener.onProfileSelected();
            } else if (id == R.id.game_option_chat) {
                listener.onChatSelected();
            } else if (id == R.id.game_option_poke) {
                listener.onPokeSelected();
            } else if (id == R.id.game_option_reject) {
                listener.onRejectSelected();
            } else if (id == R.id.game_option_resign) {
                listener.onResignSelected();
            } else if (id == R.id.game_option_delete) {
                listener.onDeleteSelected();
            } else if (id == R.id.game_option_rematch) {
                listener.onRematchSelected();
            } else if (id == R.id.game_option_publish) {
                listener.onPublishSelected();
            }
        }
    }

    /**
     * The background to use depends on the row's place among stacked rows: top, middle, bottom, or
     * a single row.
     */
    public void setBottomRowBackground() {
        setBackgroundResource(R.drawable.item_bottom_options_background);
    }

    public void setTopRowBackground() {
        setBackgroundResource(R.drawable.item_top_options_background);
    }

    public void setMiddleRowBackground() {
        setBackgroundResource(R.drawable.item_options_background);
    }

    public void setOnlyOneRowBackground() {
        setBackgroundResource(R.drawable.item_only_options_background);
    }
}
