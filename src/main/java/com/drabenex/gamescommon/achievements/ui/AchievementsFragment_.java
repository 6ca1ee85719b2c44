/*
 * Subclass of AchievementsFragment that injects its achievements manager and data source and wires
 * its buttons. onCreate runs init_ before the parent's onCreate. onCreateView keeps the root view
 * for id lookups. onViewCreated leads to onViewChanged, which binds the grid and list buttons and
 * then calls afterInject.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementsFragment_
    extends AchievementsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while init_ and the parent's onCreate run attach to this fragment's
        // notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups in those windows find
        // nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The default layout is inflated only when the parent builds no view, and it is not
        // attached to container here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.achievements_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registering here puts this fragment on the notifier installed in onCreate, so
        // notifyViewChanged in onViewCreated reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAchievementsManager = AchievementsManager_.getInstance_(getActivity());
        mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_achievementsViewGrid = hasViews.internalFindViewById(R.id.achievements_view_grid);
        View view_achievementsViewList = hasViews.internalFindViewById(R.id.achievements_view_list);
        // A layout lacking either id simply leaves that button unbound.
        if (view_achievementsViewGrid!= null) {
            view_achievementsViewGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AchievementsFragment_.this.viewAcheivementGridClicked();
                }
            });
        }
        if (view_achievementsViewList!= null) {
            view_achievementsViewList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AchievementsFragment_.this.viewAcheivementListClicked();
                }
            });
        }
        // Runs after both click handlers are set, so afterInject sees the beans and the bound
        // view.
        afterInject();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AchievementsFragment>
    {

        @Override
        public AchievementsFragment build() {
            AchievementsFragment_ fragment_ = new AchievementsFragment_();
            // The bundle collected by the builder becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
