/*
 * Wires MiniNewGameDialog before its own code runs: init_ reads the mPlayer argument and fetches
 * the shared singletons into the inherited fields, and the notifier tells listeners once the view
 * exists. FragmentBuilder_ writes mPlayer under the same key that injectFragmentArguments_ reads,
 * and it builds this subclass so that the wiring happens.
 */
package com.drabenex.apalabrados.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.GameLanguagesManager_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.logging.AnalyticsLogger_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MiniNewGameDialog_
    extends MiniNewGameDialog
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while the superclass creates, so anything
        // that registers during super.onCreate attaches here; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs first so the injected fields and mPlayer are already set when the superclass
        // onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, because contentView_ is unset at those
        // times.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the fragment no longer holds the destroyed view hierarchy.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        mDataSource = ApalabradosDataSource_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        dtoPersistanceManager = DtoPersistanceManager_.getInstance_(getActivity());
        mGameLanguagesManager = GameLanguagesManager_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists so listeners can look up views through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MiniNewGameDialog_.FragmentBuilder_ builder() {
        return new MiniNewGameDialog_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args != null) {
            // Without the key, mPlayer keeps whatever value it already had.
            if (args.containsKey("mPlayer")) {
                mPlayer = ((UserDTO) args.getSerializable("mPlayer"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MiniNewGameDialog_.FragmentBuilder_, MiniNewGameDialog>
    {

        @Override
        public MiniNewGameDialog build() {
            // Builds this subclass rather than MiniNewGameDialog, so init_ and the notifier run.
            MiniNewGameDialog_ fragment_ = new MiniNewGameDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MiniNewGameDialog_.FragmentBuilder_ mPlayer(UserDTO mPlayer) {
            args.putSerializable("mPlayer", mPlayer);
            return this;
        }

    }

}
