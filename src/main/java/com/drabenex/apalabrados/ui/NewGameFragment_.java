/*
 * Concrete NewGameFragment wired up through the AndroidAnnotations runtime. It inflates the
 * new_game layout and injects the preferences, persistence manager, sound player and "languages"
 * argument. It then binds the views and click listeners and calls initView. The order is onCreate
 * (services and arguments via init_), then onCreateView (content view), then onViewCreated, where
 * the notifier triggers onViewChanged, so initView always runs after binding. onDestroyView clears
 * every view reference.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.SoundPlayer_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.FlagsLayout;
import com.drabenex.apalabrados.views.GameModeButton;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewGameFragment_
    extends NewGameFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view held from onCreateView until onDestroyView; lookups return null outside that span.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while init_ registers the listener, then
        // the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if there is one; otherwise it inflates new_game without
        // attaching it, since the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.new_game, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old views be collected while the fragment instance
        // lives on; onViewChanged binds fresh ones the next time a view is created.
        contentView_ = null;
        normalModeButtonTick = null;
        fastModeButtonTick = null;
        gameModeDescription = null;
        normalModeButton = null;
        fastModeButton = null;
        flagsLayout = null;
        friendTick = null;
        randomTick = null;
        friendButton = null;
        randomButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate, so onViewCreated reaches this
        // fragment's onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is available here because onCreate runs after the fragment is attached.
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        dtoPersistanceManager = DtoPersistanceManager_.getInstance_(getActivity());
        mSoundPlayer = SoundPlayer_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Binds each view by id and attaches click listeners only to the views found, then runs
        // initView last. flagsLayout takes its id from the chatxmpp resources.
        normalModeButtonTick = ((ImageView) hasViews.internalFindViewById(R.id.new_game_normal_mode_button_tick));
        fastModeButtonTick = ((ImageView) hasViews.internalFindViewById(R.id.new_game_fast_mode_button_tick));
        gameModeDescription = ((TextView) hasViews.internalFindViewById(R.id.detail_mode_text));
        normalModeButton = ((GameModeButton) hasViews.internalFindViewById(R.id.new_game_normal_mode_button));
        fastModeButton = ((GameModeButton) hasViews.internalFindViewById(R.id.new_game_fast_mode_button));
        flagsLayout = ((FlagsLayout) hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.flagsLayout));
        friendTick = ((ImageView) hasViews.internalFindViewById(R.id.friendTick));
        randomTick = ((ImageView) hasViews.internalFindViewById(R.id.randomTick));
        friendButton = ((LinearLayout) hasViews.internalFindViewById(R.id.friendButton));
        randomButton = ((LinearLayout) hasViews.internalFindViewById(R.id.randomButton));
        View view_newGameButton = hasViews.internalFindViewById(R.id.newGameButton);
        if (fastModeButton!= null) {
            // Both mode buttons share one handler, which flips the state of both.
            fastModeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewGameFragment_.this.modeButtonClickListener();
                }
            });
        }
        if (normalModeButton!= null) {
            normalModeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewGameFragment_.this.modeButtonClickListener();
                }
            });
        }
        if (friendButton!= null) {
            friendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewGameFragment_.this.friendButtonClicked();
                }
            });
        }
        if (randomButton!= null) {
            randomButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewGameFragment_.this.randomButtonClicked();
                }
            });
        }
        if (view_newGameButton!= null) {
            view_newGameButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewGameFragment_.this.newGameButtonClicked();
                }
            });
        }
        initView();
    }

    private void injectFragmentArguments_() {
        // Without arguments, or without the "languages" key, the languages field keeps its current
        // value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("languages")) {
                languages = args_.getStringArrayList("languages");
            }
        }
    }

    /**
     * Collects arguments in the inherited args bundle. build() attaches that bundle to a new
     * NewGameFragment_, which reads it back in injectFragmentArguments_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewGameFragment>
    {


        @Override
        public NewGameFragment build() {
            NewGameFragment_ fragment_ = new NewGameFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ languages(ArrayList<String> languages) {
            args.putStringArrayList("languages", languages);
            return this;
        }

    }

}
