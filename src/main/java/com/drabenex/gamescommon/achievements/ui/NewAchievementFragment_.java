/*
 * Subclass of NewAchievementFragment that fills its arguments and beans and binds its buttons.
 * onCreate reads mAchievement and isUser from the argument bundle and injects the sound and
 * achievements managers before the parent's onCreate. onCreateView keeps the root view, inflating
 * new_achievement_fragment when the parent returns none. onViewCreated leads to onViewChanged,
 * which wires close and share and then calls init. FragmentBuilder_ writes the same bundle keys
 * that the injection reads.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.dto.AchievementDTO;
import com.drabenex.gamescommon.sounds.SoundManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewAchievementFragment_
    extends NewAchievementFragment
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
        // Null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.new_achievement_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so the achievement and isUser are already set
        // when the parent's onCreate runs.
        injectFragmentArguments_();
        mSoundManager = SoundManager_.getInstance_(getActivity());
        mAchievementsManager = AchievementsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A fragment built without arguments, or without one of the keys, keeps that field's
        // current value.
        if (args!= null) {
            if (args.containsKey("mAchievement")) {
                // The cast holds as long as the value was stored through the builder's
                // mAchievement method.
                mAchievement = (AchievementDTO) args.getSerializable("mAchievement");
            }
            if (args.containsKey("isUser")) {
                isUser = args.getBoolean("isUser");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_close = hasViews.internalFindViewById(R.id.close);
        View view_share = hasViews.internalFindViewById(R.id.share);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewAchievementFragment_.this.onCloseButtonClicked();
                }
            });
        }
        if (view_share!= null) {
            view_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewAchievementFragment_.this.share();
                }
            });
        }
        // init runs last, after both buttons are bound and the view exists.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewAchievementFragment>
    {

        @Override
        public NewAchievementFragment build() {
            NewAchievementFragment_ fragment_ = new NewAchievementFragment_();
            // The bundle filled by the setters below becomes the fragment's arguments, read back
            // by injectFragmentArguments_ in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mAchievement(AchievementDTO mAchievement) {
            // The key must match the one read in injectFragmentArguments_; the DTO travels as a
            // Serializable.
            args.putSerializable("mAchievement", mAchievement);
            return this;
        }

        public FragmentBuilder_ isUser(boolean isUser) {
            args.putBoolean("isUser", isUser);
            return this;
        }

    }

}
