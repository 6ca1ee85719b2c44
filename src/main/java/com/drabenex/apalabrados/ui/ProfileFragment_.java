/*
 * Extends ProfileFragment to inflate the profile layout when the base returns no view, inject
 * beans, copy launch arguments into fields, bind four views and a click handler, then run init()
 * and afterViews(). In onCreate, init_ registers this fragment on its own notifier while that
 * notifier is installed, reads the arguments and fills the beans from the host activity;
 * onViewCreated later fires the notifier, which drives onViewChanged. FragmentBuilder_ writes the
 * three argument keys that injectFragmentArguments_ reads, and always builds this subclass.
 * onDestroyView drops the content view and the four bound view references.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.image.ChangeImageProfileDialog_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ProfileFragment that inflates the profile layout, injects the beans of the fragment
 * and of BaseProfileFragment, reads the arguments, binds the views and runs init() and then
 * afterViews() once the views exist.
 */
public final class ProfileFragment_
    extends ProfileFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null every
     * internalFindViewById call returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and beans are both in place before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class returns null, the profile layout is inflated using container only
        // for layout params, since attachToRoot is false.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The bound views are cleared with the hierarchy so no destroyed view is held;
        // onViewChanged binds them again for the next view.
        profileAchievements = null;
        profileBloomedOptions = null;
        profileOptions = null;
        btnNewGame = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first, so user, mConsultedUser and mFrom are set before the base
        // onCreate.
        injectFragmentArguments_();
        mApalabradosDataSource = ApalabradosDataSource_.getInstance_(getActivity());
        // mAnayticsLogger here and mAnalyticsLogger below are separate fields, each given the
        // AnalyticsLogger_ instance.
        mAnayticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mChangeImageDialog = ChangeImageProfileDialog_.getInstance_(getActivity());
        mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mFacebookManager = FacebookManager_.getInstance_(getActivity());
        mFacebookActions = FacebookActions_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().mConsultedUser(42L).mFrom(source).build() gives a ProfileFragment_ whose
     * arguments hold those two keys, so user keeps its field default.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The keys must match FragmentBuilder_. A missing key leaves the field at its current value.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("user")) {
                // A key stored with a null UserDTO still passes containsKey and sets user to null.
                user = ((UserDTO) args.getSerializable("user"));
            }
            if (args.containsKey("mConsultedUser")) {
                mConsultedUser = args.getLong("mConsultedUser");
            }
            if (args.containsKey("mFrom")) {
                mFrom = args.getString("mFrom");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All lookups go through internalFindViewById, so with no content view all four fields end
        // up null.
        this.profileAchievements = hasViews.internalFindViewById(R.id.profile_achievements);
        this.profileBloomedOptions = hasViews.internalFindViewById(R.id.profile_bloomed_options);
        this.profileOptions = hasViews.internalFindViewById(R.id.profile_options);
        this.btnNewGame = hasViews.internalFindViewById(R.id.profile_btn_new_game);
        // The listener is attached only when the layout has the button; a click calls
        // btnNewGameClicked on this fragment.
        if (this.btnNewGame!= null) {
            this.btnNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.btnNewGameClicked();
                }
            });
        }
        // The base class's init() runs before this class's afterViews(), as for inherited
        // annotated methods.
        init();
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProfileFragment>
    {

        @Override
        public ProfileFragment build() {
            // The declared type is ProfileFragment, but the object built is always this subclass
            // so that the injection above runs.
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ user(UserDTO user) {
            // The UserDTO is stored as a Serializable and read back with a cast to UserDTO.
            args.putSerializable("user", user);
            return this;
        }

        public FragmentBuilder_ mConsultedUser(long mConsultedUser) {
            args.putLong("mConsultedUser", mConsultedUser);
            return this;
        }

        public FragmentBuilder_ mFrom(String mFrom) {
            args.putString("mFrom", mFrom);
            return this;
        }

    }

}
