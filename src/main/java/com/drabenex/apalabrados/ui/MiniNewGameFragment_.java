/*
 * Binds the mini new-game screen to its fragment subclass: onCreate registers this object with a
 * private view-change notifier, reads the opponent and rematch arguments, and looks up shared
 * singleton helpers. onCreateView keeps the parent's view or inflates the mini new-game layout.
 * onViewCreated fires the notifier, which calls onViewChanged to look up the flag layout, mode
 * buttons, ticks and detail text, attach the close and play click handlers, and then run
 * afterViews and init. onDestroyView drops each view reference it bound, and FragmentBuilder_
 * packs the opponent and rematch flag into the argument bundle that injectFragmentArguments_ later
 * reads back.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.apalabrados.views.FlagsLayout;
import com.drabenex.apalabrados.views.GameModeButton;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.GameLanguagesManager_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.widget.CustomFontTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MiniNewGameFragment_
        extends MiniNewGameFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    /**
     * Collects the listener registered while init_ runs, so the notifyViewChanged call in
     * onViewCreated reaches this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration inside init_ lands on it; the
        // previous notifier is restored after super.onCreate so the swap does not outlast this
        // call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and helper instances are already set when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, when no content view is held.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; the mini new-game layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(com.drabenex.chatxmpp.R.layout.common_mini_new_game_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and each bound widget stops them being held once the view is gone;
        // onViewChanged binds fresh ones when a new view is created.
        contentView_ = null;
        flagsLayout = null;
        normalModeButton = null;
        detailModeText = null;
        fastModeButton = null;
        normalModeButtonTick = null;
        fastModeButtonTick = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the helper lookups; a field whose key is absent keeps the
        // value it already had from the parent class.
        injectFragmentArguments_();
        dtoPersistanceManager = DtoPersistanceManager_.getInstance_(getActivity());
        languagesManager = GameLanguagesManager_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mGameLanguagesManager = GameLanguagesManager_.getInstance_(getActivity());
        mDataSource = ApalabradosDataSource_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which depends on contentView_ having been set
        // by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MiniNewGameFragment_.FragmentBuilder_ builder() {
        return new MiniNewGameFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        flagsLayout = (FlagsLayout) hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.flags);
        normalModeButton = (GameModeButton) hasViews.internalFindViewById(com.drabenex.apalabrados.lite.R.id.new_game_normal_mode_button);
        detailModeText = (CustomFontTextView) hasViews.internalFindViewById(com.drabenex.apalabrados.lite.R.id.detail_mode_text);
        fastModeButton = (GameModeButton) hasViews.internalFindViewById(com.drabenex.apalabrados.lite.R.id.new_game_fast_mode_button);
        normalModeButtonTick = (ImageView) hasViews.internalFindViewById(com.drabenex.apalabrados.lite.R.id.new_game_normal_mode_button_tick);
        fastModeButtonTick = (ImageView) hasViews.internalFindViewById(com.drabenex.apalabrados.lite.R.id.new_game_fast_mode_button_tick);
        // The two buttons are looked up as plain views, and each gets a click handler only if the
        // layout contains it.
        View view_mini_new_game_close_button = hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.mini_new_game_close_button);
        View view_mini_new_game_play_button = hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.mini_new_game_play_button);
        if (view_mini_new_game_close_button != null) {
            view_mini_new_game_close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    miniNewGameCloseButtonClicked();
                }
            });
        }
        if (view_mini_new_game_play_button != null) {
            view_mini_new_game_play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    miniNewGamePlayButtonClicked();
                }
            });
        }
        // Runs only after every field above is bound, so afterViews and init can use them; an id
        // missing from the layout leaves its field null.
        afterViews();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A key that is present but holds a null value still sets mOpponent, to null.
            if (args_.containsKey("mOpponent")) {
                mOpponent = ((UserDTO) args_.getSerializable("mOpponent"));
            }
            if (args_.containsKey("mRematch")) {
                mRematch = args_.getBoolean("mRematch");
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MiniNewGameFragment_.FragmentBuilder_, MiniNewGameFragment> {


        @Override
        public MiniNewGameFragment build() {
            // Always builds this subclass so the lifecycle hooks above run; the accumulated args
            // bundle becomes its arguments.
            MiniNewGameFragment_ fragment_ = new MiniNewGameFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MiniNewGameFragment_.FragmentBuilder_ mOpponent(UserDTO mOpponent) {
            args.putSerializable("mOpponent", mOpponent);
            return this;
        }

        public MiniNewGameFragment_.FragmentBuilder_ mRematch(boolean mRematch) {
            args.putBoolean("mRematch", mRematch);
            return this;
        }

    }

}
